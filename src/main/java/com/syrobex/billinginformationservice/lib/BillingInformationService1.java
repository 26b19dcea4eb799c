package com.syrobex.billinginformationservice.lib;

import com.syrobex.datamodels.billinginformation.BillingInformation;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

/**
 * Version-1 API of the billing information service.
 */
public interface BillingInformationService1 {
    /**
     * Get Billing Information associated with provided Study ID from Billing Information Service
     * @param studyUid study ID use for fetching Billing Information from Billing Information Service
     */
    List<BillingInformation> getBillingInformation(String studyUid) throws ServiceException;
}
