/*
 * A serializable record for one run-anything provider, holding its id, command aliases, icon and
 * an optional task type.
 */
package fleet.protocol.run

import fleet.api.codeinsight.ProtocolIcon

import kotlinx.serialization.Serializable

@Serializable
@Deprecated("Legacy run api. Should have never been part of public api.")
data class RunAnythingProviderDescriptor(
  val id: RunAnythingProviderId,
  val commandAliases: List<String>,
  val icon: ProtocolIcon,
  @Serializable(TaskTypeSerializer::class)
  val taskType: TaskType? = null,
)
