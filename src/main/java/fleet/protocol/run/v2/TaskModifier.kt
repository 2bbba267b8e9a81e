/*
 * Binds a modifier kind to its parameter serializer; mode defaults to explicit.
 */
package fleet.protocol.run.v2

import kotlinx.serialization.KSerializer

data class TaskModifier<M : Any>(
  val kind: TaskModifierKind,
  val paramsSerializer: KSerializer<M>,
  val mode: TaskModifierMode = TaskModifierMode.EXPLICIT,
)
