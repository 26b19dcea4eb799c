/*
 * Defines two enums of named editor actions and dictation-microphone buttons, each constant
 * carrying a label taken from the package's message bundle. The labels are looked up while each
 * enum class initializes, so the bundle must load by then. Both enums offer a lookup that turns a
 * stored name back into a constant, giving null instead of an exception for names that do not
 * match.
 */
package com.syrobex.rwl.integration.multimethodreporting.external;

import static com.syrobex.rwl.integration.multimethodreporting.external.MultiMethodReportingExternalLocalization.getString;

public class MultiMethodReportingUtils {

	/**
	 * Actions the user can map to controls, grouped as window and draft handling, field and
	 * section navigation, report completion, and playback transport.
	 */
	public enum MultiMethodAction {
		BRING_MULTI_METHOD_REPORTING_WINDOW_TO_FRONT(getString("MultiMethodReportingUtils.BringMMRWindowToFront.Label")),
		GET_DRAFT(getString("MultiMethodReportingUtils.GetDraftEditNow.Label")),
		NAVIGATE_TO_PREVIOUS_FIELD(getString("MultiMethodReportingUtils.NavigateToPreviousField.Label")),
		NAVIGATE_TO_NEXT_FIELD(getString("MultiMethodReportingUtils.NavigateToNextField.Label")),
		NAVIGATE_TO_PREVIOUS_SECTION(getString("MultiMethodReportingUtils.NavigateToPreviousSection.Label")),
		NAVIGATE_TO_NEXT_SECTION(getString("MultiMethodReportingUtils.NavigateToNextSection.Label")),
		SEND_TO_TRANSCRIPTIONIST(getString("MultiMethodReportingUtils.SenToTranscriptionist.Label")),
		SIGN_REPORT(getString("MultiMethodReportingUtils.SignReport.Label")),
		SAVE_AS_DRAFT(getString("MultiMethodReportingUtils.SaveDraft.Label")),
		PLAYBACK(getString("MultiMethodReportingUtils.Play.Label")),
		RECORD(getString("MultiMethodReportingUtils.Record.Label")),
		STOP(getString("MultiMethodReportingUtils.Stop.Label")),
		FWD(getString("MultiMethodReportingUtils.FastForward.Label")),
		REWIND(getString("MultiMethodReportingUtils.Rewind.Label")),
		SEEK_TO_START(getString("MultiMethodReportingUtils.SeekToStart.Label")),
		SEEK_TO_END(getString("MultiMethodReportingUtils.SeekToEnd.Label"));

		private final String mDisplayString;

		private MultiMethodAction(String displayString) {
			mDisplayString = displayString;
		}

		public String getDisplayString() {
			return mDisplayString;
		}

		/**
		 * Matches the exact, case-sensitive constant name: "SIGN_REPORT" gives SIGN_REPORT,
		 * "sign_report" gives null. A null name makes valueOf throw NullPointerException, which is
		 * not caught here.
		 */
		public static MultiMethodAction lookup(String name) {
			try {
				return MultiMethodAction.valueOf(name);
			} catch (IllegalArgumentException unknownEditorAction) {
				return null;
			}
		}
	}

	/**
	 * Unlike MultiMethodAction, this enum exposes its label through toString, so any string
	 * conversion of a button shows the localized label instead of the constant name.
	 */
	public enum SpeechMikeButton {
		EOL(MultiMethodReportingExternalLocalization.getString("MultiMethodReportingUtils.EOL.SpeechMike.Label")), //$NON-NLS-1$
		F1(MultiMethodReportingExternalLocalization.getString("MultiMethodReportingUtils.F1.SpeechMike.Label")), //$NON-NLS-1$
		F2(MultiMethodReportingExternalLocalization.getString("MultiMethodReportingUtils.F2.SpeechMike.Label")), //$NON-NLS-1$
		F3(MultiMethodReportingExternalLocalization.getString("MultiMethodReportingUtils.F3.SpeechMike.Label")), //$NON-NLS-1$
		F4(MultiMethodReportingExternalLocalization.getString("MultiMethodReportingUtils.F4.SpeechMike.Label")), //$NON-NLS-1$
		OVERWRITE(MultiMethodReportingExternalLocalization.getString("MultiMethodReportingUtils.InsOvr.SpeechMike.Label")), //$NON-NLS-1$
		INSTRUCTION(MultiMethodReportingExternalLocalization.getString("MultiMethodReportingUtils.Instr.SpeechMike.Label")), //$NON-NLS-1$
		COMMAND(MultiMethodReportingExternalLocalization.getString("MultiMethodReportingUtils.Command.SpeechMike.Label")); //$NON-NLS-1$

		private final String mDisplayString;

		private SpeechMikeButton(String displayString) {
			mDisplayString = displayString;
		}

		@Override
		public String toString() {
			return mDisplayString;
		}

		/**
		 * Same matching rule as MultiMethodAction.lookup: "F1" gives F1, an unknown name gives
		 * null, and null is not caught.
		 */
		public static SpeechMikeButton lookup(String name) {
			try {
				return SpeechMikeButton.valueOf(name);
			} catch (IllegalArgumentException unknownSpeechMikeButton) {
				return null;
			}
		}
	}
}
