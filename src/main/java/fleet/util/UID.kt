/*
 * Serializable identifier wrapper, encoded as an object with one id string.
 */
package fleet.util

import kotlinx.serialization.Serializable

@Serializable
data class UID(val id: String)
