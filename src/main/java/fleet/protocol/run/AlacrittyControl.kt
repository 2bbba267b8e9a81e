package fleet.protocol.run

/**
 * Requests that [AlacrittyProcess] sends to the host of its terminal process.
 */
enum class AlacrittyControl {
  Shutdown,
  Kill,
}
