/*
 * Contract between a dictation screen's presenter and the code that loads and closes a dictation.
 * The caller feeds in order info, the dictation type, the audio streamer state, templates and
 * report content. It reads back the audio file, the report content, the chosen template and the
 * overread reviewers. Lifetime handling comes from RxDestroyable.
 */
package com.syrobex.rwl.multimethodreporting.ui;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklistcommon.dictationdata.DraftType;
import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.lib.guiutilities.rx.RxDestroyable;
import com.syrobex.rwl.dictation.ReportContent;
import com.syrobex.rwl.multimethodreporting.DictationType;
import com.syrobex.rwl.multimethodreporting.MultiMethodConfirmation;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.rwl.multimethodreporting.OrderInfo;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowParameters;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowReviewers;

import java.io.File;

public interface DictationViewModel extends RxDestroyable {

	void setOrderInfo(OrderInfo orderInfo);

	void setDictationType(DictationType dictationType);

	void setStreamerState(StreamerState streamerState);

	void setReportTemplates(ImmutableList<MultiMethodDictationTemplate> templateInfos);

	/**
	 * The template the user chose, otherwise <code>Absent</code> will be returned
	 */
	Optional<MultiMethodDictationTemplate> getSelectedTemplate();

	/**
	 * Template to select.
	 */
	void setSelectedTemplate(Optional<MultiMethodDictationTemplate> template);

	File getAudioContent();

	ReportContent getReportContent();

	void setReportContent(ReportContent reportContent);

	/**
	 * In DictationPresenter a null result means there is neither audio nor text to save.
	 */
	MultiMethodConfirmation confirmClosing(Optional<DraftType> draftType);

	void setResidentWorkflowParameters(ResidentWorkflowParameters residentWorkflowParameters);

	Optional<ResidentWorkflowReviewers> getOverreadReviewers();

	void restoreUIState();

	void requestEditorFocus();
}
