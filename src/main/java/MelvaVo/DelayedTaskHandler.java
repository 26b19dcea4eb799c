/*
 * Demo access service: its request ignores the patient ID and callback and returns a five-second
 * DelayTask, and cancel does nothing.
 */
package MelvaVo;

import java.util.concurrent.Callable;

class DelayedTaskHandler implements AccessRequestService {
    final DialogLauncher owner;

    DelayedTaskHandler(DialogLauncher owner) {
        this.owner = owner;
    }

    @Override
    public Callable<Void> requestAccess(String patientId, final StatusCallback callback) {
        return new DelayTask(this);
    }

    @Override
    public void cancel() {
    }
}
