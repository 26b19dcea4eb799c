package com.syrobex.worklistservice.lib;

import com.syrobex.datamodels.signing.SigningItemId;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingApi;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingAvailable;
import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * Adds only reassignForSameLevel. SigningProtocol4 serves this interface, and SigningProtocol5
 * serves its subinterface.
 */
@IntegrationTestingAvailable(IntegrationTestingApi.WorklistServiceSigning)
public interface SigningServices4 extends SigningServices3
{
    /**
     * Reassign a case for the same resident level
     *
     * @param signingItemId the item to reassign
     * @param userName Resident receiving the case
     * @throws ServiceException
     */
    void reassignForSameLevel(SigningItemId signingItemId, String userName)
            throws ServiceException;
}
