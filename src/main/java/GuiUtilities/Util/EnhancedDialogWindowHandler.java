/*
 * Makes the close button act like Escape by routing it to cancel.
 */
package GuiUtilities.Util;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the dialog's window cancels it.
 */
class EnhancedDialogWindowHandler extends WindowAdapter
{
    private final EnhancedDialog mDialog;

    EnhancedDialogWindowHandler(EnhancedDialog dialog)
    {
        mDialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e)
    {
        mDialog.cancel();
    }
}
