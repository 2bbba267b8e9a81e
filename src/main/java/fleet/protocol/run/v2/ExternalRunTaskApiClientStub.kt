/*
 * Client-side proxy that sends each API call to the supplied handler as a method name plus an
 * argument array, then casts the returned value to the declared flow type.
 */
package fleet.protocol.run.v2

import fleet.api.ProjectRootId
import kotlinx.coroutines.flow.Flow

class ExternalRunTaskApiClientStub(val invocationHandler: suspend (String, Array<out Any?>) -> Any?): ExternalRunTaskApi {
  override suspend fun subscribeInterceptedTasks(projectId: ProjectRootId): Flow<List<RpcTaskUpdate.Put>> {
    return invocationHandler("subscribeInterceptedTasks", arrayOf(projectId)) as Flow<List<RpcTaskUpdate.Put>>
  }

  override suspend fun subscribeExecutionProblems(projectId: ProjectRootId): Flow<RunTasksExecutionProblem> {
    return invocationHandler("subscribeExecutionProblems", arrayOf(projectId)) as Flow<RunTasksExecutionProblem>
  }
}
