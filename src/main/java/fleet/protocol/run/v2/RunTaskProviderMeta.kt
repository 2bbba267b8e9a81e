/*
 * Serializable provider descriptor whose priority falls back to 100 when absent from decoded
 * input.
 */
package fleet.protocol.run.v2

import kotlinx.serialization.Serializable

@Serializable
data class RunTaskProviderMeta(
  val providerId: TaskProviderId,
  val priority: Int = DEFAULT_RPC_PRIORITY,
) {
  companion object {
    const val DEFAULT_RPC_PRIORITY: Int = 100
  }
}
