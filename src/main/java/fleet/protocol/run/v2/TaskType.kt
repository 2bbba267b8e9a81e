/*
 * Pairs a task type id with the serializer for that type's values.
 */
package fleet.protocol.run.v2

import kotlinx.serialization.KSerializer

data class TaskType<T>(val id: TaskTypeId, val serializer: KSerializer<T>)
