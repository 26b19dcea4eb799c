/*
 * Callbacks for user actions in the protocol preview: a chosen step, protocol or prior, the priors
 * toggle, a timeline reset, and protocol or prior lists about to open.
 */
package com.syrobex.viewer.layout.protocol.ui;

import MelvaVo.ModalityChronologyTag;

import Viewer.StudyInfo.Study;

import com.syrobex.viewer.layout.protocol.SequenceProtocol;

public interface RealizedProtocolPreviewSelectionListener {
	void stepSelectionChanged(StepView step);
	void protocolSelectionChanged(SequenceProtocol newSequenceProtocol);
	void protocolListWillBeVisible();
	void priorSelectionChanged(ModalityChronologyTag mctTag, Study newPrior);
	void priorListWillBeVisible();
	void resetAppliedTimeline();
	void setUseComparisonProtocol(boolean useComparison);
}
