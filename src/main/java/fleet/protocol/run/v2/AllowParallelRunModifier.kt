/*
 * Declares the allowParallelRun modifier kind and a modifier pairing it with the
 * AllowParallelRunParams serializer in IMPLICIT mode.
 */
@file:JvmName("AllowParallelRunKt")

package fleet.protocol.run.v2

val AllowParallelRunModifierKind: TaskModifierKind = TaskModifierKind("allowParallelRun")

val AllowParallelRunModifier: TaskModifier<AllowParallelRunParams> = TaskModifier(
  kind = AllowParallelRunModifierKind,
  paramsSerializer = AllowParallelRunParams.serializer(),
  mode = TaskModifierMode.IMPLICIT,
)
