package fleet.protocol.run

import fleet.api.ExitStatus
import fleet.multiplatform.shims.AtomicRef
import fleet.util.trySendSuspending
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel

data class AlacrittyProcess(
    val pid: Int,
    val ptyUpdates: ReceiveChannel<PtyUpdate>,
    val control: SendChannel<AlacrittyControl>,
    val exitCode: Deferred<ExitStatus>,
    val meta: Map<String, String>,
) : AutoCloseable {
    /**
     * A negative pid starts out marked as destroyed, so destroy and close do nothing for it.
     */
    private val wasDestroyed = AtomicRef(initial = pid < 0)

    /**
     * Shuts down the process by sending a "Shutdown" message over [control]. Only the first call has an effect.
     * If [wait] is true, waits up to two seconds for the process to terminate; if it does not, sends "Kill"
     * and waits for termination. The [control] channel is closed afterwards in every case.
     */
    suspend fun destroy(wait: Boolean) {
        // The compare-and-set lets only one caller past, even when calls race.
        if (wasDestroyed.compareAndSet(expect = false, update = true).not()) {
            return
        }
        val shutdownIsScheduled = trySendSuspending(control, AlacrittyControl.Shutdown)
        // If Shutdown could not be queued, waiting for exit would be pointless, so the channel is
        // just closed.
        if (shutdownIsScheduled.not() || wait.not()) {
            control.close()
            return
        }

        // give the process a short time to exit on its own after the shutdown request
        if (withTimeoutOrNull(timeMillis = 2000) { awaitTermination() } != null) {
            control.close()
            return
        }

        run {
            trySendSuspending(control, AlacrittyControl.Kill)
            // This wait has no timeout and lasts until the exit code completes.
            awaitTermination()
        }
        control.close()
    }

    suspend fun awaitTermination(): ExitStatus = exitCode.await()
    fun isRunning(): Boolean = exitCode.isActive

    /**
     * Delegates to [destroy] with wait == false.
     */
    override fun close() {
        // Blocks the calling thread, but only for sending Shutdown.
        runBlocking {
            destroy(wait = false)
        }
    }
}
