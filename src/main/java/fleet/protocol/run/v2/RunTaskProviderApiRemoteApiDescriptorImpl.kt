/*
 * Serves a RunTaskProviderApi over RPC in three ways: call dispatches an incoming method name and
 * argument array to an implementation, clientStub builds a proxy-backed stub, and getSignature
 * gives each method's parameter and return serializers. call and getSignature recognize the same
 * two method names with arguments in the same order, and any other name fails through error with
 * an IllegalStateException.
 */
package fleet.protocol.run.v2

import fleet.api.ProjectRootId
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import fleet.util.UID
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

object RunTaskProviderApiRemoteApiDescriptorImpl : RemoteApiDescriptor<RunTaskProviderApi> {
  override suspend fun call(impl: RunTaskProviderApi, methodName: String, args: Array<out Any?>): Any? {
    if (methodName == "subscribeRunTasks") {
      // Arguments are cast by position, so args[0] must be a UID and args[1] a Long or null, in
      // the order getSignature declares them.
      return impl.subscribeRunTasks(args[0] as UID, args[1] as Long?)
    }
    if (methodName == "subscribeAllProjectRunTasks") {
      return impl.subscribeAllProjectRunTasks(args[0] as ProjectRootId)
    }
    error("fleet.protocol.run.v2.RunTaskProviderApi does not have method $methodName")
  }

  override fun clientStub(proxy: suspend (String, Array<out Any?>) -> Any?): RunTaskProviderApi {
    // Each stub call wraps the proxy in a suspend lambda started on the caller's continuation, so
    // it either returns the result at once or suspends and later resumes that continuation.
    return RunTaskProviderApiClientStub { methodName, args, continuation ->
      suspend { proxy(methodName, args) }.startCoroutineUninterceptedOrReturn(continuation)
    }
  }

  override fun getSignature(methodName: String): RpcSignature {
    if (methodName == "subscribeRunTasks") {
      // The offset serializer is nullable to match the Long? cast in call.
      val parameterDescriptors = arrayOf(ParameterDescriptor("documentUid", RemoteKind.Data(UID.serializer())), ParameterDescriptor("offset", RemoteKind.Data(Long.serializer().nullable)))
      val returnDescriptor = RemoteKind.Data(RpcTasksSubscription.serializer())
      return RpcSignature("subscribeRunTasks", parameterDescriptors, returnDescriptor)
    }
    if (methodName == "subscribeAllProjectRunTasks") {
      val parameterDescriptors = arrayOf(ParameterDescriptor("projectId", RemoteKind.Data(ProjectRootId.serializer())))
      val returnDescriptor = RemoteKind.Data(RpcTasksSubscription.serializer())
      return RpcSignature("subscribeAllProjectRunTasks", parameterDescriptors, returnDescriptor)
    }
    error("fleet.protocol.run.v2.RunTaskProviderApi does not have method $methodName")
  }

  override val apiFqn: String
    get() = "fleet.protocol.run.v2.RunTaskProviderApi"
}
