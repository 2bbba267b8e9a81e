package fleet.rpc.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * A flow that can stand in serializable data. It is encoded as the key under which it is kept in a
 * process-local table, and decoding takes it back out, so it crosses no process boundary.
 */
@Serializable(with = RpcFlowSerializer::class)
class RpcFlow<T>(private val flow: Flow<T>) : Flow<T> by flow {
  companion object {
    fun <T> empty(): RpcFlow<T> = RpcFlow(emptyFlow())
  }
}

class RpcFlowSerializer<T>(@Suppress("unused") private val elementSerializer: KSerializer<T>) : KSerializer<RpcFlow<T>> {
  override val descriptor = PrimitiveSerialDescriptor("fleet.rpc.core.RpcFlow", PrimitiveKind.LONG)

  override fun serialize(encoder: Encoder, value: RpcFlow<T>) {
    val key = nextKey.incrementAndGet()
    flows[key] = value
    encoder.encodeLong(key)
  }

  @Suppress("UNCHECKED_CAST")
  override fun deserialize(decoder: Decoder): RpcFlow<T> {
    val key = decoder.decodeLong()
    return flows.remove(key) as RpcFlow<T>? ?: error("No flow is kept under key $key")
  }

  private companion object {
    val nextKey = AtomicLong()
    val flows = ConcurrentHashMap<Long, RpcFlow<*>>()
  }
}
