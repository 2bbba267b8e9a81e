/*
 * Wires ExternalRunTaskApi into the RPC layer. It maps method names to wire signatures, dispatches
 * incoming calls onto an implementation and builds client stubs. The method names matched in
 * getSignature and call must agree with the names the stub sends.
 */
package fleet.protocol.run.v2

import fleet.api.ProjectRootId
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlinx.serialization.serializer

public object ExternalRunTaskApiRemoteApiDescriptorImpl: RemoteApiDescriptor<ExternalRunTaskApi> {
  override fun getSignature(methodName: String): RpcSignature {
    when(methodName) {
      "subscribeInterceptedTasks" -> {
        // The return kind is a flow of serialized values, so results stream back over time rather
        // than arriving once.
        return RpcSignature("subscribeInterceptedTasks", arrayOf(ParameterDescriptor("projectId", RemoteKind.Data(serializer<ProjectRootId>()))), RemoteKind.Flow(RemoteKind.Data(serializer<List<RpcTaskUpdate.Put>>()), false))
      }
      "subscribeExecutionProblems" -> {
        return RpcSignature("subscribeExecutionProblems", arrayOf(ParameterDescriptor("projectId", RemoteKind.Data(serializer<ProjectRootId>()))), RemoteKind.Flow(RemoteKind.Data(serializer<RunTasksExecutionProblem>()), false))
      }
      else -> {
        throw IllegalStateException("fleet.protocol.run.v2.ExternalRunTaskApi does not have method $methodName")
      }
    }
  }

  override suspend fun call(impl: ExternalRunTaskApi, methodName: String, args: Array<out Any?>): Any? {
    when(methodName) {
      "subscribeInterceptedTasks" -> {
        // Arguments arrive by position, and index 0 is the project id. The cast is unchecked, so a
        // wrong type fails with ClassCastException.
        return impl.subscribeInterceptedTasks(args[0] as ProjectRootId)
      }
      "subscribeExecutionProblems" -> {
        return impl.subscribeExecutionProblems(args[0] as ProjectRootId)
      }
      else -> {
        throw IllegalStateException("fleet.protocol.run.v2.ExternalRunTaskApi does not have method $methodName")
      }
    }
  }

  override fun clientStub(proxy: suspend (String, Array<out Any?>) -> Any?): ExternalRunTaskApi {
    return ExternalRunTaskApiClientStub(proxy)
  }

  /**
   * Fully qualified interface name, the same one used in the unknown-method error messages.
   */
  public override val apiFqn: String = "fleet.protocol.run.v2.ExternalRunTaskApi"
}
