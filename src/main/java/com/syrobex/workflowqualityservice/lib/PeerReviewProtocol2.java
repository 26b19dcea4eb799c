/*
 * Version 2 of the peer review protocol: an eager singleton with minor version "0" and
 * PeerReviewServices2 as its service API.
 */
package com.syrobex.workflowqualityservice.lib;

import com.syrobex.datamodels.workflowquality.CustomUserField;
import com.syrobex.datamodels.workflowquality.CustomUserFieldLabel;
import com.syrobex.datamodels.workflowquality.OrderInfo;
import com.syrobex.datamodels.workflowquality.PeerReview;
import com.syrobex.datamodels.workflowquality.PeerReviewActionTaken;
import com.syrobex.datamodels.workflowquality.PeerReviewOpinion;
import com.syrobex.datamodels.workflowquality.transferobject.CustomUserFieldLabelTransferObject1;
import com.syrobex.datamodels.workflowquality.transferobject.CustomUserFieldTransferObject2;
import com.syrobex.datamodels.workflowquality.transferobject.OrderInfoTransferObject1;
import com.syrobex.datamodels.workflowquality.transferobject.PeerReviewActionTakenTransferObject1;
import com.syrobex.datamodels.workflowquality.transferobject.PeerReviewOpinionTransferObject1;
import com.syrobex.datamodels.workflowquality.transferobject.PeerReviewTransferObject2;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

public class PeerReviewProtocol2 extends AbstractApplicationProtocol {

	/**
	 * Built once when the class loads; getInstance returns this same object.
	 */
	private static final PeerReviewProtocol2 mInstance = new PeerReviewProtocol2();

	private static final String MINOR_VERSION = "0";

	/**
	 * Differs from version 1 in sending PeerReview as PeerReviewTransferObject2 and in adding
	 * custom user fields and their labels. Opinion, action taken and order info keep their version
	 * 1 transfer objects.
	 */
	private PeerReviewProtocol2() {
		addTransferClass(PeerReview.class, PeerReviewTransferObject2.class);
		addTransferClass(PeerReviewOpinion.class, PeerReviewOpinionTransferObject1.class);
		addTransferClass(PeerReviewActionTaken.class, PeerReviewActionTakenTransferObject1.class);
		addTransferClass(OrderInfo.class, OrderInfoTransferObject1.class);
		addTransferClass(CustomUserField.class, CustomUserFieldTransferObject2.class);
		addTransferClass(CustomUserFieldLabel.class, CustomUserFieldLabelTransferObject1.class);
	}

	@Override
	public String getMinorVersion() {
		return MINOR_VERSION;
	}

	/**
	 * Returns the service interface class paired with this protocol version.
	 */
	@Override
	public Class<PeerReviewServices2> getServiceApi() {
		return PeerReviewServices2.class;
	}

	@SuppressWarnings("unused")
	public static PeerReviewProtocol2 getInstance() {
		return mInstance;
	}

}
