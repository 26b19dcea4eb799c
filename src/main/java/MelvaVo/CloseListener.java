/*
 * Turns a button press into a cancel of the owning header dialog.
 */
package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Close the dialog.
 */
class CloseListener implements ActionListener
{
    final HeaderInfoDialog owner;

    CloseListener(HeaderInfoDialog owner) {
        this.owner = owner;
    }


    @Override
    public void actionPerformed(ActionEvent event)
    {
        // Cancel disposes the dialog, which first saves its size and position.
        owner.cancel();
    }
}
