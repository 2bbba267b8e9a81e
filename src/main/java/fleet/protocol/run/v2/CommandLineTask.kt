/*
 * Serializable task naming a program and its arguments, registered as task type "command".
 */
package fleet.protocol.run.v2

import kotlinx.serialization.Serializable

@Serializable
data class CommandLineTask(val program: String, val args: List<String> = listOf()) {
  companion object {
    val TYPE: TaskType<CommandLineTask> = TaskType(TaskTypeId("command"), serializer())
  }
}
