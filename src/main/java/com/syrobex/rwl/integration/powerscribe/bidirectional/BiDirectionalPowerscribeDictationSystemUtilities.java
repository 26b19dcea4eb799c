/*
 * Holds constants shared by the PowerScribe integration, a builder for the dictation control panel
 * and a patient id check. Logging helpers prefix each message with the dictation system's class
 * name before passing it to DebugManager. createAudioPanel stacks two transparent, left-flowing
 * rows. The top row holds the hide/show button and, in the addendum-intention state with an action
 * given, a start-addendum button. The bottom row holds the PowerScribe component and, while
 * dictating, the verify checkbox. Both buttons get fixed component names from the constants here.
 */
package com.syrobex.rwl.integration.powerscribe.bidirectional;

import StringUtilities.StringCheck;

import com.syrobex.lib.logging.DebugManager;

import java.awt.FlowLayout;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class BiDirectionalPowerscribeDictationSystemUtilities {
	public static final String START_ADDENDUM_BUTTON_NAME = "START_ADDENDUM_BUTTON_NAME";
	static final String HIDE_SHOW_BUTTON_NAME = "HIDE_SHOW_BUTTON_NAME";

	public static final String SHOW_POWER_SCRIBE_LABEL = "Show PowerScribe";
	public static final String HIDE_POWER_SCRIBE_LABEL = "Hide PowerScribe";

	public static final String SIGNED = "Signed";
	public static final String TO_SIGN = "Sign";
	public static final String TO_TRANSCRIBE = "Trans";

	private static final String LOG_PREFIX = BiDirectionalPowerscribeDictationSystem.class.getSimpleName();

	public static final String NO_PATIENT_ID_STRING = "NOPATIENT";

	static JPanel createAudioPanel(final JComponent powerScribeComponent, final PowerScribeDictationStateEnum state,
			final Action hidePowerscribeAction, final Action verifyAction, final Action addendumAction) {
		final JPanel audioPanel = new JPanel();
		final JPanel newAudioPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 3));
		final JPanel stethAndStrip = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 3));
		// The PowerScribe component starts hidden every time a panel is built, whatever the state.
		powerScribeComponent.setVisible(false);

		final JCheckBox verifyCheckbox = new JCheckBox(verifyAction);
		verifyCheckbox.setOpaque(false);

		audioPanel.setLayout(new BoxLayout(audioPanel, BoxLayout.Y_AXIS));
		audioPanel.setOpaque(false);

		newAudioPanel.setOpaque(false);
		stethAndStrip.setOpaque(false);

		final JButton hidePowerScribeButton = new JButton(hidePowerscribeAction);
		hidePowerScribeButton.setName(HIDE_SHOW_BUTTON_NAME);

		newAudioPanel.add(hidePowerScribeButton);
		stethAndStrip.add(powerScribeComponent);

		// Only DICTATING adds the verify checkbox; WARNING and ADDENDUM_STARTED get just the
		// component and the hide/show button.
		if (PowerScribeDictationStateEnum.DICTATING.equals(state)) {
			stethAndStrip.add(verifyCheckbox);
		}

		// With a null action no addendum button is added, even in ADDENDUM_INTENTION.
		if (PowerScribeDictationStateEnum.ADDENDUM_INTENTION.equals(state) && null != addendumAction) {
			final JButton addendumButton = new JButton(addendumAction);
			addendumButton.setName(START_ADDENDUM_BUTTON_NAME);
			newAudioPanel.add(addendumButton);
		}

		audioPanel.add(newAudioPanel);
		audioPanel.add(stethAndStrip);
		return audioPanel;
	}

	static boolean isValidPatientId(String patientId) {
		// Rejects ids that StringCheck judges blank, and the NO_PATIENT_ID_STRING value.
		return !StringCheck.isStringBlank(patientId) && !NO_PATIENT_ID_STRING.equals(patientId);
	}

	/*
	 * Logging helpers
	 */

	public static void printTrace(String string) {
		DebugManager.getDefault().printTrace(prefix(string));
	}

	public static void printWarning(String string) {
		DebugManager.getDefault().printWarning(prefix(string));
	}

	public static void printException(String string, Exception e) {
		DebugManager.getDefault().printException(prefix(string), e);
	}

	public static void printError(String string) {
		DebugManager.getDefault().printError(prefix(string));
	}

	public static void printDebug(String string) {
		DebugManager.getDefault().printDebug(prefix(string));
	}

	private static String prefix(String string) {
		// For example, "Adding initial report data for mroid 5" becomes
		// "BiDirectionalPowerscribeDictationSystem: Adding initial report data for mroid 5".
		return new StringBuilder().append(LOG_PREFIX).append(": ").append(string).toString();
	}

	/**
	 * The state of a dictation held open in PowerScribe.
	 */
	enum PowerScribeDictationStateEnum {
		DICTATING,
		WARNING,
		ADDENDUM_INTENTION,
		ADDENDUM_STARTED
	}
}
