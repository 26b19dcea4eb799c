package com.syrobex.rwl.multimethodreporting;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCode;
import com.syrobex.datamodels.worklist.DictationRequestReportClass;
import com.syrobex.datamodels.worklistcommon.dictationdata.DraftType;
import com.syrobex.rwl.diagnosticcoding.SelectedDiagnosticCodes;
import com.syrobex.rwl.dictation.ReportContent;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowParameters;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowReviewers;

import java.io.File;

/**
 * State of one order's dictation session. In AbstractDictationState, the base for these states,
 * setters are ignored and getters of loaded data throw IllegalStateException. Getters of optional
 * data return absent there. Each state overrides only what it supports. Callers must check the
 * current state before reading report text, audio, reviewers or diagnostic codes.
 */
public interface DictationState
{
	/**
	 * Set the selected order.
	 *
	 * @param orderInfo data about an order.
	 */
	void setOrderInfo(OrderInfo orderInfo);

	/**
	 * This method is called when all dictation accounting
	 * has been completed and this order is ready to be worked on.
	 *
	 * @param dictationType The type of this dictation session.
	 * @param draft         A possible draft.
	 */
	void setLockInfo(DictationType dictationType, Optional<MultiMethodDraftData> draft);

	/**
	 * Called when templates are loaded from the repository.
	 */
	void setTemplates(ImmutableSet<MultiMethodDictationTemplate> templates);

	void setFilteredTemplateIds(ImmutableList<String> filteredTemplateIds);

	void setResidentWorkflowParameters(ResidentWorkflowParameters residentWorkflowParameters);

	Optional<ResidentWorkflowReviewers> getOverreadReviewers();

	Optional<DictationRequestReportClass> getDictationRequestReportClass();

	SelectedDiagnosticCodes getSelectedDiagnosticCodes();

	void setSelectedDiagnosticCode(SelectedDiagnosticCodes codeData);

	SelectedDiagnosticCodes getInitialDiagnosticCodes();

	void setInitialDiagnosticCode(SelectedDiagnosticCodes initialDiagnosticCodes);

	/**
	 * @return may return absent if we are not loaded
	 */
	Optional<ImmutableSet<DiagnosticCode>> getNewDiagnosticCodes();

	/**
	 * Get the audio file of this dictation.
	 */
	File getAudioFile();

	/**
	 * Get the printable content of the report.
	 */
	ReportContent getReportText();


	/**
	 * Close this dictation iff it is loaded.
	 *
	 * returns confirmation or null if no closing was done
	 */
	MultiMethodConfirmation confirmClosing();

	/**
	 * Restore a UI state.
	 */
	void restoreUIState();

	/**
	 * Retrieve the current draft type of dictation session or absent.
	 */
	Optional<DraftType> getDraftType();

	/**
	 * Not all states have DictationType.
	 */
	Optional<DictationType> getOptionalDictationType();
}
