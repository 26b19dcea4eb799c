/*
 * Describes version 1 of the billing information application protocol as a single shared instance.
 * It maps each billing domain class and the service exception to a transfer-object class, names
 * BillingInformationService1 as the service API, and reports minor version "0". All mappings are
 * registered in the private constructor, so the instance from getInstance is complete before
 * anyone can use it.
 */
package com.syrobex.billinginformationservice.lib;

import com.syrobex.datamodels.billinginformation.BillingInformation;
import com.syrobex.datamodels.billinginformation.BillingInformationItem;
import com.syrobex.datamodels.billinginformation.transferobjects.BillingInformationItemTransferObject1;
import com.syrobex.datamodels.billinginformation.transferobjects.BillingInformationTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

public class BillingInformationProtocol1 extends AbstractApplicationProtocol<BillingInformationService1>{
    /**
     * Created eagerly when the class loads; the private constructor prevents other instances.
     */
    private static final BillingInformationProtocol1 INSTANCE = new BillingInformationProtocol1();
    private static final String MINOR_VERSION = "0";

    private BillingInformationProtocol1() {
        addUnversionedTransferClass(BillingInformation.class, BillingInformationTransferObject1.class);
        addUnversionedTransferClass(BillingInformationItem.class, BillingInformationItemTransferObject1.class);
        // The exception is mapped as well, so a service error can be carried as
        // BillingInformationServiceException through its transfer object.
        addUnversionedTransferClass(BillingInformationServiceException.class, BillingInformationServiceExceptionTransferObject1.class);
    }

    @Override
    public Class<BillingInformationService1> getServiceApi() {
        return BillingInformationService1.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    public static BillingInformationProtocol1 getInstance() {
        return INSTANCE;
    }
}
