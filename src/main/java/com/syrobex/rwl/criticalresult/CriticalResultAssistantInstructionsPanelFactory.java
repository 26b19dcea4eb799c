/*
 * Creates the instructions panel placed beside the send-to-assistant option.
 */
package com.syrobex.rwl.criticalresult;

public interface CriticalResultAssistantInstructionsPanelFactory {
	CriticalResultsInstructionsPanel createAssistantInstructionsPanel();
}
