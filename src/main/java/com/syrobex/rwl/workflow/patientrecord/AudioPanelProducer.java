/*
 * Supplies the AudioPanel for a worklist order, given the order and its workflow item id.
 */
package com.syrobex.rwl.workflow.patientrecord;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities.AudioPanel;
import com.syrobex.rwl.dictation.AudioPanelMode;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Gives the audio panel to show for an order in its patient record.
 */
public interface AudioPanelProducer {

	/**
	 * Used where there is no dictation system: every order gets a new, empty panel.
	 */
	AudioPanelProducer EMPTY_PANEL_PRODUCER = new AudioPanelProducer() {
		@Override
		public AudioPanel getAudioPanel(WorklistOrder order, UniversalWorkflowItemId orderId) {
			// A new panel is made on every call, so two patient records never share one
			// placeholder component. A Swing component can have only one parent. The anonymous
			// AudioPanel captures this panel and always reports EMPTY_PANEL mode.
			final JPanel panel = new JPanel();
			return new AudioPanel() {
				@Override
				public JComponent getComponent() {
					return panel;
				}

				@Override
				public AudioPanelMode getAudioPanelMode() {
					return AudioPanelMode.EMPTY_PANEL;
				}
			};
		}
	};

	AudioPanel getAudioPanel(WorklistOrder order, UniversalWorkflowItemId orderId);
}
