/*
 * Defines the legacy task type identifier and a serializer that writes it as a bare string, so a
 * type comes out as "command" rather than as an object with an id field.
 */
package fleet.protocol.run

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

data class TaskType(val id: String)

/**
 * Writes a [TaskType] as its bare id string.
 */
object TaskTypeSerializer : KSerializer<TaskType> {
  /**
   * The primitive STRING kind tells formats to expect a plain string, which matches encodeString
   * below.
   */
  override val descriptor = PrimitiveSerialDescriptor("fleet.protocol.run.TaskType", PrimitiveKind.STRING)

  override fun serialize(encoder: Encoder, value: TaskType) = encoder.encodeString(value.id)

  override fun deserialize(decoder: Decoder): TaskType = TaskType(decoder.decodeString())
}
