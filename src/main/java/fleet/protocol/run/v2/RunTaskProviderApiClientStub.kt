/*
 * Client proxy that forwards each call to invocationHandler with the method name, its arguments in
 * declared order and the caller's continuation.
 */
package fleet.protocol.run.v2

import fleet.api.ProjectRootId
import fleet.util.UID
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class RunTaskProviderApiClientStub(val invocationHandler: Function3<String, Array<Any?>, Continuation<Any?>, Any?>) : RunTaskProviderApi {
  override suspend fun subscribeRunTasks(documentUid: UID, offset: Long?): RpcTasksSubscription {
    // The handler may return the result directly or the suspension marker and resume completion
    // later, and whichever it returns is passed straight back.
    return suspendCoroutineUninterceptedOrReturn { completion ->
      invocationHandler.invoke("subscribeRunTasks", arrayOf(documentUid, offset), completion as Continuation<Any?>)
    }
  }
  override suspend fun subscribeAllProjectRunTasks(projectId: ProjectRootId): RpcTasksSubscription {
    return suspendCoroutineUninterceptedOrReturn { completion ->
      invocationHandler.invoke("subscribeAllProjectRunTasks", arrayOf(projectId), completion as Continuation<Any?>)
    }
  }
}
