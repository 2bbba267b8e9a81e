/*
 * Implements RunAnythingApi on the client side by turning each typed call into a generic
 * invocation and casting the untyped result back. The invocation handler decides where each call
 * goes.
 */
package fleet.protocol.run

import fleet.api.ProjectRootId
import kotlinx.coroutines.flow.Flow

/**
 * Forwards each call as its method name and arguments in declaration order.
 */
class RunAnythingApiClientStub(val invocationHandler: suspend (String, Array<out Any?>) -> Any?) : RunAnythingApi {
  override suspend fun getRunTask(projectId: ProjectRootId, providerId: RunAnythingProviderId, command: String): RunTask? {
    // The nullable cast is checked here, so a handler that returns the wrong type fails at this
    // point.
    return invocationHandler("getRunTask", arrayOf(projectId, providerId, command)) as RunTask?
  }

  override suspend fun findRunAnythingProviders(projectId: ProjectRootId): Flow<RunAnythingProviderDescriptor> {
    // The Flow cast cannot check element types, so a wrong element type only fails when the flow
    // is collected.
    return invocationHandler("findRunAnythingProviders", arrayOf(projectId)) as Flow<RunAnythingProviderDescriptor>
  }

  override suspend fun getCommands(projectId: ProjectRootId, providerId: RunAnythingProviderId, pattern: String, maxItems: Int): Flow<String> {
    // maxItems is boxed into the array; the method name must match the name the handler dispatches
    // on.
    return invocationHandler("getCommands", arrayOf(projectId, providerId, pattern, maxItems)) as Flow<String>
  }
}
