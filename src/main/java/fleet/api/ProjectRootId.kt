/*
 * Serializable identifier of a project root, held as one id string.
 */
package fleet.api

import kotlinx.serialization.Serializable

@Serializable
data class ProjectRootId(val id: String)
