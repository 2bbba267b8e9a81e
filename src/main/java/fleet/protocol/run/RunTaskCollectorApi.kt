/*
 * Declares the remote contract for looking up run tasks by document position or by name, listing a
 * project's tasks and watching for changes. The companion key ties the interface to its generated
 * descriptor and a Unit serializer.
 */
package fleet.protocol.run

import fleet.api.ProjectRootId
import fleet.api.topology.ApiKey
import fleet.protocol.run.v2.TaskDescriptor
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.util.UID
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.serializer

@Deprecated("Legacy run api. Equivalents in new run api: fleet.protocol.run.v2.RunTaskProviderApi and fleet.protocol.run.v2.ExternalRunTaskApi")
@Rpc
interface RunTaskCollectorApi : RemoteApi<Unit> {
  suspend fun findRunTask(documentUid: UID, offset: Long?): RunTask?
  suspend fun findRunTaskByName(projectId: ProjectRootId, name: String): RunTask?
  suspend fun subscribeOnRunTask(projectId: ProjectRootId): ReceiveChannel<Unit>
  /**
   * Intercepted tasks arrive as a Flow, so the caller collects them as they are produced.
   */
  suspend fun susbcribeToInterceptedRunTasks(projectId: ProjectRootId): Flow<RunTask>
  suspend fun findAllProjectRunTasks(projectId: ProjectRootId): Flow<TaskDescriptor>
  /**
   * The companion delegates to the built key, so the interface name itself can be passed wherever
   * an ApiKey is expected.
   */
  companion object : ApiKey<RunTaskCollectorApi> by (
    ApiKey.build(
      RunTaskCollectorApiRemoteApiDescriptorImpl,
      Unit.serializer()
    )
    )
}
