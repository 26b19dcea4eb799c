package com.syrobex.worklistservice.lib;

import com.syrobex.datamodels.signing.SigningWorklistQueryResult;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingApi;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingAvailable;
import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * Both methods return SigningWorklistQueryResult, registered only by SigningProtocol5. The result
 * carries a trimmed flag, so callers should check it before treating the item list as complete.
 */
@IntegrationTestingAvailable(IntegrationTestingApi.WorklistServiceSigning)
public interface SigningServices5 extends SigningServices4
{
    /**
     * Gets all reports that should be shown in the signing worklist for a particular user.
     *
     * @param userName The name of the user you wish to get reports for. Do not use this method
     * if you need specific information yet don't wish to give a user name. This method
     * just helps make it faster if you know the user going to be logged in.
     *
     * @return The list of items to be signed as well as a boolean indicating whether the worklist
     * has been trimmed
     */
    SigningWorklistQueryResult getItemsToSignForUser(String userName) throws ServiceException;

    /**
     *
     * @return The list of items to be signed as well as a boolean indicating whether the worklist
     * has been trimmed
     */
    SigningWorklistQueryResult getAllItemsToSign() throws ServiceException;
}
