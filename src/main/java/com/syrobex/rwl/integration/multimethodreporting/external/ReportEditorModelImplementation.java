/*
 * Adapts the report editor model to whatever dictation the provider currently reports, fetching it
 * again on every call instead of storing it. The provider's value is cast to
 * MultiModalReportingDictation, so any other dictation type there throws ClassCastException.
 * selectTemplate, getSelectedTemplate and getAttributeProvider accept a missing dictation and log,
 * do nothing or return null. The initial-template-text and live-skipped methods require a current
 * dictation and throw NullPointerException without one.
 */
package com.syrobex.rwl.integration.multimethodreporting.external;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.multimethodreporting.lib.reportconversion.field.cda.AttributeProvider;
import com.syrobex.rwl.integration.multimethodreporting.external.gui.ReportEditorModel;
import com.syrobex.rwl.integration.multimethodreporting.model.MultiModalReportingDictation;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;

final class ReportEditorModelImplementation implements ReportEditorModel {

	private final DictationProvider mCurrentDictationProvider;

	public ReportEditorModelImplementation(DictationProvider currentDictationProvider) {
		mCurrentDictationProvider = currentDictationProvider;
	}

	@Override
	public void selectTemplate(MultiMethodDictationTemplate template) {
		MultiModalReportingDictation currentDictation = getCurrentDictation();
		if (currentDictation == null) {
			DebugUtilities.printTrace("No dictation, not setting the template");
			return;
		}
		DebugUtilities.printTrace("Setting selected template " + template + " for dictation " + currentDictation.getUniversalItemId());
		currentDictation.setSelectedTemplate(template);
	}

	@Override
	public MultiMethodDictationTemplate getSelectedTemplate() {
		MultiModalReportingDictation currentDictation = getCurrentDictation();
		if (currentDictation == null) {
			return null;
		}
		return currentDictation.getSelectedTemplate();
	}

	@Override
	public void setInitialTemplateText(String initialTemplateText) {
		getCurrentDictation().setInitialTemplateText(initialTemplateText);
	}

	@Override
	public String getInitialTemplateText() {
		return getCurrentDictation().getInitialTemplateText();
	}

	@Override
	public boolean wasLiveSkipped() {
		// Same precondition as the initial-text methods: with no current dictation this throws
		// NullPointerException.
		return getCurrentDictation().wasLiveSkipped();
	}

	@Override
	public AttributeProvider getAttributeProvider() {
		MultiModalReportingDictation currentDictation = getCurrentDictation();

		if (currentDictation == null) {
			DebugUtilities.printTrace("No current dictation, cannot create a CDA filler.");
			return null;
		}

		return currentDictation.getAttributeProvider();

	}

	/**
	 * Converts the provider's optional value to null when no dictation is current, which is the
	 * case the callers above test for.
	 */
	private MultiModalReportingDictation getCurrentDictation() {
		return (MultiModalReportingDictation) mCurrentDictationProvider.getCurrentDictation().orNull();
	}

}
