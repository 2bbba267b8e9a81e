/*
 * Describes the run task API to the RPC layer. call maps an incoming method name and argument
 * array onto a real implementation. getSignature tells the transport how to serialize each
 * parameter and result. clientStub builds the caller-side proxy. All three, and the stub, repeat
 * the same five method names as strings, so a renamed or added method must change in every place.
 */
package fleet.protocol.run

import fleet.api.ProjectRootId
import fleet.protocol.run.v2.TaskDescriptor
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import fleet.util.UID
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

object RunTaskCollectorApiRemoteApiDescriptorImpl : RemoteApiDescriptor<RunTaskCollectorApi> {
  /**
   * Matches the interface's qualified name and is reused in the error messages below.
   */
  override val apiFqn: String = "fleet.protocol.run.RunTaskCollectorApi"

  /**
   * Arguments are read by index, so args must hold them in the order the stub packs them; for
   * findRunTaskByName, index 0 is the project id and index 1 the name. An unknown name throws
   * IllegalStateException rather than returning null.
   */
  override suspend fun call(impl: RunTaskCollectorApi, methodName: String, args: Array<out Any?>): Any? = when (methodName) {
    "findRunTask" -> impl.findRunTask(args[0] as UID, args[1] as Long?)

    "findAllProjectRunTasks" -> impl.findAllProjectRunTasks(args[0] as ProjectRootId)

    "susbcribeToInterceptedRunTasks" -> impl.susbcribeToInterceptedRunTasks(args[0] as ProjectRootId)

    "findRunTaskByName" -> impl.findRunTaskByName(args[0] as ProjectRootId, args[1] as String)

    "subscribeOnRunTask" -> impl.subscribeOnRunTask(args[0] as ProjectRootId)

    else -> throw IllegalStateException("fleet.protocol.run.RunTaskCollectorApi does not have method $methodName")
  }

  /**
   * Nullable results and the offset use nullable serializers. The two Flow results carry
   * isMulticast false, while subscribeOnRunTask returns a ReceiveChannel of Unit with isMulticast
   * true.
   */
  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "findRunTask" -> RpcSignature(methodName = "findRunTask", parameters = arrayOf(ParameterDescriptor("documentUid", RemoteKind.Data(UID.serializer())), ParameterDescriptor("offset", RemoteKind.Data(Long.serializer().nullable))), returnType = RemoteKind.Data(RunTask.serializer().nullable))

    "findAllProjectRunTasks" -> RpcSignature(methodName = "findAllProjectRunTasks", parameters = arrayOf(ParameterDescriptor("projectId", RemoteKind.Data(ProjectRootId.serializer()))), returnType = RemoteKind.Flow(RemoteKind.Data(TaskDescriptor.serializer()), isMulticast = false))

    "susbcribeToInterceptedRunTasks" -> RpcSignature(methodName = "susbcribeToInterceptedRunTasks", parameters = arrayOf(ParameterDescriptor("projectId", RemoteKind.Data(ProjectRootId.serializer()))), returnType = RemoteKind.Flow(RemoteKind.Data(RunTask.serializer()), isMulticast = false))

    "findRunTaskByName" -> RpcSignature(methodName = "findRunTaskByName", parameters = arrayOf(ParameterDescriptor("projectId", RemoteKind.Data(ProjectRootId.serializer())), ParameterDescriptor("name", RemoteKind.Data(String.serializer()))), returnType = RemoteKind.Data(RunTask.serializer().nullable))

    "subscribeOnRunTask" -> RpcSignature(methodName = "subscribeOnRunTask", parameters = arrayOf(ParameterDescriptor("projectId", RemoteKind.Data(ProjectRootId.serializer()))), returnType = RemoteKind.ReceiveChannel(RemoteKind.Data(Unit.serializer()), isMulticast = true))

    else -> throw IllegalStateException("fleet.protocol.run.RunTaskCollectorApi does not have method $methodName")
  }

  /**
   * The given proxy becomes the stub's invocation handler and receives every method name and
   * argument array.
   */
  override fun clientStub(proxy: suspend (String, Array<out Any?>) -> Any?): RunTaskCollectorApi = RunTaskCollectorApiClientStub(proxy)
}
