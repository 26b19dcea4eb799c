/*
 * Base for a task run on the Voxar worker thread, with a one-shot completion handshake: the
 * submitter waits in awaitCompletion until the worker calls markDone, then reads any recorded
 * failure.
 */
package MelvaVo;

import com.syrobex.integration.voxar.VoxarProxy;

abstract class VoxarWorkItem {

    private boolean done = false;
    private Throwable failure = null;

    abstract void perform(VoxarProxy p) throws Throwable;

    synchronized void awaitCompletion() {
        while (!done) {
            try {
                wait();
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and is recorded as the failure, although the
                // worker may still run the item later.
                failure = e;
                return;
            }
        }
    }

    synchronized void markDone() {
        done = true;
        notify();
    }

    public Throwable getFailure() {
        return failure;
    }

    public void setFailure(final Throwable failure) {
        this.failure = failure;
    }

}
