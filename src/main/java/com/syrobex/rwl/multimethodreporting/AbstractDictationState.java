/*
 * Base for dictation states that holds only a display name. Its setters ignore their input.
 * Getters for report data, and restoreUIState, throw IllegalStateException; the optional getters
 * return absent instead. Subclasses override what applies once a dictation is loaded.
 * DictationStateManagerImpl's INITIAL and CLOSED states use these defaults unchanged, so calling a
 * throwing getter in either state fails.
 */
package com.syrobex.rwl.multimethodreporting;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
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

public abstract class AbstractDictationState implements DictationState
{
	private final String mStateName;

	/**
	 * A null name is rejected at construction; the name is what toString returns.
	 */
	public AbstractDictationState(String stateName)
	{
		mStateName = Preconditions.checkNotNull(stateName);
	}

	@Override
	public void setOrderInfo(OrderInfo orderInfo)
	{
	}

	@Override
	public void setLockInfo(DictationType dictationType, Optional<MultiMethodDraftData> draftData)
	{
	}

	@Override
	public void setTemplates(ImmutableSet<MultiMethodDictationTemplate> templates)
	{
	}

	@Override
	public void setFilteredTemplateIds(ImmutableList<String> templateIds)
	{
	}

	@Override
	public File getAudioFile()
	{
		throw createNotLoadedException();
	}

	@Override
	public ReportContent getReportText()
	{
		throw createNotLoadedException();
	}

	/**
	 * Null signals that no closing was done, matching the interface contract for states that are
	 * not loaded.
	 */
	@Override
	public MultiMethodConfirmation confirmClosing()
	{
		return null;
	}

	@Override
	public String toString()
	{
		return mStateName;
	}

	@Override
	public void setResidentWorkflowParameters(ResidentWorkflowParameters residentWorkflowParameters)
	{
	}

	@Override
	public Optional<ResidentWorkflowReviewers> getOverreadReviewers()
	{
		throw createNotLoadedException();
	}

	@Override
	public Optional<DictationRequestReportClass> getDictationRequestReportClass()
	{
		throw createNotLoadedException();
	}

	@Override
	public SelectedDiagnosticCodes getSelectedDiagnosticCodes()
	{
		throw createNotLoadedException();
	}

	@Override
	public void setSelectedDiagnosticCode(SelectedDiagnosticCodes codeData)
	{
	}

	@Override
	public SelectedDiagnosticCodes getInitialDiagnosticCodes()
	{
		throw createNotLoadedException();
	}

	@Override
	public void setInitialDiagnosticCode(SelectedDiagnosticCodes initialDiagnosticCodes)
	{
	}

	/**
	 * Returns absent rather than throwing, so callers can ask without first checking whether the
	 * dictation is loaded.
	 */
	@Override
	public Optional<ImmutableSet<DiagnosticCode>> getNewDiagnosticCodes()
	{
		return Optional.absent();
	}

	@Override
	public void restoreUIState()
	{
		throw createNotLoadedException();
	}

	@Override
	public Optional<DraftType> getDraftType()
	{
		return Optional.absent();
	}

	@Override
	public Optional<DictationType> getOptionalDictationType()
	{
		return Optional.absent();
	}

	/**
	 * Builds a new exception on each call, all with the same message.
	 */
	private static IllegalStateException createNotLoadedException()
	{
		return new IllegalStateException("Should not be called if dictation is not loaded");
	}
}
