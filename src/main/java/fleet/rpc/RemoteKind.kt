package fleet.rpc

import kotlinx.serialization.KSerializer

/**
 * How a parameter or result crosses the wire: as plain data, or as a stream of elements of [Flow.kind].
 */
sealed class RemoteKind {
  data class Data(val serializer: KSerializer<*>) : RemoteKind()
  data class Flow(val kind: RemoteKind, val isMulticast: Boolean) : RemoteKind()
  data class ReceiveChannel(val kind: RemoteKind, val isMulticast: Boolean) : RemoteKind()
}
