/*
 * Edits four on/off InteleDictation options through check boxes and stores them as booleans in a
 * preference node. The nested InteleDictationPreferences class maps each option to a string key
 * with a default of false. The check boxes are created in the constructor but are loaded from
 * storage only when getOptionPanel calls initializeControls. settingsHaveChanged and
 * savePreferences then compare the box states with storage and write them back. Because of this,
 * the box states match stored values only after getOptionPanel has run at least once.
 */
package com.syrobex.rwl.preferences.gui;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;
import com.syrobex.rwl.preferences.WorklistPreferenceLocalization;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class InteleDictationPreferenceEditor extends AbstractDictationSystemPreferenceEditor {

	private static final String SEND_TO_TRANSCRIPTION_ON_EOL = WorklistPreferenceLocalization
			.getString("InteleDictationPreferenceEditor.SendToTranscriptionOnEOL.Checkbox.Label");
	private static final String SEND_TO_TRANSCRIPTION_ON_COMMAND = WorklistPreferenceLocalization
			.getString("InteleDictationPreferenceEditor.SendToTranscriptionOnCommand.Checkbox.Label");

	private final InteleDictationPreferences mPreferences;
	private final JCheckBox mAllowClickToRecordCheckBox;
	private final JCheckBox mSendToTranscriptionOnEolCheckBox;
	private final JCheckBox mBeepBeforeRecordingCheckBox;
	private final JCheckBox mSendToTranscriptionOnCommandCheckBox;

	/**
	 * The public constructor wraps the node in the nested accessor and delegates to the private
	 * constructor, which works only through that accessor.
	 */
	public InteleDictationPreferenceEditor(PreferenceNodeInterface preferenceNode) {
		this(createInteleDictationPreferences(preferenceNode));
	}

	private InteleDictationPreferenceEditor(InteleDictationPreferences preferences) {
		super(DictationSystemEnum.INTELEDICTATION);
		mPreferences = preferences;
		mAllowClickToRecordCheckBox = new JCheckBox(DictationSystemPreferenceEditorUtilities.ALLOW_CLICK_TO_RECORD_LABEL);
		mBeepBeforeRecordingCheckBox = new JCheckBox(DictationSystemPreferenceEditorUtilities.AUDIBLE_RECORDING_INDICATOR_LABEL);
		mSendToTranscriptionOnEolCheckBox = new JCheckBox(SEND_TO_TRANSCRIPTION_ON_EOL);
		mSendToTranscriptionOnCommandCheckBox = new JCheckBox(SEND_TO_TRANSCRIPTION_ON_COMMAND);
	}

	@Override
	public JPanel getOptionPanel() {
		// Each call reloads every box from storage, which overwrites unsaved ticks, and then
		// builds a new panel around the same check boxes.
		initializeControls();

		return buildInteleDictationPanel(mAllowClickToRecordCheckBox, mBeepBeforeRecordingCheckBox, mSendToTranscriptionOnEolCheckBox,
				mSendToTranscriptionOnCommandCheckBox);
	}

	private void initializeControls() {
		mAllowClickToRecordCheckBox.setSelected(mPreferences.getAllowClickToRecord());
		mSendToTranscriptionOnEolCheckBox.setSelected(mPreferences.getSendToTranscriptionOnEol());
		mBeepBeforeRecordingCheckBox.setSelected(mPreferences.getBeepBeforeRecording());
		mSendToTranscriptionOnCommandCheckBox.setSelected(mPreferences.getSendToTranscriptionOnCommand());
	}

	@Override
	public boolean settingsHaveChanged() {
		// Using |= evaluates all four comparisons, and the result is true if any differs. For
		// example, if the stored beep setting is false and its box is ticked, the result is true.
		boolean changed = false;
		changed |= (mPreferences.getAllowClickToRecord() != mAllowClickToRecordCheckBox.isSelected());
		changed |= (mPreferences.getSendToTranscriptionOnEol() != mSendToTranscriptionOnEolCheckBox.isSelected());
		changed |= (mPreferences.getBeepBeforeRecording() != mBeepBeforeRecordingCheckBox.isSelected());
		changed |= (mPreferences.getSendToTranscriptionOnCommand() != mSendToTranscriptionOnCommandCheckBox.isSelected());
		return changed;
	}

	@Override
	public void setEnabled(boolean isEnabled) {
		// Only the check boxes are toggled; the stored values are not affected.
		mAllowClickToRecordCheckBox.setEnabled(isEnabled);
		mSendToTranscriptionOnEolCheckBox.setEnabled(isEnabled);
		mBeepBeforeRecordingCheckBox.setEnabled(isEnabled);
		mSendToTranscriptionOnCommandCheckBox.setEnabled(isEnabled);
	}

	@Override
	public void savePreferences() {
		// Every box's state is written, changed or not.
		mPreferences.setAllowClickToRecord(mAllowClickToRecordCheckBox.isSelected());
		mPreferences.setSendToTranscriptionOnEol(mSendToTranscriptionOnEolCheckBox.isSelected());
		mPreferences.setBeepBeforeRecording(mBeepBeforeRecordingCheckBox.isSelected());
		mPreferences.setSendToTranscriptionOnCommand(mSendToTranscriptionOnCommandCheckBox.isSelected());
	}

	/**
	 * Rows appear in parameter order. getOptionPanel passes the beep box second, so it shows above
	 * the end-of-line option, even though the fields are declared in a different order.
	 */
	private static JPanel buildInteleDictationPanel(JComponent allowClickToRecordCheckBox, JComponent beepBeforeRecording,
			JComponent sendToTranscriptionOnEOL, JComponent sendToTranscriptionOnBaseForCommandesSelection) {
		JPanel panel = new JPanel(new GridBagLayout());

		GridBagBuilder b = new GridBagBuilder().setInsets(5, 5, 5, 5);

		// Each row puts its check box in column 0 and horizontal glue with weightx 1 in column 1.
		// The glue takes the extra width so that the boxes stay at the left.
		int y = 0;
		panel.add(allowClickToRecordCheckBox, b.setLocation(0, y).setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
		panel.add(Box.createHorizontalGlue(), b.setLocation(1, y).setAnchor(GridBagConstraints.NORTHWEST)
				.setFill(GridBagConstraints.HORIZONTAL, 1.0, 0).getConstraints());

		y++;

		panel.add(beepBeforeRecording, b.setLocation(0, y).setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
		panel.add(Box.createHorizontalGlue(), b.setLocation(1, y).setAnchor(GridBagConstraints.NORTHWEST)
				.setFill(GridBagConstraints.HORIZONTAL, 1.0, 0).getConstraints());

		y++;

		panel.add(sendToTranscriptionOnEOL, b.setLocation(0, y).setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
		panel.add(Box.createHorizontalGlue(), b.setLocation(1, y).setAnchor(GridBagConstraints.NORTHWEST)
				.setFill(GridBagConstraints.HORIZONTAL, 1.0, 0).getConstraints());

		y++;

		panel.add(sendToTranscriptionOnBaseForCommandesSelection, b.setLocation(0, y).setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
		panel.add(Box.createHorizontalGlue(), b.setLocation(1, y).setAnchor(GridBagConstraints.NORTHWEST)
				.setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());

		y++;

		// The last row holds vertical glue with weighty 1, which pushes the check box rows to the
		// top of the panel.
		panel.add(Box.createVerticalGlue(), b.setLocation(0, y).setAnchor(GridBagConstraints.NORTHWEST)
				.setFill(GridBagConstraints.VERTICAL, 0.0, 1.0).getConstraints());

		return panel;
	}

	private static InteleDictationPreferences createInteleDictationPreferences(PreferenceNodeInterface preferenceNode) {
		return new InteleDictationPreferences(preferenceNode);
	}

	/**
	 * Reads and writes each option under its own key in the node, falling back to a default of
	 * false.
	 */
	private static class InteleDictationPreferences {
		/**
		 * These strings are the stored key names. If a key changes, values already saved under the
		 * old name are no longer read, and the option falls back to its default.
		 */
		private static final String ALLOW_CLICK_TO_RECORD_SETTING = "allowRecording";
		private static final String BEEP_BEFORE_RECORDING_SETTING = "beepBeforeRecording";
		private static final String SEND_TO_TRANSCRIPTION_ON_EOL_SETTING = "sendToTranscription";
		private static final String SEND_TO_TRANSCRIPTION_ON_COMMAND = "sendToTranscriptionOnCommand";
		/**
		 * All four defaults are false, so an option with no stored value reads as unticked.
		 */
		private static final boolean SEND_TO_TRANSCRIPTION_ON_EOL_DEFAULT = false;
		private static final boolean BEEP_BEFORE_RECORDING_DEFAULT = false;
		private static final boolean ALLOW_CLICK_TO_RECORD_DEFAULT = false;
		private static final boolean SEND_TO_TRANSCRIPTION_ON_COMMAND_DEFAULT = false;
		private final PreferenceNodeInterface mPreferenceNode;

		private InteleDictationPreferences(PreferenceNodeInterface preferenceNode) {
			this.mPreferenceNode = preferenceNode;
		}

		public boolean getAllowClickToRecord() {
			return mPreferenceNode.getBoolean(ALLOW_CLICK_TO_RECORD_SETTING, ALLOW_CLICK_TO_RECORD_DEFAULT);
		}

		public void setAllowClickToRecord(boolean allowClickToRecord) {
			mPreferenceNode.putBoolean(ALLOW_CLICK_TO_RECORD_SETTING, allowClickToRecord, ALLOW_CLICK_TO_RECORD_DEFAULT);
		}

		public boolean getBeepBeforeRecording() {
			return mPreferenceNode.getBoolean(BEEP_BEFORE_RECORDING_SETTING, BEEP_BEFORE_RECORDING_DEFAULT);
		}

		public void setBeepBeforeRecording(boolean beepBeforeRecording) {
			mPreferenceNode.putBoolean(BEEP_BEFORE_RECORDING_SETTING, beepBeforeRecording, BEEP_BEFORE_RECORDING_DEFAULT);
		}

		public boolean getSendToTranscriptionOnEol() {
			return mPreferenceNode.getBoolean(SEND_TO_TRANSCRIPTION_ON_EOL_SETTING, SEND_TO_TRANSCRIPTION_ON_EOL_DEFAULT);
		}

		public void setSendToTranscriptionOnEol(boolean sendToTranscriptionOnEol) {
			mPreferenceNode.putBoolean(SEND_TO_TRANSCRIPTION_ON_EOL_SETTING, sendToTranscriptionOnEol, SEND_TO_TRANSCRIPTION_ON_EOL_DEFAULT);
		}

		public boolean getSendToTranscriptionOnCommand() {
			return mPreferenceNode.getBoolean(SEND_TO_TRANSCRIPTION_ON_COMMAND, SEND_TO_TRANSCRIPTION_ON_COMMAND_DEFAULT);
		}

		public void setSendToTranscriptionOnCommand(boolean sendToTranscriptionOnCommand) {
			mPreferenceNode.putBoolean(SEND_TO_TRANSCRIPTION_ON_COMMAND, sendToTranscriptionOnCommand, SEND_TO_TRANSCRIPTION_ON_COMMAND_DEFAULT);
		}
	}

	@Override
	public InvalidPreferencesMetadata validatePreferences() {
		return null;
	}
}
