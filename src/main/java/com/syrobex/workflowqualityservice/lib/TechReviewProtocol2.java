/*
 * Singleton wire protocol for the second tech-review service API. Compared with
 * TechReviewProtocol1, it pairs TechReview with TechReviewTransferObject2 and also registers
 * CustomUserField and its label, and getServiceApi names TechReviewServices2. The one instance is
 * created at class initialization and shared through getInstance.
 */
package com.syrobex.workflowqualityservice.lib;

import com.syrobex.datamodels.workflowquality.CustomUserField;
import com.syrobex.datamodels.workflowquality.CustomUserFieldLabel;
import com.syrobex.datamodels.workflowquality.OrderInfo;
import com.syrobex.datamodels.workflowquality.TechReview;
import com.syrobex.datamodels.workflowquality.TechReviewActionTaken;
import com.syrobex.datamodels.workflowquality.TechReviewQualityIssue;
import com.syrobex.datamodels.workflowquality.transferobject.CustomUserFieldLabelTransferObject1;
import com.syrobex.datamodels.workflowquality.transferobject.CustomUserFieldTransferObject2;
import com.syrobex.datamodels.workflowquality.transferobject.OrderInfoTransferObject1;
import com.syrobex.datamodels.workflowquality.transferobject.TechReviewActionTakenTransferObject1;
import com.syrobex.datamodels.workflowquality.transferobject.TechReviewQualityIssueTransferObject1;
import com.syrobex.datamodels.workflowquality.transferobject.TechReviewTransferObject2;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

public class TechReviewProtocol2 extends AbstractApplicationProtocol
{
    /**
     * Same minor version string as TechReviewProtocol1, returned as is by getMinorVersion.
     */
    private static final String MINOR_VERSION = "0";

    private static final TechReviewProtocol2 mInstance = new TechReviewProtocol2();

    /**
     * CustomUserField and CustomUserFieldLabel are registered here because TechReviewServices2
     * returns Collection<CustomUserField> from getAllQualityIssues and getAllActions. The other
     * three pairings match TechReviewProtocol1.
     */
    private TechReviewProtocol2()
    {
        addTransferClass(TechReview.class,                  TechReviewTransferObject2.class);
        addTransferClass(TechReviewQualityIssue.class,      TechReviewQualityIssueTransferObject1.class);
        addTransferClass(TechReviewActionTaken.class,       TechReviewActionTakenTransferObject1.class);
        addTransferClass(OrderInfo.class,                   OrderInfoTransferObject1.class);
        addTransferClass(CustomUserField.class,             CustomUserFieldTransferObject2.class);
        addTransferClass(CustomUserFieldLabel.class,        CustomUserFieldLabelTransferObject1.class);
    }

    @Override 
    public String getMinorVersion() 
    { 
        return MINOR_VERSION; 
    }

    /**
     * TechReviewServices2 extends TechReviewServices1, so this API covers the first version's
     * methods plus the two custom-field lookups.
     */
    @Override
    public Class<TechReviewServices2> getServiceApi()
    {
        return TechReviewServices2.class;
    }

    public static TechReviewProtocol2 getInstance()
    {
        return mInstance;
    }



}
