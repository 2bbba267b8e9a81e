/*
 * Serializable command-line task holding a program, its arguments (empty by default) and a pty
 * flag (true by default).
 */
package fleet.protocol.run

import fleet.schema.protocol.ConfigSchema
import kotlinx.serialization.Serializable

@Serializable
@Deprecated("Legacy run api. Equivalent in new run api: fleet.protocol.run.v2.CommandLineTask")
data class CommandLineTask(
  @ConfigSchema(type = RunAbsoluteExecutablePathKind::class)
  val program: String,
  val args: List<String> = listOf(),
  val pty: Boolean = true,
) : Task {
  companion object {
    /**
     * One tag shared by every instance, kept in the companion so it is not a serialized field.
     */
    val TYPE = TaskType("command")
  }
}
