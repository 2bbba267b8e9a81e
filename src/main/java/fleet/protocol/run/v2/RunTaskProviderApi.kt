package fleet.protocol.run.v2

import fleet.api.ProjectRootId
import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.Rpc
import fleet.util.UID

@Rpc
interface RunTaskProviderApi : RemoteApi<RunTaskProviderMeta> {
  suspend fun subscribeRunTasks(documentUid: UID, offset: Long?): RpcTasksSubscription
  suspend fun subscribeAllProjectRunTasks(projectId: ProjectRootId): RpcTasksSubscription

  /**
   * Building the key fails at class initialization if the descriptor object is unavailable, so the
   * RPC plugin must be enabled.
   */
  companion object : ApiKey<RunTaskProviderApi> by ApiKey.build(
    (RunTaskProviderApiRemoteApiDescriptorImpl as RemoteApiDescriptor<RunTaskProviderApi>?)
      ?: error("Couldn't get remoteApiDescriptor for ${RunTaskProviderApi::class}, enable RPC plugin"),
    RunTaskProviderMeta.serializer()
  )
}
