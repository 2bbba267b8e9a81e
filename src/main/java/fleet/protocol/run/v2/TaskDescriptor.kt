/*
 * Serializable record that identifies a task solely by its string id.
 */
package fleet.protocol.run.v2

import kotlinx.serialization.Serializable

@Serializable
data class TaskDescriptor(val id: String)
