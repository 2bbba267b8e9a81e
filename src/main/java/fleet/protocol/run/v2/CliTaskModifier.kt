/*
 * Declares the cli modifier kind and a modifier binding it to the CliTaskParams serializer in
 * IMPLICIT mode.
 */
@file:JvmName("CliTaskParamsKt")

package fleet.protocol.run.v2

val CliTaskModifierKind: TaskModifierKind = TaskModifierKind("cli")

val CliTaskModifier: TaskModifier<CliTaskParams> =
  TaskModifier<CliTaskParams>(
    kind = CliTaskModifierKind,
    paramsSerializer = CliTaskParams.serializer(),
    mode = TaskModifierMode.IMPLICIT,
  )
