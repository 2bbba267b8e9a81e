/*
 * Serializable screen snapshot, holding its lines as an ordered list.
 */
package fleet.api.exec

import kotlinx.serialization.Serializable

@Serializable
data class ScreenState(val lines: List<Line>)
