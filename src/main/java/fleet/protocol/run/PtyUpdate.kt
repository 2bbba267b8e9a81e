/*
 * Declares the closed set of update messages, serialized by kotlinx.serialization as a sealed
 * polymorphic hierarchy whose subtypes are told apart on the wire by their SerialName values.
 */
package fleet.protocol.run

import fleet.api.ProtocolPath
import fleet.api.exec.Line
import fleet.api.exec.ScreenState
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed interface PtyUpdate {
  /**
   * The SerialName strings act as type discriminators, so renaming one breaks decoding of data
   * encoded under the old name.
   */
  @Serializable
  @SerialName("StateUpdate")
  data class StateUpdate(val screenState: ScreenState,
                         val history: List<Line>) : PtyUpdate

  /**
   * historyFile is nullable, so this message may carry no history path.
   */
  @Serializable
  @SerialName("ShellInitialized")
  data class ShellInitialized(val historyFile: ProtocolPath?) : PtyUpdate

  @Serializable
  @SerialName("ExecutionUnitBegin")
  data class ExecutionUnitBegin(val command: String) : PtyUpdate

  @Serializable
  @SerialName("ExecutionUnitComplete")
  data class ExecutionUnitComplete(val grid: List<Line>,
                                   val historyLines: Int,
                                   val exitCode: Int,
                                   val elapsedTime: Long,
                                   val workingDirectory: ProtocolPath?) : PtyUpdate
}
