package fleet.util

import kotlinx.serialization.Serializable

/**
 * Holds either a [value] or, when that is absent, an [error].
 */
@Serializable
data class Either<out V, out E>(val value: V? = null, val error: E? = null) {
  @Suppress("UNCHECKED_CAST")
  fun <R> map(transform: (V) -> R): Either<R, E> = if (error == null) Either(transform(value as V)) else Either(error = error)

  companion object {
    fun <V> value(value: V): Either<V, Nothing> = Either(value)
  }
}
