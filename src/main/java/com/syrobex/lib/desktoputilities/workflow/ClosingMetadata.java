/*
 * Describes one piece of pending work that must be dealt with before an item closes: a
 * ClosingContext that groups the work for display, a reason string, and either a CloseCommand
 * (with optional ButtonLabelOverrides) or a ReadyToCloseCommand. Instances are immutable. The two
 * public constructors build the close-command form and createNonReadyToCloseMedatadata builds the
 * ready-to-close-command form. All three go through one private constructor that refuses to mix
 * the two forms. ClosingContext supplies singular and plural display names and uses
 * DICTATION_SYSTEM_CONTEXTS to tell dictation contexts from the others.
 */
package com.syrobex.lib.desktoputilities.workflow;

import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * A summary of pending work to be performed when closing an item.
 *
 * Each metadata has a {@link ClosingContext}, a reason, and either a {@link CloseCommand} (optionally with
 * {@link ButtonLabelOverrides}) or a {@link ReadyToCloseCommand}, but never both.
 */
public class ClosingMetadata {

	/**
	 * Immutable list of the nine contexts that isDictationContext reports as dictation systems;
	 * any context not listed here, such as MULTI_METHOD_DICTATION_CANNOT_SAVE or
	 * RECALLED_DICTATION_OPEN_REFUSE_CLOSE, answers false even though its name mentions dictation.
	 */
	static final List<ClosingContext> DICTATION_SYSTEM_CONTEXTS = ImmutableList.of(ClosingContext.THIRD_PARTY_DICTATION,
			ClosingContext.INTELEDICTATION, ClosingContext.WINSCRIBE, ClosingContext.BIDIRECTIONAL_POWERSCRIBE,
			ClosingContext.BIDIRECTIONAL_RADWHERE, ClosingContext.UNIDIRECTIONAL_POWERSCRIBE,
			ClosingContext.UNIDIRECTIONAL_RADWHERE, ClosingContext.MULTI_METHOD_DICTATION,
			ClosingContext.FLUENCY_FOR_IMAGING);

	private final ClosingContext mContext;
	private final String mReason;
	/**
	 * Set only through the public constructors, and therefore null whenever mReadyToCloseCommand
	 * is set.
	 */
	private final CloseCommand mCommand;
	private final ButtonLabelOverrides mCustomButtonCommand;
	/**
	 * Non-null only for metadata built by createNonReadyToCloseMedatadata with a non-null command;
	 * its presence is what makes isReadyToClose return false.
	 */
	private final ReadyToCloseCommand mReadyToCloseCommand;

	/**
	 * Builds metadata that holds up closing; the close command and button overrides are passed as
	 * null, so the private constructor's check cannot throw on this path.
	 */
	public static ClosingMetadata createNonReadyToCloseMedatadata(ClosingContext context, String reason,
			ReadyToCloseCommand readyToCloseCommand) {
		return new ClosingMetadata(context, reason, readyToCloseCommand, null, null);
	}

	public ClosingMetadata(ClosingContext context, String reason, CloseCommand command) {
		this(context, reason, null, command, null);
	}

	/**
	 * Passes a null ReadyToCloseCommand, so the result always reports isReadyToClose as true; a
	 * null customButtonCommand is accepted and simply leaves hasCustomButtons false.
	 */
	public ClosingMetadata(ClosingContext context, String reason, CloseCommand command,
			ButtonLabelOverrides customButtonCommand) {
		this(context, reason, null, command, customButtonCommand);
	}

	private ClosingMetadata(ClosingContext context, String reason, ReadyToCloseCommand readyToCloseCommand,
			CloseCommand command, ButtonLabelOverrides customButtonCommand) {
		// Enforces the either-or rule: a ReadyToCloseCommand may not be combined with a
		// CloseCommand or with button overrides, and any such combination throws. Null on both
		// sides passes the check.
		if (readyToCloseCommand != null && (command != null || customButtonCommand != null)) {
			throw new IllegalStateException("The three commands cannot be NOT null at the same time");
		}

		this.mContext = context;
		this.mReason = reason;
		this.mReadyToCloseCommand = readyToCloseCommand;
		this.mCustomButtonCommand = customButtonCommand;
		this.mCommand = command;
	}

	/**
	 * @return the reason describing the pending work
	 */
	public String getReason() {
		return this.mReason;
	}

	public CloseCommand getCloseCommand() {
		return this.mCommand;
	}

	public ReadyToCloseCommand getReadyToCloseCommand() {
		return this.mReadyToCloseCommand;
	}

	/**
	 * True whenever no ReadyToCloseCommand is attached, which includes every instance built
	 * through the public constructors; metadata from createNonReadyToCloseMedatadata with a
	 * non-null command returns false.
	 */
	public boolean isReadyToClose() {
		return this.mReadyToCloseCommand == null;
	}

	public ClosingContext getContext() {
		return this.mContext;
	}

	public boolean hasCustomButtons() {
		return this.mCustomButtonCommand != null;
	}

	/**
	 * Lenient accessor that returns null when no overrides were given, unlike getCustomButtons,
	 * which throws in that case.
	 */
	public ButtonLabelOverrides getCustomButtonCloseCommand() {
		return this.mCustomButtonCommand;
	}

	/**
	 * Strict accessor: callers must check hasCustomButtons first, because a missing override
	 * raises IllegalStateException here instead of returning null.
	 */
	public ButtonLabelOverrides getCustomButtons() {
		if (!this.hasCustomButtons()) {
			throw new IllegalStateException(
					"Use hasCustomButtons before calling this method to ensure that you have buttons available.");
		}
		return this.mCustomButtonCommand;
	}

	@Override
	public String toString() {
		// Only the reason and context appear in the text; the commands and button overrides are
		// left out.
		return "ClosingMetadata: reason:[" + this.getReason() + "] with context: " + this.getContext();
	}

	/**
	 * Represents a list of workflow contexts. Using this enum ensures that the workflow module is able to deliver
	 * consistent messages about logically grouped contexts of open and unsaved data to the users.
	 */
	public enum ClosingContext {
		/**
		 * Each constant passes a singular and a plural display name, looked up through
		 * WorkflowLocalization once when the enum is initialized and then kept in final fields.
		 * Several constants, such as KEY_IMAGE and BIDIRECTIONAL_POWERSCRIBE, use the same key for
		 * both, so their singular and plural names are identical.
		 */
		THIRD_PARTY_DICTATION( //
				WorkflowLocalization.getString("ClosingMetadata.ThirdPartyDictation.Singular.Message"), //
				WorkflowLocalization.getString("ClosingMetadata.ThirdPartyDictation.Plural.Message")), //
		INTELEDICTATION( //
				WorkflowLocalization.getString("ClosingMetadata.Inteledictation.Singular.Message"), //
				WorkflowLocalization.getString("ClosingMetadata.Inteledictation.Plural.Message")), //
		WINSCRIBE( //
				WorkflowLocalization.getString("ClosingMetadata.WinScribeDictation.Singular.Message"), //
				"WinScribe dictations"), //
		BIDIRECTIONAL_POWERSCRIBE( //
				WorkflowLocalization.getString("ClosingMetadata.BidirectionalPowerScribe.Message"), //
				WorkflowLocalization.getString("ClosingMetadata.BidirectionalPowerScribe.Message")), //
		IMPRESSION( //
				WorkflowLocalization.getString("ClosingMetadata.Impression.Singular.Message"), //
				WorkflowLocalization.getString("ClosingMetadata.Impression.Plural.Message")), //
		KEY_IMAGE( //
				WorkflowLocalization.getString("ClosingMetadata.KeyImages.Message"), //
				WorkflowLocalization.getString("ClosingMetadata.KeyImages.Message")), //
		TEACHING_CASE_IMAGE( //
				WorkflowLocalization.getString("ClosingMetadata.TeachingCaseImages.Message"), //
				WorkflowLocalization.getString("ClosingMetadata.TeachingCaseImages.Message")), //
		USER_PREFERENCE( //
				WorkflowLocalization.getString("ClosingMetadata.UserPreference.Singular.Message"), //
				WorkflowLocalization.getString("ClosingMetadata.UserPreference.Plural.Message")), //
		PEER_REVIEW( //
				WorkflowLocalization.getString("ClosingMetadata.PeerReview.Singular.Message"), //
				WorkflowLocalization.getString("ClosingMetadata.PeerReview.Plural.Message")), //
		TECH_REVIEW( //
				WorkflowLocalization.getString("ClosingMetadata.ImagequalityReview.Singular.Message"), //
				WorkflowLocalization.getString("ClosingMetadata.ImagequalityReview.Plural.Message")), //
		CRITICAL_RESULT( //
				WorkflowLocalization.getString("ClosingMetadata.CriticalResultCommunication.Singular.Message"), //
				WorkflowLocalization.getString("ClosingMetadata.CriticalResultCommunication.Plural.Message")), //
		ORDER_NOTE( //
				WorkflowLocalization.getString("ClosingMetadata.OrderNote.Singular.Message"), //
				WorkflowLocalization.getString("ClosingMetadata.OrderNote.Plural.Message")), //
		BIDIRECTIONAL_RADWHERE( //
				WorkflowLocalization.getString("ClosingMetadata.BidirectionalRadWhereDictation.Message"), //
				WorkflowLocalization.getString("ClosingMetadata.BidirectionalRadWhereDictation.Message")), //
		UNIDIRECTIONAL_POWERSCRIBE( //
				WorkflowLocalization.getString("ClosingMetadata.UnidirectionalPowerScribeDictation.Message"), //
				WorkflowLocalization.getString("ClosingMetadata.UnidirectionalPowerScribeDictation.Message")), //
		UNIDIRECTIONAL_RADWHERE( //
				WorkflowLocalization.getString("ClosingMetadata.UnidirectionalRadWhereDictation.Message"), //
				WorkflowLocalization.getString("ClosingMetadata.UnidirectionalRadWhereDictation.Message")), //
		EXTERNAL_PEER_REVIEW( //
				WorkflowLocalization.getString("ClosingMetadata.ExternalPeerReview.Singular.Message"), //
				WorkflowLocalization.getString("ClosingMetadata.ExternalPeerReview.Plural.Message")), //
		MULTI_METHOD_DICTATION( //
				WorkflowLocalization.getString("ClosingMetadata.MultiMethodDictation.Singular.Message"), //
				WorkflowLocalization.getString("ClosingMetadata.MultiMethodDictation.Plural.Message")), //
		MULTI_METHOD_DICTATION_CANNOT_SAVE( //
				WorkflowLocalization.getString("ClosingMetadata.MultiMethodDictationCannotSave.Singular.Message"), //
				WorkflowLocalization
						.getString("ClosingMetadata.ClosingMetadata.MultiMethodDictationCannotSave.Plural.Message")), //
		TRANSCRIPTION( //
				WorkflowLocalization.getString("ClosingMetadata.Transcription.Singular.Message"), //
				WorkflowLocalization.getString("ClosingMetadata.Transcription.Plural.Message")), //
		SIGNING_WORKLIST( //
				WorkflowLocalization.getString("ClosingMetadata.SighingWorklist.Singular.Message"), //
				WorkflowLocalization.getString("ClosingMetadata.SighingWorklist.Plural.Message")), //
		DOUBLE_READING( //
				WorkflowLocalization.getString("ClosingMetadata.ReportReview.Singular.Message"), //
				WorkflowLocalization.getString("ClosingMetadata.ReportReview.Plural.Message")), //
		RECALLED_DICTATION_OPEN_REFUSE_CLOSE( //
				WorkflowLocalization.getString("ClosingMetadata.EditedDictation.Singular.Message"), //
				WorkflowLocalization.getString("ClosingMetadata.EditedDictation.Plural.Message")), //
		FLUENCY_FOR_IMAGING( //
				WorkflowLocalization.getString("ClosingMetadata.FluencyForImagingDictation.Message"), //
				WorkflowLocalization.getString("ClosingMetadata.FluencyForImagingDictation.Message")), //
		;

		private final String mDisplayNameSingular;
		private final String mDisplayNamePlural;

		private ClosingContext(String nameSingular, String namePlural) {
			this.mDisplayNameSingular = nameSingular;
			this.mDisplayNamePlural = namePlural;
		}

		/**
		 * @return generic name for the closing context in singular
		 */
		public String getDisplayNameSingular() {
			return this.mDisplayNameSingular;
		}

		/**
		 * @return generic name for the closing context in plural
		 */
		public String getDisplayNamePlural() {
			return this.mDisplayNamePlural;
		}

		/**
		 * Tests membership in the outer class's list; for example INTELEDICTATION gives true while
		 * IMPRESSION gives false.
		 */
		public boolean isDictationContext() {
			return ClosingMetadata.DICTATION_SYSTEM_CONTEXTS.contains(this);
		}
	}

}
