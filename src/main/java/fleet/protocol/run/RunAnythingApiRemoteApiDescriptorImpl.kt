/*
 * Describes the RunAnythingApi remote interface so an RPC layer can handle calls by method name.
 * getSignature gives each method's parameter names, their serializers and the return kind. call
 * casts an untyped argument array back to those types and invokes the real implementation.
 * clientStub builds the caller-side object around a proxy function. Method names must match across
 * both `when` blocks, and each argument index in call follows the parameter order in getSignature.
 */
package fleet.protocol.run

import fleet.api.ProjectRootId
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature

import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

object RunAnythingApiRemoteApiDescriptorImpl : RemoteApiDescriptor<RunAnythingApi> {
  /**
   * Used in the error text when a method name is not recognised.
   */
  override val apiFqn: String = "fleet.protocol.run.RunAnythingApi"
  /**
   * getRunTask returns a single nullable RunTask, while the other two methods return a Flow of
   * items. An unknown name throws IllegalStateException through error().
   */
  override fun getSignature(methodName: String): RpcSignature =
    when (methodName) {
      "getRunTask" -> RpcSignature(
  "getRunTask",
  arrayOf(
    ParameterDescriptor("projectId", RemoteKind.Data(ProjectRootId.serializer())),
    ParameterDescriptor("providerId", RemoteKind.Data(RunAnythingProviderId.serializer())),
    ParameterDescriptor("command", RemoteKind.Data(String.serializer())),
  ),
  RemoteKind.Data(RunTask.serializer().nullable),
)
      "findRunAnythingProviders" -> RpcSignature(
  "findRunAnythingProviders",
  arrayOf(
    ParameterDescriptor("projectId", RemoteKind.Data(ProjectRootId.serializer())),
  ),
  RemoteKind.Flow(RemoteKind.Data(RunAnythingProviderDescriptor.serializer()), false),
)
      "getCommands" -> RpcSignature(
  "getCommands",
  arrayOf(
    ParameterDescriptor("projectId", RemoteKind.Data(ProjectRootId.serializer())),
    ParameterDescriptor("providerId", RemoteKind.Data(RunAnythingProviderId.serializer())),
    ParameterDescriptor("pattern", RemoteKind.Data(String.serializer())),
    ParameterDescriptor("maxItems", RemoteKind.Data(Int.serializer())),
  ),
  RemoteKind.Flow(RemoteKind.Data(String.serializer()), false),
)
      else -> error("$apiFqn does not have method $methodName")
    }
  /**
   * maxItems is cast to Number before toInt, so any decoded numeric type is accepted. For example,
   * a Long 20L becomes 20.
   */
  override suspend fun call(impl: RunAnythingApi, methodName: String, args: Array<out Any?>): Any? =
    when (methodName) {
      "getRunTask" -> impl.getRunTask(args[0] as ProjectRootId, args[1] as RunAnythingProviderId, args[2] as String)
      "findRunAnythingProviders" -> impl.findRunAnythingProviders(args[0] as ProjectRootId)
      "getCommands" -> impl.getCommands(args[0] as ProjectRootId, args[1] as RunAnythingProviderId, args[2] as String, (args[3] as Number).toInt())
      else -> error("$apiFqn does not have method $methodName")
    }
  /**
   * The proxy takes a method name and an argument array, the same shape that call consumes.
   */
  override fun clientStub(proxy: suspend (methodName: String, args: Array<out Any?>) -> Any?): RunAnythingApi = RunAnythingApiClientStub(proxy)
}
