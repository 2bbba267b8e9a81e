/*
 * Declares the legacy run-anything RPC API: it resolves a command to a RunTask, lists the
 * providers and streams command completions.
 */
package fleet.protocol.run

import fleet.api.ProjectRootId
import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import kotlinx.coroutines.flow.Flow

@Deprecated("Legacy run api. In new run api, use run anything DSL.")
@Rpc
interface RunAnythingApi : RemoteApi<Unit> {
  suspend fun getRunTask(projectId: ProjectRootId, providerId: RunAnythingProviderId, command: String): RunTask?
  suspend fun findRunAnythingProviders(projectId: ProjectRootId): Flow<RunAnythingProviderDescriptor>
  suspend fun getCommands(projectId: ProjectRootId, providerId: RunAnythingProviderId, pattern: String, maxItems: Int): Flow<String>

  /**
   * The companion doubles as the API's key by delegating to a key built from the descriptor
   * object, with Unit as the meta serializer.
   */
  companion object : ApiKey<RunAnythingApi> by ApiKey(RunAnythingApiRemoteApiDescriptorImpl)
}
