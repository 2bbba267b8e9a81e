/*
 * Serializable wrapper for a path string, encoded as an object with a path field.
 */
package fleet.api

import kotlinx.serialization.Serializable

@Serializable
data class ProtocolPath(val path: String)
