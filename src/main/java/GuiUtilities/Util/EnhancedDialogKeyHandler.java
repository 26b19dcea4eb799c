/*
 * Turns a key press into the dialog's ok or cancel.
 */
package GuiUtilities.Util;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Enter anywhere in the dialog accepts it, and Escape cancels it.
 */
class EnhancedDialogKeyHandler extends KeyAdapter
{
    private final EnhancedDialog mDialog;

    EnhancedDialogKeyHandler(EnhancedDialog dialog)
    {
        mDialog = dialog;
    }

    @Override
    public void keyPressed(KeyEvent e)
    {
        // An event a component has already handled is left alone, so that component keeps its own
        // use of Enter or Escape.
        if (e.isConsumed())
        {
            return;
        }
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
        {
            // The event is consumed before ok runs, so any other listener that checks isConsumed
            // leaves it alone.
            e.consume();
            mDialog.ok();
        }
        else if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
        {
            e.consume();
            mDialog.cancel();
        }
    }
}
