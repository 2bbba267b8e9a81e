/*
 * Holds one task as a serializable immutable record; task, title, each modifier and dependencies
 * are each stored as an Either value.
 */
package fleet.protocol.run.v2

import fleet.util.Either
import fleet.util.openmap.SerializedValue
import kotlinx.serialization.Serializable

/**
 * Only modifiers has a default (an empty map), so callers may omit it.
 */
@Serializable
public data class RpcTask(
  val type: TaskTypeId,
  val task: Either<SerializedValue, String>,
  val title: Either<String, String>,
  val modifiers: Map<TaskModifierKind, Either<SerializedValue, String>> = mapOf(),
  val dependencies: Either<List<TaskDescriptor>, String>,
  val isStandalone: Boolean,
)
