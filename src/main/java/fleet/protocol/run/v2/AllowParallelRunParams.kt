/*
 * Serializable allowParallelRun params; an absent flag decodes as false.
 */
package fleet.protocol.run.v2

import kotlinx.serialization.Serializable

@Serializable
data class AllowParallelRunParams(
  val allowParallelRun: Boolean = false,
)
