/*
 * Serializable icon reference, encoded as an object with a single id field.
 */
package fleet.api.codeinsight

import kotlinx.serialization.Serializable

@Serializable
data class ProtocolIcon(val id: String)
