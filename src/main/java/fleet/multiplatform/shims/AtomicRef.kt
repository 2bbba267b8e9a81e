/*
 * Wraps AtomicReference and exposes only compare-and-set, which compares by reference identity
 * rather than equals.
 */
package fleet.multiplatform.shims

import java.util.concurrent.atomic.AtomicReference

class AtomicRef<T>(initial: T) {
  private val ref = AtomicReference(initial)

  fun compareAndSet(expect: T, update: T): Boolean = ref.compareAndSet(expect, update)
}
