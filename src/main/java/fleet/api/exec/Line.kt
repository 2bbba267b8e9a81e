/*
 * Serializable line of terminal text, encoded as an object with a text field.
 */
package fleet.api.exec

import kotlinx.serialization.Serializable

@Serializable
data class Line(val text: String)
