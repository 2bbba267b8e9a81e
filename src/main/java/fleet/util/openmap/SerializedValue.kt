/*
 * Wraps a JSON tree so that values of different types can sit in one map.
 */
package fleet.util.openmap

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlin.jvm.JvmInline

/**
 * A value kept in its encoded JSON form.
 */
@JvmInline
@Serializable
value class SerializedValue(val json: JsonElement) {
  companion object {
    /**
     * Encodes with the default Json configuration, so the settings of any other Json instance do
     * not apply.
     */
    fun <T> fromDeserializedValue(value: T, serializer: SerializationStrategy<T>): SerializedValue =
      SerializedValue(Json.encodeToJsonElement(serializer, value))
  }
}
