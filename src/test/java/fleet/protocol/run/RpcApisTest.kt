/*
 * Checks that each run API's descriptor and companion key work end to end in one process. The fake
 * implementations build their results from their inputs, so a test can see that each argument
 * reached the right method, in order, through clientStub and call. checkDescriptor also checks
 * that each interface method has a signature whose parameter serializers round-trip sample
 * arguments, and that unknown names fail. The last test matches each key to its descriptor object
 * and checks that remoteApiDescriptor fails when no descriptor exists.
 */
package fleet.protocol.run

import fleet.api.FileAddress
import fleet.api.ProjectRootId
import fleet.api.codeinsight.ProtocolIcon
import fleet.api.topology.ApiKey
import fleet.protocol.run.v2.ExternalRunTaskApi
import fleet.protocol.run.v2.ExternalRunTaskApiRemoteApiDescriptorImpl
import fleet.protocol.run.v2.RpcTask
import fleet.protocol.run.v2.RpcTaskUpdate
import fleet.protocol.run.v2.RpcTasksSubscription
import fleet.protocol.run.v2.RunTaskProviderApi
import fleet.protocol.run.v2.RunTaskProviderApiRemoteApiDescriptorImpl
import fleet.protocol.run.v2.RunTaskProviderMeta
import fleet.protocol.run.v2.RunTasksExecutionProblem
import fleet.protocol.run.v2.TaskDescriptor
import fleet.protocol.run.v2.TaskTypeId
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteKind
import fleet.rpc.core.RpcFlow
import fleet.rpc.remoteApiDescriptor
import fleet.util.Either
import fleet.util.UID
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.single
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertNull
import kotlin.test.assertSame

private val project = ProjectRootId("project")
private val provider = RunAnythingProviderId("provider")
/**
 * A shared task whose body is left on the error side; fakes return it so that results can be
 * compared by equality.
 */
private val rpcTask = RpcTask(TaskTypeId("command"), Either(error = "task"), Either.value("title"), dependencies = Either.value(emptyList()), isStandalone = true)

/**
 * Only the title varies, so tests read the title to see which arguments arrived.
 */
private fun runTask(title: String) = RunTask(title, CommandLineTask.TYPE, FileAddress("/work"), JsonNull)

/** Joins a client stub to [impl] as the example does. */
private fun <T : RemoteApi<*>> connect(key: ApiKey<T>, impl: T): T =
  key.descriptor.clientStub { methodName, args -> key.descriptor.call(impl, methodName, args) }

/**
 * For example, getRunTask(project, provider, "ls") gives the title "project provider ls".
 */
private object RunAnything : RunAnythingApi {
  override suspend fun getRunTask(projectId: ProjectRootId, providerId: RunAnythingProviderId, command: String) =
    runTask("${projectId.id} ${providerId.id} $command")

  override suspend fun findRunAnythingProviders(projectId: ProjectRootId) =
    flowOf(RunAnythingProviderDescriptor(provider, listOf(projectId.id), ProtocolIcon("icon")))

  /**
   * Emits exactly maxItems strings, numbered from 0: with maxItems 2 and pattern ls, it ends in
   * ls0 and then ls1.
   */
  override suspend fun getCommands(projectId: ProjectRootId, providerId: RunAnythingProviderId, pattern: String, maxItems: Int) =
    List(maxItems) { "${projectId.id} ${providerId.id} $pattern$it" }.asFlow()
}

private object RunTaskCollector : RunTaskCollectorApi {
  /**
   * A null offset gives a null result, which lets the test see null pass through the stub.
   */
  override suspend fun findRunTask(documentUid: UID, offset: Long?) = offset?.let { runTask("${documentUid.id}:$it") }
  override suspend fun findRunTaskByName(projectId: ProjectRootId, name: String) = runTask("${projectId.id}:$name")
  /**
   * The channel buffers one Unit and is then closed, so a receiver gets one element before it sees
   * the closure.
   */
  override suspend fun subscribeOnRunTask(projectId: ProjectRootId) = Channel<Unit>(1).apply { trySend(Unit); close() }
  override suspend fun susbcribeToInterceptedRunTasks(projectId: ProjectRootId) = flowOf(runTask(projectId.id))
  override suspend fun findAllProjectRunTasks(projectId: ProjectRootId) = flowOf(TaskDescriptor(projectId.id))
}

private object ExternalRunTask : ExternalRunTaskApi {
  override suspend fun subscribeInterceptedTasks(projectId: ProjectRootId) =
    flowOf(listOf(RpcTaskUpdate.Put(TaskDescriptor(projectId.id), rpcTask)))

  override suspend fun subscribeExecutionProblems(projectId: ProjectRootId) =
    flowOf(RunTasksExecutionProblem(projectId.id, "configuration"))
}

private object RunTaskProvider : RunTaskProviderApi {
  /**
   * The offset goes into the key, so offset 3 gives doc:3 and a null offset gives doc:null.
   */
  override suspend fun subscribeRunTasks(documentUid: UID, offset: Long?) =
    RpcTasksSubscription(mapOf(TaskDescriptor("${documentUid.id}:$offset") to rpcTask), RpcFlow.empty())

  override suspend fun subscribeAllProjectRunTasks(projectId: ProjectRootId) =
    RpcTasksSubscription(mapOf(TaskDescriptor(projectId.id) to rpcTask), RpcFlow.empty())
}

/**
 * A RemoteApi with no descriptor object written for it, used only to check that lookup fails.
 */
private interface NoDescriptorApi : RemoteApi<Unit>

class RpcApisTest {
  @Test
  fun `run anything calls pass through the client stub`() = runBlocking {
    // The companion object serves as the ApiKey argument.
    val client = connect(RunAnythingApi, RunAnything)
    assertEquals("project provider ls", client.getRunTask(project, provider, "ls")?.title)
    // single() also checks that the flow emits exactly one provider.
    assertEquals(listOf("project"), client.findRunAnythingProviders(project).single().commandAliases)
    // maxItems 2 gives two completions, in order.
    assertEquals(listOf("project provider ls0", "project provider ls1"), client.getCommands(project, provider, "ls", 2).toList())
  }

  @Test
  fun `run task collector calls pass through the client stub`() = runBlocking {
    val client = connect(RunTaskCollectorApi, RunTaskCollector)
    // The literal 7 is typed as Long here by the Long? parameter.
    assertEquals("doc:7", client.findRunTask(UID("doc"), 7)?.title)
    assertNull(client.findRunTask(UID("doc"), null))
    assertEquals("project:build", client.findRunTaskByName(project, "build")?.title)
    // receive gets the buffered Unit before the channel's closure shows.
    assertEquals(Unit, client.subscribeOnRunTask(project).receive())
    assertEquals("project", client.susbcribeToInterceptedRunTasks(project).single().title)
    assertEquals(TaskDescriptor("project"), client.findAllProjectRunTasks(project).single())
  }

  @Test
  fun `external run task calls pass through the client stub`() = runBlocking {
    val client = connect(ExternalRunTaskApi, ExternalRunTask)
    // The flow emits one batch: a list holding a single Put.
    assertEquals(listOf(RpcTaskUpdate.Put(TaskDescriptor("project"), rpcTask)), client.subscribeInterceptedTasks(project).single())
    assertEquals(RunTasksExecutionProblem("project", "configuration"), client.subscribeExecutionProblems(project).single())
  }

  @Test
  fun `run task provider calls pass through a proxy that suspends`() = runBlocking {
    val descriptor = RunTaskProviderApi.descriptor
    // The delay makes the proxy really suspend, so the stub's suspend methods must wait for its
    // result.
    val client = descriptor.clientStub { methodName, args ->
      delay(10)
      descriptor.call(RunTaskProvider, methodName, args)
    }
    // Offset 3 reaches the fake, whose key reads doc:3.
    assertEquals(mapOf(TaskDescriptor("doc:3") to rpcTask), client.subscribeRunTasks(UID("doc"), 3).initialResult)
    assertEquals(mapOf(TaskDescriptor("project") to rpcTask), client.subscribeAllProjectRunTasks(project).initialResult)
  }

  @Test
  fun `descriptors line up signatures with calls and keys with descriptors`() = runBlocking<Unit> {
    // Each map must name every method of the interface and give one sample argument per parameter.
    checkDescriptor(RunAnythingApi, RunAnything, mapOf(
      "getRunTask" to arrayOf(project, provider, "ls"),
      "findRunAnythingProviders" to arrayOf(project),
      "getCommands" to arrayOf(project, provider, "ls", 3),
    ))
    // 7L is needed because the array holds Any?, so an Int literal would reach the Long
    // parameter's serializer as an Int.
    checkDescriptor(RunTaskCollectorApi, RunTaskCollector, mapOf(
      "findRunTask" to arrayOf(UID("doc"), 7L),
      "findRunTaskByName" to arrayOf(project, "build"),
      "subscribeOnRunTask" to arrayOf(project),
      "susbcribeToInterceptedRunTasks" to arrayOf(project),
      "findAllProjectRunTasks" to arrayOf(project),
    ))
    checkDescriptor(ExternalRunTaskApi, ExternalRunTask, mapOf(
      "subscribeInterceptedTasks" to arrayOf(project),
      "subscribeExecutionProblems" to arrayOf(project),
    ))
    // A null offset checks that the nullable parameter's serializer round-trips null.
    checkDescriptor(RunTaskProviderApi, RunTaskProvider, mapOf(
      "subscribeRunTasks" to arrayOf(UID("doc"), null),
      "subscribeAllProjectRunTasks" to arrayOf(project),
    ))
    // Each companion key delegates to exactly the descriptor singleton, which assertSame checks by
    // identity.
    assertSame(RunAnythingApiRemoteApiDescriptorImpl, RunAnythingApi.descriptor)
    assertSame(RunTaskCollectorApiRemoteApiDescriptorImpl, RunTaskCollectorApi.descriptor)
    assertSame(ExternalRunTaskApiRemoteApiDescriptorImpl, ExternalRunTaskApi.descriptor)
    assertSame(RunTaskProviderApiRemoteApiDescriptorImpl, RunTaskProviderApi.descriptor)
    // This API's key carries RunTaskProviderMeta's serializer instead of Unit's.
    assertEquals(RunTaskProviderMeta.serializer(), RunTaskProviderApi.metaSerializer)
    // remoteApiDescriptor turns the missing class into an IllegalStateException through error.
    assertFailsWith<IllegalStateException> { remoteApiDescriptor<NoDescriptorApi>() }
  }

  /**
   * Inline and reified so that T's Java class is known when listing its methods; the casts to
   * KSerializer<Any?> are unchecked.
   */
  @Suppress("UNCHECKED_CAST")
  private suspend inline fun <reified T : RemoteApi<*>> checkDescriptor(key: ApiKey<T>, impl: T, calls: Map<String, Array<Any?>>) {
    val descriptor = key.descriptor
    // The sample calls must cover exactly the interface's public method names.
    assertEquals(T::class.java.methods.map { it.name }.toSet(), calls.keys)
    for ((name, args) in calls) {
      val signature = descriptor.getSignature(name)
      assertEquals(name, signature.methodName)
      // One sample argument per declared parameter.
      assertEquals(args.size, signature.parameters.size, name)
      for ((parameter, arg) in signature.parameters.zip(args)) {
        // Assumes each parameter here is plain data; a Flow or channel parameter would fail this
        // cast.
        val serializer = (parameter.kind as RemoteKind.Data).serializer as KSerializer<Any?>
        // Each argument must survive a JSON round trip through its parameter's serializer, and the
        // message names the method and parameter.
        assertEquals(arg, Json.decodeFromString(serializer, Json.encodeToString(serializer, arg)), "$name.${parameter.name}")
      }
      // The result is ignored; only the dispatch by name to impl is exercised.
      descriptor.call(impl, name, args)
    }
    // Unknown names must raise IllegalStateException both in signature lookup and in call.
    assertFailsWith<IllegalStateException> { descriptor.getSignature("unknown") }
    assertFailsWith<IllegalStateException> { descriptor.call(impl, "unknown", emptyArray()) }
  }
}
