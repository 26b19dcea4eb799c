/*
 * Version 3 of the peer review protocol: an eager singleton that registers fourteen
 * model-to-transfer-object pairs, reports minor version "1" and names PeerReviewServices3 as its
 * service API. Unlike versions 1 and 2, it passes the service type as the generic argument of
 * AbstractApplicationProtocol, so the return type of getServiceApi matches that parameter.
 */
package com.syrobex.workflowqualityservice.lib;

import com.syrobex.datamodels.workflowquality.CustomUserField;
import com.syrobex.datamodels.workflowquality.CustomUserFieldLabel;
import com.syrobex.datamodels.workflowquality.OrderInfo;
import com.syrobex.datamodels.workflowquality.PeerReview;
import com.syrobex.datamodels.workflowquality.PeerReviewActionInitiator;
import com.syrobex.datamodels.workflowquality.PeerReviewActionTaken;
import com.syrobex.datamodels.workflowquality.PeerReviewCandidate;
import com.syrobex.datamodels.workflowquality.PeerReviewNotificationEvent;
import com.syrobex.datamodels.workflowquality.PeerReviewOpinion;
import com.syrobex.datamodels.workflowquality.PeerReviewScore;
import com.syrobex.datamodels.workflowquality.PeerReviewUserQuota;
import com.syrobex.datamodels.workflowquality.PersonName;
import com.syrobex.datamodels.workflowquality.Radiologist;
import com.syrobex.datamodels.workflowquality.transferobject.CustomUserFieldLabelTransferObject1;
import com.syrobex.datamodels.workflowquality.transferobject.CustomUserFieldTransferObject4;
import com.syrobex.datamodels.workflowquality.transferobject.OrderInfoTransferObject2;
import com.syrobex.datamodels.workflowquality.transferobject.PeerReviewActionInitiatorTransferObject1;
import com.syrobex.datamodels.workflowquality.transferobject.PeerReviewActionTakenTransferObject2;
import com.syrobex.datamodels.workflowquality.transferobject.PeerReviewCandidateTransferObject1;
import com.syrobex.datamodels.workflowquality.transferobject.PeerReviewNotificationEventTransferObject1;
import com.syrobex.datamodels.workflowquality.transferobject.PeerReviewOpinionTransferObject3;
import com.syrobex.datamodels.workflowquality.transferobject.PeerReviewScoreTransferObject1;
import com.syrobex.datamodels.workflowquality.transferobject.PeerReviewTransferObject4;
import com.syrobex.datamodels.workflowquality.transferobject.PeerReviewUserQuotaTransferObject1;
import com.syrobex.datamodels.workflowquality.transferobject.PersonNameTransferObject1;
import com.syrobex.datamodels.workflowquality.transferobject.RadiologistTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.workflowqualityservice.lib.transferobject.PeerReviewPriorResultTransferObject1;

public class PeerReviewProtocol3 extends AbstractApplicationProtocol<PeerReviewServices3> {

	/**
	 * Initialized when the class loads, before getInstance can be called.
	 */
	private static final PeerReviewProtocol3 mInstance = new PeerReviewProtocol3();

	/**
	 * Protocols 1 and 2 report "0"; this one reports "1".
	 */
	private static final String MINOR_VERSION = "1";

	/**
	 * Moves several types to newer transfer objects: PeerReview to 4, opinion to 3, action taken
	 * to 2, order info to 2 and custom user field to 4. Custom user field labels stay at version
	 * 1.
	 */
	private PeerReviewProtocol3() {
		addTransferClass(PeerReview.class, PeerReviewTransferObject4.class);
		addTransferClass(PeerReviewOpinion.class, PeerReviewOpinionTransferObject3.class);
		// Score and action initiator are new in this version, as are notification events,
		// candidates, prior results, user quotas, person names and radiologists below.
		addTransferClass(PeerReviewScore.class, PeerReviewScoreTransferObject1.class);
		addTransferClass(PeerReviewActionInitiator.class, PeerReviewActionInitiatorTransferObject1.class);
		addTransferClass(PeerReviewActionTaken.class, PeerReviewActionTakenTransferObject2.class);
		addTransferClass(OrderInfo.class, OrderInfoTransferObject2.class);
		addTransferClass(CustomUserField.class, CustomUserFieldTransferObject4.class);
		addTransferClass(CustomUserFieldLabel.class, CustomUserFieldLabelTransferObject1.class);
		addTransferClass(PeerReviewNotificationEvent.class, PeerReviewNotificationEventTransferObject1.class);
		addTransferClass(PeerReviewCandidate.class, PeerReviewCandidateTransferObject1.class);
		// PeerReviewPriorResult from this package is sent as PeerReviewPriorResultTransferObject1,
		// and PeerReviewCandidate is mapped above for the value it wraps.
		addTransferClass(PeerReviewPriorResult.class, PeerReviewPriorResultTransferObject1.class);
		addTransferClass(PeerReviewUserQuota.class, PeerReviewUserQuotaTransferObject1.class);
		addTransferClass(PersonName.class, PersonNameTransferObject1.class);
		addTransferClass(Radiologist.class, RadiologistTransferObject1.class);
	}

	@Override
	public String getMinorVersion() {
		return MINOR_VERSION;
	}

	@Override
	public Class<PeerReviewServices3> getServiceApi() {
		return PeerReviewServices3.class;
	}

	/**
	 * Returns the single shared instance, which PeerReviewClient lists second, after version 4.
	 */
	public static PeerReviewProtocol3 getInstance() {
		return mInstance;
	}
}
