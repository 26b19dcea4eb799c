/*
 * Base dialog that records the outcome of an operation. Subclasses set a success flag and an
 * optional exception through protected setters, and callers read both through the public getters.
 */
package MelvaVo;

import GuiUtilities.Util.CloseHandlingDialog;

import Viewer.Gui.Mainframe.AbstractMainFrame;

import java.awt.Dialog;
import java.util.Optional;

public class OperationDialog extends CloseHandlingDialog {

    /**
     * Starts true, so a subclass that never calls setSuccessful reports success.
     */
    private boolean successful = true;
    private Exception exception;

    public OperationDialog(AbstractMainFrame owner, String title, Dialog.ModalityType modalityType) {
        super(owner, title, modalityType);
    }

    protected void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }

    protected void setException(Exception exception) {
        this.exception = exception;
    }

    public Optional<Exception> getException() {
        // Empty until setException is called with a non-null value.
        return Optional.ofNullable(exception);
    }
}
