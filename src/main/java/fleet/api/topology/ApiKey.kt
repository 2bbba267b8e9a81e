/*
 * Pairs a remote API descriptor with the serializer for its provider meta type. An API's companion
 * object can then act as its key by delegation. build ties the serializer's type to the API's Meta
 * parameter, and the top-level ApiKey function covers APIs whose meta is Unit.
 */
package fleet.api.topology

import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer

/**
 * Identifies a remote API by the descriptor and meta serializer it was built from.
 */
interface ApiKey<T : RemoteApi<*>> {
  val descriptor: RemoteApiDescriptor<T>
  /**
   * Star-typed, so a caller must cast it before decoding meta.
   */
  val metaSerializer: KSerializer<*>

  companion object {
    fun <T : RemoteApi<M>, M> build(descriptor: RemoteApiDescriptor<T>, metaSerializer: KSerializer<M>): ApiKey<T> =
      object : ApiKey<T> {
        override val descriptor = descriptor
        override val metaSerializer = metaSerializer
      }
  }
}

fun <T : RemoteApi<Unit>> ApiKey(descriptor: RemoteApiDescriptor<T>): ApiKey<T> = ApiKey.build(descriptor, Unit.serializer())
