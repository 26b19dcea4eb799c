/*
 * Version 1 of the peer review application protocol, built as an eager singleton. It registers the
 * transfer object class that carries each of four model classes, reports minor version "0", and
 * names PeerReviewServices1 as its service API.
 */
package com.syrobex.workflowqualityservice.lib;

import com.syrobex.datamodels.workflowquality.OrderInfo;
import com.syrobex.datamodels.workflowquality.PeerReview;
import com.syrobex.datamodels.workflowquality.PeerReviewActionTaken;
import com.syrobex.datamodels.workflowquality.PeerReviewOpinion;
import com.syrobex.datamodels.workflowquality.transferobject.OrderInfoTransferObject1;
import com.syrobex.datamodels.workflowquality.transferobject.PeerReviewActionTakenTransferObject1;
import com.syrobex.datamodels.workflowquality.transferobject.PeerReviewOpinionTransferObject1;
import com.syrobex.datamodels.workflowquality.transferobject.PeerReviewTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

public class PeerReviewProtocol1 extends AbstractApplicationProtocol {

	/**
	 * Created when the class loads. The constructor is private, so getInstance is the only way to
	 * obtain this object.
	 */
	private static final PeerReviewProtocol1 mInstance = new PeerReviewProtocol1();

	private static final String MINOR_VERSION = "0";

	/**
	 * Each addTransferClass call pairs a model class with the transfer object class used for it in
	 * this protocol version.
	 */
	private PeerReviewProtocol1() {
		addTransferClass(PeerReview.class, PeerReviewTransferObject1.class);
		addTransferClass(PeerReviewOpinion.class, PeerReviewOpinionTransferObject1.class);
		addTransferClass(PeerReviewActionTaken.class, PeerReviewActionTakenTransferObject1.class);
		addTransferClass(OrderInfo.class, OrderInfoTransferObject1.class);
	}

	@Override
	public String getMinorVersion() {
		return MINOR_VERSION;
	}

	@Override
	public Class<PeerReviewServices1> getServiceApi() {
		return PeerReviewServices1.class;
	}

	@SuppressWarnings("unused")
	public static PeerReviewProtocol1 getInstance() {
		return mInstance;
	}

}
