/*
 * Looks up the local host address on a background worker that starts as soon as the object is
 * constructed. The worker's handlers store either the address or the exception, and callers poll
 * hasResult before reading getAddress or getError.
 */
package Viewer.DicomPrint.Composer;

import GuiUtilities.Worker.Worker;
import GuiUtilities.Worker.WorkerController;

import java.net.InetAddress;

public class LocalAddressResolver {

    /**
     * Stays null until the lookup succeeds.
     */
    volatile InetAddress address;

    Exception error;

    public LocalAddressResolver() {
        WorkerController controller = new WorkerController(new Worker() {

            @Override
            public Object call() throws Exception {
                return InetAddress.getLocalHost();
            }

            @Override
            public void handleCancel() {
            }

            @Override
            public void handleSuccess(Object result) {
                address = (InetAddress) result;
            }

            @Override
            public void handleException(Exception exception) {
                error = exception;
            }

        });

        controller.start();
    }

    public InetAddress getAddress() {
        return address;
    }

    /**
     * True once the worker has stored either an address or an exception.
     */
    public boolean hasResult() {
        return address != null || error != null;
    }

    public Exception getError() {
        return error;
    }

}
