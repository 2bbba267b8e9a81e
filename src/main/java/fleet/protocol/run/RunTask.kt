/*
 * Describes one runnable task as a serializable record whose dependencies hold further tasks of
 * the same shape, forming a tree.
 */
package fleet.protocol.run

import fleet.api.FileAddress
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
@Deprecated("Legacy run api. Equivalents in new run api: " +
            "- fleet.protocol.run.v2.RpcTask for tasks provided via RPC;" +
            "- fleet.frontend.run.api.v2.ProvidedTask for tasks provided by Fleet plugins;" +
            "- fleet.frontend.run.api.v2.Task for task data access in builders;" +
            "- fleet.protocol.run.v2.CliTaskParams for common CLI params modifier")
/**
 * The task payload stays an untyped JsonElement, type is encoded through TaskTypeSerializer, and
 * every field with a default may be absent when decoding.
 */
data class RunTask(
  val title: String,
  @Serializable(with = TaskTypeSerializer::class)
  val type: TaskType,
  val workingDir: FileAddress,
  val task: JsonElement,
  val environment: Map<String, String> = emptyMap(),
  val envFile: FileAddress? = null,
  val dependencies: List<RunTask> = emptyList(),
  val meta: Map<String, String> = emptyMap(),
  val allowParallelRun: Boolean = false,
)
