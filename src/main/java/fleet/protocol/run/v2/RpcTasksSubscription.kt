/*
 * Pairs a snapshot of tasks keyed by descriptor with a flow of later, batched updates.
 */
package fleet.protocol.run.v2

import fleet.rpc.core.RpcFlow
import kotlinx.serialization.Serializable

@Serializable
data class RpcTasksSubscription(val initialResult: Map<TaskDescriptor, RpcTask>, val updates: RpcFlow<List<RpcTaskUpdate>>) {
  companion object {
    val EMPTY: RpcTasksSubscription = RpcTasksSubscription(emptyMap(), RpcFlow.empty())
  }
}
