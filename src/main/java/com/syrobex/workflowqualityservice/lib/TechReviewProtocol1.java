/*
 * Singleton wire protocol for the first tech-review service API. The private constructor pairs
 * four tech-review model classes with their transfer-object classes, and getServiceApi names
 * TechReviewServices1 as the interface served. The single instance is built when the class
 * initializes and is returned by getInstance.
 */
package com.syrobex.workflowqualityservice.lib;

import com.syrobex.datamodels.workflowquality.OrderInfo;
import com.syrobex.datamodels.workflowquality.TechReview;
import com.syrobex.datamodels.workflowquality.TechReviewActionTaken;
import com.syrobex.datamodels.workflowquality.TechReviewQualityIssue;
import com.syrobex.datamodels.workflowquality.transferobject.OrderInfoTransferObject1;
import com.syrobex.datamodels.workflowquality.transferobject.TechReviewActionTakenTransferObject1;
import com.syrobex.datamodels.workflowquality.transferobject.TechReviewQualityIssueTransferObject1;
import com.syrobex.datamodels.workflowquality.transferobject.TechReviewTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

public class TechReviewProtocol1 extends AbstractApplicationProtocol
{
    /**
     * Also "0" in TechReviewProtocol2.
     */
    private static final String MINOR_VERSION = "0";

    private static final TechReviewProtocol1 mInstance = new TechReviewProtocol1();

    /**
     * OrderInfo is paired with OrderInfoTransferObject1 here, while PeerReviewProtocol4 pairs it
     * with OrderInfoTransferObject2; each protocol keeps its own mapping.
     */
    private TechReviewProtocol1()
    {
        addTransferClass(TechReview.class,                  TechReviewTransferObject1.class);
        addTransferClass(TechReviewQualityIssue.class,      TechReviewQualityIssueTransferObject1.class);
        addTransferClass(TechReviewActionTaken.class,       TechReviewActionTakenTransferObject1.class);
        addTransferClass(OrderInfo.class,                   OrderInfoTransferObject1.class);
    }

    @Override 
    public String getMinorVersion()
    {
        return MINOR_VERSION;
    }

    @Override
    public Class<TechReviewServices1> getServiceApi()
    {
        return TechReviewServices1.class;
    }

    /**
     * Always returns the one eagerly built instance, because the constructor is private.
     */
    public static TechReviewProtocol1 getInstance()
    {
        return mInstance;
    }}
