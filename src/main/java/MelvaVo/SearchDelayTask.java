/*
 * Waits two seconds for the demo search; unlike DelayTask, an interrupt escapes as an exception,
 * which SearchResultAdapter reports as onComplete.
 */
package MelvaVo;

import java.util.concurrent.Callable;

class SearchDelayTask implements Callable {
    final DelayedSearchDispatcher owner;

    SearchDelayTask(DelayedSearchDispatcher owner) {
        this.owner = owner;
    }

    public Void runDelay() throws Exception {
        Thread.sleep(2000);
        return null;
    }

    @Override
    public Object call() throws Exception {
        return runDelay();
    }
}
