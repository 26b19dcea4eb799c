/*
 * Callback a BasicAudioPanel holds to raise an order's priority; it is given the triggering event
 * and the order.
 */
package com.syrobex.audio.ui;

import com.syrobex.datamodels.worklist.WorklistOrder;

import java.awt.event.ActionEvent;

/**
 * Promotes the priority of the order an audio panel dictates, on a microphone command.
 */
public interface PriorityPromotionActionListener {

	void promoteOrder(ActionEvent event, WorklistOrder order);
}
