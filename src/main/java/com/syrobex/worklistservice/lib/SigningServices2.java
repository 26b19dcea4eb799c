package com.syrobex.worklistservice.lib;

import com.syrobex.datamodels.signing.ReportToSign;
import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.datamodels.signing.SigningItemId;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingApi;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingAvailable;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;
import java.util.Map;

/**
 * Base of the signing interface chain: 3 extends 2, 4 extends 3, 5 extends 4.
 * SigningServicesClient returns its proxies typed as this interface. sign is deprecated;
 * SigningServices3 adds signWithParameters, which takes the same three arguments plus
 * SigningParameters. Every method declares the checked ServiceException.
 */
@IntegrationTestingAvailable(IntegrationTestingApi.WorklistServiceSigning)
public interface SigningServices2
{
    /**
     * Gets all reports that should be shown in the signing worklist.
     *
     * @return The list of items to be signed.
     */
    List<SigningItem> getItemsToSign() throws ServiceException;

    /**
     * Gets all the specific reports that should be signed.
     *
     * @param itemIds The list of items you wish to identify
     * @return A map with the signing item IDs as keys and a corresponding
     * @ref ReportToSign as their values.
     */
    Map<SigningItemId, ReportToSign> getReports(List<SigningItemId> itemIds) throws
            ServiceException;

    /**
     * Signs a report.
     *
     * @param signingItemId identification of the item to be signed
     * @param changelogPath changelog path information for this report coming from the PACS.
     * @param digitalSignature digital signature text that will be placed at the top of signed report
     * by the back end.
     * @return user comment
     */
    @Deprecated
    String sign(SigningItemId signingItemId, String changelogPath,
            String digitalSignature) throws ServiceException;

    /**
     * Initiates a report signature
     *
     * @param signingItemId identification of the item to be signed
     */
    void startReportSignature(SigningItemId signingItemId) throws ServiceException;

    /**
     * Cancels a report signature
     *
     * @param signingItemId identification of the item to be signed
     */
    void cancelReportSignature(SigningItemId signingItemId) throws ServiceException;
}
