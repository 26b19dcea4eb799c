/*
 * Lets exactly one tryAcquire succeed per arming. The gate starts armed, the first caller closes
 * it and gets true, and later callers get false until reset. Both methods lock the same instance.
 */
package MelvaVo;

/**
 * A concurrent gate that allows only one call to tryAcquire() to succeed, until the next re-arming.
 * This class is thread-safe.
 */
class OneTimeGate
{
    private boolean open = false;

    /**
     * Arms the gate
     */
    final synchronized void reset()
    {
        open = false;
    }

    /**
     * Acquire the gate or fail if the key was already acquired.
     * @return <code>true</code> if the acquisition succeeded and <code>false</code> otherwise.
     */
    final synchronized boolean tryAcquire()
    {
        if (open)
            return false;
        open = true;
        return open; 
    }
}
