package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Call the dialog to reload the DICOM header.
 */
class RefreshListener implements ActionListener
{
    final HeaderInfoDialog owner;

    RefreshListener(HeaderInfoDialog owner) {
        this.owner = owner;
    }


    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Each click starts a new worker and a new header fetch.
        owner.retrieveDicomHeader();
    }
}
