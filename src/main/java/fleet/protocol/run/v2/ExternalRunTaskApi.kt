/*
 * RPC interface that lets a client subscribe, per project root, to streams of intercepted task
 * puts and of task execution problems.
 */
package fleet.protocol.run.v2

import fleet.api.ProjectRootId
import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.rpc.remoteApiDescriptor
import kotlinx.coroutines.flow.Flow

@Rpc
interface ExternalRunTaskApi: RemoteApi<Unit> {
  suspend fun subscribeInterceptedTasks(projectId: ProjectRootId): Flow<List<RpcTaskUpdate.Put>>
  suspend fun subscribeExecutionProblems(projectId: ProjectRootId): Flow<RunTasksExecutionProblem>

  /**
   * Lookup key built from the generated remote descriptor of this interface.
   */
  companion object : ApiKey<ExternalRunTaskApi> by ApiKey(remoteApiDescriptor<ExternalRunTaskApi>())
}
