/*
 * Serializable pairing of a problem description with its run configuration name.
 */
package fleet.protocol.run.v2

import kotlinx.serialization.Serializable

@Serializable
data class RunTasksExecutionProblem(
  val description: String,
  val runConfigurationName: String,
)
