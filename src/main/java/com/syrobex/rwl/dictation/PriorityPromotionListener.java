/*
 * Forwards a button's action event, together with the order given at construction, to the
 * promotion listener the audio panel holds.
 */
package com.syrobex.rwl.dictation;

import com.syrobex.audio.ui.BasicAudioPanel;
import com.syrobex.audio.ui.PriorityPromotionActionListener;
import com.syrobex.datamodels.worklist.WorklistOrder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Relays the microphone's promote button to the priority promotion listener of the audio panel,
 * for the order the panel dictates.
 */
class PriorityPromotionListener implements ActionListener {

	private final BasicAudioPanel mAudioPanel;
	private final WorklistOrder mWorklistOrder;

	PriorityPromotionListener(BasicAudioPanel audioPanel, WorklistOrder worklistOrder) {
		mAudioPanel = audioPanel;
		mWorklistOrder = worklistOrder;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// The listener is looked up on each press, so one set later is still used; when there is
		// none, the press is ignored.
		PriorityPromotionActionListener promotionListener = mAudioPanel.getPromoteOrderPriorityListener();
		if (promotionListener != null) {
			promotionListener.promoteOrder(event, mWorklistOrder);
		}
	}
}
