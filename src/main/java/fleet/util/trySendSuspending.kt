package fleet.util

import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.channels.SendChannel

/**
 * Suspends until [element] is sent; returns false instead of throwing when [channel] is closed.
 */
suspend fun <T> trySendSuspending(channel: SendChannel<T>, element: T): Boolean =
  try {
    channel.send(element)
    true
  }
  catch (e: ClosedSendChannelException) {
    false
  }
