/*
 * Builds the Request message that asks for an order to be opened, using the logged-in user name
 * and the order id's patient ID and accession number.
 */
package com.syrobex.rwl.integration.crescendo;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.integration.ThirdPartyMessageException;

import java.io.UnsupportedEncodingException;

/**
 * The Request message that asks Crescendo to open an order for the current user: the user name,
 * the order's patient ID and its accession number.
 */
class CrescendoRequestMessageFactory extends CrescendoMessageFactory {

    private final WorklistDataService mWorklistDataService;
    private final UniversalWorkflowItemId mItemId;

    CrescendoRequestMessageFactory(WorklistDataService worklistDataService, UniversalWorkflowItemId itemId) {
        mWorklistDataService = worklistDataService;
        mItemId = itemId;
    }

    @Override
    public byte[] createMessage() throws ThirdPartyMessageException, UnsupportedEncodingException {
        // The user name is read from the data service each time a message is made, not when the
        // factory is built, while the order id is fixed at construction.
        return buildRequestMessage(mWorklistDataService.getUser().getUsername(), mItemId.getPatientId(),
                mItemId.getAccessionNumber()).getBytes(getEncoding());
    }
}
