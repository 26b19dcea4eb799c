/*
 * Keeps two kinds of state for PowerScribe dictations. One is metadata for each open dictation,
 * keyed by leading accession number. The other is the report data captured when each report (keyed
 * by mroId) was first opened, so callers can later tell whether the user changed it or whether it
 * started empty. Every public method is synchronized on the cache, so both maps are read and
 * written under one lock. setOriginalReportData must run for an mroId before
 * reportHasBeenModifiedByUser or reportWasEmptyInitially, which throw otherwise. closeDictation
 * drops the dictation entry and the given mroIds' baselines, so a reopened report can record a
 * fresh baseline.
 */
package com.syrobex.rwl.integration.powerscribe.bidirectional;

import static com.syrobex.rwl.integration.powerscribe.bidirectional.BiDirectionalPowerscribeDictationSystemUtilities.printTrace;

import com.google.common.collect.Maps;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.integrations.dictation.powerscribe.ReportText;
import com.syrobex.rwl.integration.powerscribe.bidirectional.BiDirectionalPowerscribeDictationSystemUtilities.PowerScribeDictationStateEnum;

import java.util.Collection;
import java.util.Map;
import java.util.Objects;

import javax.swing.Action;

class BiDirectionalPowerScribeDictationCache {
	/**
	 * Keyed by leading accession number. Metadata is immutable, so each change stores a new
	 * instance.
	 */
	private final Map<String, PowerScribeDictationMetadata> mOpenedDictations = Maps.newHashMap();
	/**
	 * Baseline report data per mroId, written once and kept until closeDictation removes it.
	 */
	private final Map<Integer, ReportData> mInitialReportData = Maps.newHashMap();

	public BiDirectionalPowerScribeDictationCache() {
		super();
	}

	public synchronized void setOriginalReportData(int mroId, ReportData reportData) {
		// First write wins. If report 42 was stored with empty text and 0 ms of audio, a later
		// call carrying dictated text is ignored, so later comparisons still measure against the
		// state at opening.
		if (mInitialReportData.containsKey(mroId)) {
			/* do not update report data once saved */
			return;
		}

		printTrace("Adding initial report data for mroid " + mroId);
		mInitialReportData.put(mroId, reportData);
	}

	public synchronized boolean reportHasBeenModifiedByUser(int mroId, ReportData currentReportData) {
		if (null == currentReportData) {
			throw new IllegalArgumentException("CurrentReportData cannot be null");
		}

		ReportData initialReportData = mInitialReportData.get(mroId);

		if (null == initialReportData) {
			throw new IllegalArgumentException("Unknown mroId in the cache: " + mroId);
		}

		// Relies on ReportData.equals, so a change in either text or audio length counts as a
		// modification: the same text with 1200 ms of audio against a 0 ms baseline returns true.
		return !initialReportData.equals(currentReportData);
	}

	public synchronized boolean reportWasEmptyInitially(int mroId) {
		ReportData reportData = mInitialReportData.get(mroId);
		if (null == reportData) {
			// Also thrown after closeDictation has removed this mroId's baseline.
			throw new IllegalStateException("Report was never opened");
		}

		return reportData.isEmpty();
	}

	public synchronized void updateDictationState(WorkflowItemId workflowItemId, PowerScribeDictationStateEnum state) {
		printTrace("Updating dictation state to " + state + " for " + workflowItemId);

		// Reusing the existing entry keeps any addendum action set earlier across state changes; a
		// new entry starts with no action.
		PowerScribeDictationMetadata state1 = getDictationMetadata(workflowItemId.getAccessionNumber());

		if (null == state1) {
			state1 = new PowerScribeDictationMetadata(state, workflowItemId, null);
		}

		// The stored copy carries both the new state and the latest workflow item id, so an
		// existing entry's id is refreshed too.
		mOpenedDictations.put(workflowItemId.getAccessionNumber(),
				state1.withState(state).withWorkflowItemId(workflowItemId));
	}

	/**
	 * The caller supplies the mroIds because the cache keeps no link between an accession number
	 * and its mroIds.
	 */
	public synchronized void closeDictation(String accessionNumber, Collection<Integer> mroIds) {
		printTrace("Clearing cache state for leading acc#" + accessionNumber);

		mOpenedDictations.remove(accessionNumber);
		cleanInitialReports(mroIds);
	}

	public synchronized boolean isDictationOpened(String leadingAccessionNumber) {
		return mOpenedDictations.containsKey(leadingAccessionNumber);
	}

	public synchronized boolean isInitialReportDataPresent(int mroId) {
		return mInitialReportData.containsKey(mroId);
	}

	public synchronized PowerScribeDictationMetadata getDictationMetadata(String leadingAccessionNumber) {
		return mOpenedDictations.get(leadingAccessionNumber);
	}

	public synchronized void setAddendumAction(String leadingAccessionNumber, Action addendumAction) {
		PowerScribeDictationMetadata metadata = getDictationMetadata(leadingAccessionNumber);

		if (null == metadata) {
			// The dictation must already have been registered through updateDictationState; this
			// throws with no message otherwise.
			throw new IllegalStateException();
		}

		mOpenedDictations.put(leadingAccessionNumber, metadata.withClickHereToAddendumAction(addendumAction));
	}

	private void cleanInitialReports(Collection<Integer> mroIds) {
		printTrace("Clearing cached original report text for mroIds: " + mroIds);

		for (Integer mroId : mroIds) {
			// An mroId with no stored baseline is skipped by remove without error.
			mInitialReportData.remove(new Integer(mroId));
		}
	}

	/**
	 * What is known of an open dictation: its state, the order it belongs to and the action that
	 * starts an addendum on it. Immutable; the with methods return changed copies.
	 */
	static final class PowerScribeDictationMetadata {
		private final PowerScribeDictationStateEnum mState;
		private final WorkflowItemId mWorkflowItemId;
		private final Action mClickHereToAddendumAction;

		PowerScribeDictationMetadata(PowerScribeDictationStateEnum state, WorkflowItemId workflowItemId,
				Action clickHereToAddendumAction) {
			mState = state;
			mWorkflowItemId = workflowItemId;
			mClickHereToAddendumAction = clickHereToAddendumAction;
		}

		PowerScribeDictationStateEnum getState() {
			return mState;
		}

		WorkflowItemId getAssociatedWorkflowItemId() {
			return mWorkflowItemId;
		}

		/**
		 * An order in the warning state cannot be dictated here.
		 */
		boolean isReadOnly() {
			return mState == PowerScribeDictationStateEnum.WARNING;
		}

		PowerScribeDictationMetadata withState(PowerScribeDictationStateEnum state) {
			return new PowerScribeDictationMetadata(state, mWorkflowItemId, mClickHereToAddendumAction);
		}

		PowerScribeDictationMetadata withWorkflowItemId(WorkflowItemId workflowItemId) {
			return new PowerScribeDictationMetadata(mState, workflowItemId, mClickHereToAddendumAction);
		}

		PowerScribeDictationMetadata withClickHereToAddendumAction(Action clickHereToAddendumAction) {
			return new PowerScribeDictationMetadata(mState, mWorkflowItemId, clickHereToAddendumAction);
		}
	}

	/**
	 * A report's text and the length of its audio. Two report data are equal when both are.
	 */
	static final class ReportData {
		private final ReportText mReportText;
		private final int mAudioLengthInMilliseconds;

		ReportData(ReportText reportText, int audioLengthInMilliseconds) {
			mReportText = reportText;
			mAudioLengthInMilliseconds = audioLengthInMilliseconds;
		}

		/**
		 * No text and no audio.
		 */
		boolean isEmpty() {
			// The text counts as empty when the ReportText, its string, or the string's content is
			// missing. Both text and audio must be empty, so empty text with 500 ms of audio is
			// not empty.
			return (mReportText == null || mReportText.getReportText() == null || mReportText.getReportText().isEmpty())
					&& mAudioLengthInMilliseconds == 0;
		}

		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof ReportData)) {
				return false;
			}
			ReportData other = (ReportData) obj;
			return Objects.equals(mReportText, other.mReportText)
					&& mAudioLengthInMilliseconds == other.mAudioLengthInMilliseconds;
		}

		@Override
		public int hashCode() {
			return Objects.hash(mReportText, mAudioLengthInMilliseconds);
		}

		@Override
		public String toString() {
			return "ReportData[" + mReportText + ", " + mAudioLengthInMilliseconds + "ms]";
		}
	}
}
