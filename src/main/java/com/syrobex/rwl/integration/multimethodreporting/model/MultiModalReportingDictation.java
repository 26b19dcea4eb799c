/*
 * Declares the operations a caller runs on one dictation. They cover switching between live and
 * interactive modes, suspending and resuming, requesting drafts, reading, setting and finalizing
 * report text, and exposing audio files, waveform and position. It also carries order, template,
 * resident workflow, diagnostic-code and draft data. The interface holds no state of its own;
 * every value behind these getters and setters lives in the implementing class.
 */
package com.syrobex.rwl.integration.multimethodreporting.model;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCode;
import com.syrobex.datamodels.worklist.DictationRequestReportClass;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklistcommon.dictationdata.DraftType;
import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.lib.desktoputilities.audio.ui.WaveformBuffer;
import com.syrobex.lib.desktoputilities.quicktext.gui.control.QuickTextControlModel;
import com.syrobex.lib.guiutilities.rx.component.RxComponent;
import com.syrobex.multimethodreporting.lib.reportconversion.field.cda.AttributeProvider;
import com.syrobex.rwl.diagnosticcoding.SelectedDiagnosticCodes;
import com.syrobex.rwl.dictation.ReportContent;
import com.syrobex.rwl.integration.multimethodreporting.external.gui.DisplayStrategy;
import com.syrobex.rwl.multimethodreporting.DictationType;
import com.syrobex.rwl.multimethodreporting.MultiMethodConfirmation;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationException;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.rwl.multimethodreporting.MultiMethodDraftData;
import com.syrobex.rwl.multimethodreporting.OrderInfo;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowParameters;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowReviewers;

import java.io.File;
import java.util.List;

public interface MultiModalReportingDictation {

	boolean hasDraftRequestFailed();

	void setDraftRequestFailed(boolean draftRequestFailed);

	boolean isLive();

	/**
	 * skipLive, switchToInteractive, suspend, resume, requestDraft, flushDataForDraft and
	 * setLockInfo are the only members declaring the checked MultiMethodDictationException, so
	 * each call to them must catch or rethrow it.
	 */
	void skipLive() throws MultiMethodDictationException;

	boolean isInteractive();

	void switchToInteractive(boolean needsUserConfirmation) throws MultiMethodDictationException;

	void close();

	String getExternalId();

	void suspend() throws MultiMethodDictationException;

	void resume() throws MultiMethodDictationException;

	StreamerState getStreamerState();

	/**
	 * Report text has separate general and GUI getters, so an implementation may hand the GUI
	 * different content, while setReportText takes a plain String rather than ReportContent.
	 */
	ReportContent getReportText();

	ReportContent getReportTextForGui();

	void requestDraft() throws MultiMethodDictationException;

	void discardAudio();

	void setReportText(String reportContent);

	File getAudioFile();

	File getEditStreamAudioFile();

	WaveformBuffer getWaveformData();

	long getAudioPosition();

	MultiMethodConfirmation confirmClosing();

	void setOrderInfo(OrderInfo orderInfo);

	OrderInfo getOrderInfo();

	DictationType getDictationType();

	boolean isAddendum();

	DisplayStrategy getDisplayStrategy();

	void flushDataForDraft() throws MultiMethodDictationException;

	AttributeProvider getAttributeProvider();

	List<String> getFilteredTemplateIds();

	void setFilteredTemplateIds(List<String> filteredTemplateIds);

	void failed();

	/**
	 * Signing and transcription each get their own finalize call returning ReportContent, so the
	 * text can be prepared differently for each path.
	 */
	ReportContent finalizeReportTextForSigning();

	ReportContent finalizeReportTextForTranscription();

	UniversalWorkflowItemId getUniversalItemId();

	boolean wasLiveSkipped();

	boolean wasVoiceProcessedInInteractive();

	boolean isAudioSilent();

	void setInitialTemplateText(String text);

	String getInitialTemplateText();

	MultiMethodDictationTemplate getSelectedTemplate();

	void setSelectedTemplate(MultiMethodDictationTemplate selectedTemplate);

	void setResidentWorkflowParameters(ResidentWorkflowParameters workflowParameters);

	ResidentWorkflowParameters getResidentWorkflowParameters();

	/**
	 * These use Guava's Optional, not java.util.Optional: check with isPresent() and read with
	 * get() or or(default), since orElse does not exist on it.
	 */
	Optional<ResidentWorkflowReviewers> getOverreadReviewers();

	void setOverreadReviewers(Optional<ResidentWorkflowReviewers> overreadReviewers);

	Optional<DictationRequestReportClass> getDictationRequestReportClass();

	Optional<ImmutableSet<DiagnosticCode>> getNewDiagnosticCodes();

	/**
	 * Selected and initial diagnostic codes are kept as separate values with separate setters, so
	 * the starting set stays available next to the current one.
	 */
	SelectedDiagnosticCodes getSelectedDiagnosticCodes();

	SelectedDiagnosticCodes getInitialDiagnosticCodes();

	void setSelectedDiagnosticCodes(SelectedDiagnosticCodes selectedDiagnosticCodes);

	void setInitialDiagnosticCodes(SelectedDiagnosticCodes initialDiagnosticCodes);

	Optional<DraftType> getDraftTypeUsedForInitialization();

	/**
	 * The dictation type and draft data have no setters of their own; both are set together here,
	 * with the draft data allowed to be absent.
	 */
	void setLockInfo(DictationType dictationType, Optional<MultiMethodDraftData> draftData)
		throws MultiMethodDictationException;

	Optional<MultiMethodDraftData> getMultiMethodDraftData();

	RxComponent<QuickTextControlModel> getQuickTextControlComponent();
}
