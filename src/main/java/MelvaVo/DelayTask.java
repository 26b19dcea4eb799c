/*
 * Waits five seconds and returns null for the demo grant request; an interrupt ends the wait early
 * and still completes normally.
 */
package MelvaVo;

import java.util.concurrent.Callable;

class DelayTask implements Callable {
    final DelayedTaskHandler owner;

    DelayTask(DelayedTaskHandler owner) {
        this.owner = owner;
    }

    public Void runDelay() throws Exception {
        try {
            Thread.sleep(5000);
        } catch (InterruptedException e) { }
        return null;
    }

    @Override
    public Object call() throws Exception {
        return runDelay();
    }
}
