/*
 * Implements the run task API on the caller side by turning each method call into one call of the
 * supplied handler. The method name and an array of its arguments, in declared order, are passed
 * along. Whatever the handler returns is cast to the declared result type.
 */
package fleet.protocol.run

import fleet.api.ProjectRootId
import fleet.protocol.run.v2.TaskDescriptor
import fleet.util.UID
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.Flow

class RunTaskCollectorApiClientStub(val invocationHandler: suspend (String, Array<out Any?>) -> Any?) : RunTaskCollectorApi {
  override suspend fun findRunTask(documentUid: UID, offset: Long?): RunTask? {
    // A null offset is still passed, as a null second array element, so the receiver can read
    // arguments by position.
    return invocationHandler.invoke("findRunTask", arrayOf(documentUid, offset))as RunTask?
  }

  override suspend fun findRunTaskByName(projectId: ProjectRootId, name: String): RunTask? {
    return invocationHandler.invoke("findRunTaskByName", arrayOf(projectId, name))as RunTask?
  }

  override suspend fun subscribeOnRunTask(projectId: ProjectRootId): ReceiveChannel<Unit> {
    return invocationHandler.invoke("subscribeOnRunTask", arrayOf(projectId))as ReceiveChannel<Unit>
  }

  override suspend fun susbcribeToInterceptedRunTasks(projectId: ProjectRootId): Flow<RunTask> {
    // The string must match the interface method's name exactly, spelling included, since the
    // descriptor dispatches on it.
    return invocationHandler.invoke("susbcribeToInterceptedRunTasks", arrayOf(projectId))as Flow<RunTask>
  }

  override suspend fun findAllProjectRunTasks(projectId: ProjectRootId): Flow<TaskDescriptor> {
    return invocationHandler.invoke("findAllProjectRunTasks", arrayOf(projectId))as Flow<TaskDescriptor>
  }
}
