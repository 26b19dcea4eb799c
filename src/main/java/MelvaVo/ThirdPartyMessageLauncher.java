/*
 * Bridges order selection to a sender: selecting an order sends its patient ID and accession
 * number through the communicator, and deselecting does nothing.
 */
package MelvaVo;

import Viewer.Launch3rdParty.OrderSelectionListener;

import com.syrobex.worklist.integration.OrderId;

public class ThirdPartyMessageLauncher extends OrderSelectionListener {

    private final AbstractMessageSender communicator;

    public ThirdPartyMessageLauncher(final AbstractMessageSender communicator) {
        this.communicator = communicator;
    }

    @Override
    protected void onOrderSelected(final OrderId id) {
        communicator.send(id.getPatientId(), id.getAccessionNumber());
    }

    @Override
    protected void onOrderDeselected(final OrderId id) {
        // Do nothing
    }
}
