/*
 * Freezes currentTime at the value passed to the first of nested hold calls until each hold is
 * released; at other times it returns system time.
 */
package MelvaVo;

public class TimeHold {

    private long heldTime;
    private int holdCount = 0;

    public synchronized void hold(long heldTime) {
        holdCount++;
        if (holdCount > 1) return;

        this.heldTime = heldTime;
    }

    public synchronized void release() {
        holdCount--;
    }

    public synchronized long currentTime() {
        return holdCount > 0 ? heldTime : System.currentTimeMillis();
    }
}
