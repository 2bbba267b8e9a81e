/*
 * Converts a typed task and its modifiers into an RpcTask by serializing each value with its
 * matching serializer.
 */
@file:JvmName("RunTaskProviderApiKt")

package fleet.protocol.run.v2

import fleet.util.Either
import fleet.util.openmap.SerializedValue

fun <T> RpcTask(taskType: TaskType<T>, task: Either<T, String>, title: Either<String, String>, modifiers: List<Pair<TaskModifier<*>, Either<*, String>>> = emptyList(), dependencies: Either<List<TaskDescriptor>, String> = Either.value(emptyList()), isStandalone: Boolean = true): RpcTask {
  val serializedTask = task.map { SerializedValue.fromDeserializedValue(it, taskType.serializer) }
  // each modifier's value is serialized with that modifier's own serializer
  val serializedModifiers = modifiers.associate { (it as Pair<TaskModifier<Any>, Either<Any, String>>).serialize() }
  return RpcTask(type = taskType.id, task = serializedTask, title = title, modifiers = serializedModifiers, dependencies = dependencies, isStandalone = isStandalone)
}

/**
 * Keys the pair by modifier kind and serializes its value with paramsSerializer.
 */
private fun <T : Any> Pair<TaskModifier<T>, Either<T, String>>.serialize(): Pair<TaskModifierKind, Either<SerializedValue, String>> =
  first.kind to second.map { SerializedValue.fromDeserializedValue(it, first.paramsSerializer) }
