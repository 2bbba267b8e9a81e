/*
 * Exercises AlacrittyProcess's destroy and close against a fake host in virtual time. The host
 * helper drains the control channel and completes the exit deferred when a chosen message arrives,
 * so each scenario decides whether the process gives way on Shutdown or only on Kill. The
 * scenarios cover a host that obeys Shutdown, one that holds out until Kill, destroy without
 * waiting and close, pid -1, and a control channel that is already closed. Virtual time adds up
 * across all of them.
 */
package fleet.protocol.run

import fleet.api.ExitStatus
import fleet.protocol.run.AlacrittyControl.Kill
import fleet.protocol.run.AlacrittyControl.Shutdown
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.launch
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.test.currentTime
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue

class AlacrittyProcessTest {
  /** Plays the host: records each control message with the virtual time it arrives, and exits on [exitOn]. */
  private fun TestScope.host(control: ReceiveChannel<AlacrittyControl>, exit: CompletableDeferred<ExitStatus>, exitOn: AlacrittyControl): List<Pair<AlacrittyControl, Long>> {
    val received = mutableListOf<Pair<AlacrittyControl, Long>>()
    // backgroundScope is cancelled when runTest ends, so this loop over an open channel cannot
    // keep the test hanging.
    backgroundScope.launch {
      for (message in control) {
        received += message to currentTime
        // The exit code is the ordinal, so Shutdown gives ExitStatus(0) and Kill gives
        // ExitStatus(1).
        if (message == exitOn) exit.complete(ExitStatus(exitOn.ordinal))
      }
    }
    // The launched coroutine fills the list later, so read it only after runCurrent or a join has
    // let the host run.
    return received
  }

  /**
   * These scenarios never use the output channel or the environment map; pid defaults to 1, and
   * one case below passes -1.
   */
  private fun process(control: Channel<AlacrittyControl>, exit: CompletableDeferred<ExitStatus> = CompletableDeferred(), pid: Int = 1) =
    AlacrittyProcess(pid, Channel(), control, exit, emptyMap())

  @Test
  fun `destroy shuts down, kills after two seconds and closes control, once`() = runTest {
    val politeControl = Channel<AlacrittyControl>()
    val politeExit = CompletableDeferred<ExitStatus>()
    val polite = process(politeControl, politeExit)
    val politeReceived = host(politeControl, politeExit, exitOn = Shutdown)
    // The host exits on Shutdown at virtual time 0, so destroy returns without waiting for the
    // kill timeout.
    polite.destroy(wait = true)
    // Shutdown is the only message, and it arrived at virtual time 0.
    assertEquals(listOf(Shutdown to 0L), politeReceived)
    assertEquals(ExitStatus(Shutdown.ordinal), polite.awaitTermination())
    assertFalse(polite.isRunning())
    // The control channel is closed once the process has exited.
    assertTrue(politeControl.isClosedForSend)

    val stubbornControl = Channel<AlacrittyControl>()
    val stubbornExit = CompletableDeferred<ExitStatus>()
    val stubborn = process(stubbornControl, stubbornExit)
    val stubbornReceived = host(stubbornControl, stubbornExit, exitOn = Kill)
    // destroy runs in its own coroutine so the test can act while it waits for the kill timeout.
    val destroying = launch { stubborn.destroy(wait = true) }
    // Lets destroy send Shutdown and start waiting while virtual time is still 0.
    runCurrent()
    // A second destroy that does not wait, made during the first, must neither send another
    // Shutdown nor close control, as the next asserts show.
    stubborn.destroy(wait = false)
    runCurrent()
    assertEquals(listOf(Shutdown to 0L), stubbornReceived)
    assertFalse(stubbornControl.isClosedForSend)
    // join advances virtual time to 2000 ms; Kill is sent then, and the host exits.
    destroying.join()
    // Kill arrives exactly two seconds after Shutdown.
    assertEquals(listOf(Shutdown to 0L, Kill to 2000L), stubbornReceived)
    assertFalse(stubborn.isRunning())
    assertTrue(stubbornControl.isClosedForSend)

    // Both destroy without waiting and close send Shutdown and close control at once, without
    // waiting for the exit.
    for (destroy in listOf<suspend (AlacrittyProcess) -> Unit>({ it.destroy(wait = false) }, { it.close() })) {
      // The unlimited buffer lets the send finish with no receiver, so tryReceive can read the
      // message afterwards.
      val control = Channel<AlacrittyControl>(Channel.UNLIMITED)
      val process = process(control)
      destroy(process)
      assertEquals(Shutdown, control.tryReceive().getOrNull())
      assertTrue(control.isClosedForSend)
      // Nothing completes exit here, so the process still counts as running.
      assertTrue(process.isRunning())
    }

    val unstartedControl = Channel<AlacrittyControl>(Channel.UNLIMITED)
    // With pid -1, destroy sends nothing and leaves control open, even with wait set.
    process(unstartedControl, pid = -1).destroy(wait = true)
    assertNull(unstartedControl.tryReceive().getOrNull())
    assertFalse(unstartedControl.isClosedForSend)

    // This channel is closed before destroy runs, so sending Shutdown cannot succeed.
    val closedControl = Channel<AlacrittyControl>().apply { close() }
    process(closedControl).destroy(wait = true)
    // Time is still 2000 from the kill in the second scenario, so destroy on a closed channel
    // added no delay.
    assertEquals(2000L, currentTime)
  }
}
