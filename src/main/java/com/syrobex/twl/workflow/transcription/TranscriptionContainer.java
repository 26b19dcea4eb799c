/*
 * Hosts transcription panels: shows and removes them, reports the count open, and accepts a
 * tabbed-container listener.
 */
package com.syrobex.twl.workflow.transcription;

public interface TranscriptionContainer {

	void showPanel(TranscriptionPanel panel);

	void removePanel(TranscriptionPanel panel);

	int getNumberOfOpenPanels();

	void setTabbedTranscriptionContainerListener(
			TabbedTranscriptionContainer.TabbedTranscriptionContainerListener tabbedPanelExListener);
}
