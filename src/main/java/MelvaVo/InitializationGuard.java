/*
 * A synchronized flag: the first tryAcquire sets it and returns true, and later calls return false
 * until release clears it again.
 */
package MelvaVo;

class InitializationGuard {

    private boolean active = false;

    final synchronized void release() {
        active = false;
    }

    final synchronized boolean tryAcquire() {
        if (active) {
            return false;
        }
        active = true;
        return active;
    }

}
