/*
 * Remote API that streams run tasks for one document or for a whole project root.
 */
package fleet.protocol.run.v2

import fleet.api.ProjectRootId
import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.util.UID

@Rpc
interface RunTaskProviderApi : RemoteApi<RunTaskProviderMeta> {
  suspend fun subscribeRunTasks(documentUid: UID, offset: Long?): RpcTasksSubscription
  suspend fun subscribeAllProjectRunTasks(projectId: ProjectRootId): RpcTasksSubscription

  /**
   * The companion is the lookup key, built from the generated descriptor and the meta serializer.
   */
  companion object : ApiKey<RunTaskProviderApi> by ApiKey.build(
    RunTaskProviderApiRemoteApiDescriptorImpl,
    RunTaskProviderMeta.serializer()
  )
}
