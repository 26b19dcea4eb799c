/*
 * Turns a button press into a clipboard copy of the owning dialog's header text.
 */
package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Copy the header text to the clipboard.
 */
class CopyListener implements ActionListener
{
    final HeaderInfoDialog owner;

    CopyListener(HeaderInfoDialog owner) {
        this.owner = owner;
    }


    @Override
    public void actionPerformed(ActionEvent event)
    {
        // With nothing selected, all the header text is copied and the selection is then cleared.
        owner.copySelection();
    }
}
