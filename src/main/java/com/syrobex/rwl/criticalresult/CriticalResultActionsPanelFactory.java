/*
 * Creates an actions panel, optionally wired to an assistant instructions panel.
 */
package com.syrobex.rwl.criticalresult;

import com.google.common.base.Optional;

public interface CriticalResultActionsPanelFactory {
	CriticalResultActionsPanel createActionsPanel(Optional<CriticalResultsInstructionsPanel> assistantInstructionPanel);
}
