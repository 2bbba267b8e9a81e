/*
 * Builds a RunTaskProviderApi implementation from the command-line arguments and joins a client
 * stub straight to it through the API's descriptor. It then prints each task from the initial
 * subscription result as JSON. Each call goes from the stub through descriptor.call to the
 * provider, all within this process.
 */
package fleet.example

import fleet.api.ProjectRootId
import fleet.protocol.run.v2.CliTaskModifier
import fleet.protocol.run.v2.CliTaskParams
import fleet.protocol.run.v2.CommandLineTask
import fleet.protocol.run.v2.RpcTask
import fleet.protocol.run.v2.RpcTasksSubscription
import fleet.protocol.run.v2.RunTaskProviderApi
import fleet.protocol.run.v2.TaskDescriptor
import fleet.rpc.core.RpcFlow
import fleet.util.Either
import fleet.util.UID
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json

/**
 * Plays the RPC host: serves one command-line task for the program and arguments given, and asks for
 * it through the client stub that RunTaskProviderApi's descriptor builds.
 */
fun main(args: Array<String>) = runBlocking {
  // Without a program name, args[0] below would throw, so the program stops early.
  if (args.isEmpty()) {
    println("usage: RunTaskProviderExample <program> [args...]")
    return@runBlocking
  }
  val provider = object : RunTaskProviderApi {
    // Document lookups return no tasks; only the project-wide subscription carries the task.
    override suspend fun subscribeRunTasks(documentUid: UID, offset: Long?) = RpcTasksSubscription.EMPTY

    override suspend fun subscribeAllProjectRunTasks(projectId: ProjectRootId): RpcTasksSubscription {
      // For the arguments "ls -l", the program is ls, the arguments are ["-l"], the title is "ls
      // -l" and the working directory is the JVM's current directory.
      val task = RpcTask(
        CommandLineTask.TYPE,
        Either.value(CommandLineTask(args[0], args.drop(1))),
        Either.value(args.joinToString(" ")),
        modifiers = listOf(CliTaskModifier to Either.value(CliTaskParams(workingDir = System.getProperty("user.dir")))),
      )
      // The task is keyed by its program name, and the update flow is empty.
      return RpcTasksSubscription(mapOf(TaskDescriptor(args[0]) to task), RpcFlow.empty())
    }
  }
  val descriptor = RunTaskProviderApi.descriptor
  val client = descriptor.clientStub { methodName, callArgs -> descriptor.call(provider, methodName, callArgs) }
  // Only initialResult is read here; the updates flow is not collected.
  for (task in client.subscribeAllProjectRunTasks(ProjectRootId("example")).initialResult.values) {
    println(Json.encodeToString(RpcTask.serializer(), task))
  }
}
