/*
 * Serializable enum with two modes; modifiers default to the explicit one.
 */
package fleet.protocol.run.v2

import kotlinx.serialization.Serializable

@Serializable
enum class TaskModifierMode {
  IMPLICIT,
  EXPLICIT
}
