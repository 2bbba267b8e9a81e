/*
 * Serializable update messages for tasks: Put pairs a TaskDescriptor with an RpcTask, Remove
 * carries only a descriptor, and Clear carries nothing.
 */
package fleet.protocol.run.v2

import kotlinx.serialization.Serializable

@Serializable
sealed class RpcTaskUpdate {
  @Serializable
  data class Put(val descriptor: TaskDescriptor, val task: RpcTask) : RpcTaskUpdate()

  @Serializable
  data class Remove(val descriptor: TaskDescriptor) : RpcTaskUpdate()

  @Serializable
  data object Clear : RpcTaskUpdate()
}
