/*
 * Edits the beep-before-recording, click-to-record, always-on-top and SpeechMike button mapping
 * settings of the multi-method dictation system, backed by DictationSystemPreferences. The
 * constructor builds the checkboxes and SpeechMike preferences once. The panel is built lazily by
 * the UI helper, and every request for it reloads the field values from the stored preferences.
 * settingsHaveChanged compares the field states with the stored values, and savePreferences writes
 * all four back. The manage actions (template matcher and template manager) follow the dictation
 * system manager: the constructor refreshes them with the current system, then registers a
 * listener that refreshes them on each change.
 */
package com.syrobex.rwl.preferences.gui;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Util.LabeledSeparator;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableList.Builder;
import com.syrobex.datamodels.user.Privilege;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.desktoputilities.multimethodreporting.MmrUiConfiguration;
import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;
import com.syrobex.rwl.dictation.DictationSystem;
import com.syrobex.rwl.dictation.DictationSystemManager;
import com.syrobex.rwl.dictation.DictationSystemManager.DictationSystemManagerListener;
import com.syrobex.rwl.dictation.DictationSystemPreferences;
import com.syrobex.rwl.integration.multimethodreporting.MultiMethodDictationSystem;
import com.syrobex.rwl.preferences.WorklistPreferenceLocalization;
import com.syrobex.rwl.preferences.gui.MultiMethodPreferenceEditorActions.PreferenceEditorAction;
import com.syrobex.rwl.preferences.gui.speechmike.SpeechMikePreferences;

import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

class MultiMethodPreferenceEditor extends AbstractDictationSystemPreferenceEditor {

	/**
	 * Passed to the base class as this editor's dictation system type.
	 */
	private static final DictationSystemEnum DICTATION_SYSTEM_TYPE = DictationSystemEnum.MULTI_METHOD_WITH_INTELEDICTATION;

	private final JCheckBox mBeepBeforeRecordingCheckBox;
	private final JCheckBox mAllowClickToRecordCheckBox;
	private final JCheckBox mAlwaysOnTopCheckBox;
	private final DictationSystemPreferences mDictationPreferences;
	private final SpeechMikePreferences mSpeechMikePreferences;
	private final DictationSystemManager mDictationSystemManager;
	private final DictationSystemManagerListener mDictationSystemManagerListener;

	/**
	 * Template matcher action first, then template manager; the same instances back the manage
	 * buttons, so refreshState updates the buttons directly.
	 */
	private final ImmutableList<PreferenceEditorAction> mManageActions;
	/**
	 * Null until the first getOptionPanel or setEnabled call builds it through getUiHelper.
	 */
	private MultiMethodPreferenceEditorUiHelper mUiHelper;

	public MultiMethodPreferenceEditor(DictationSystemPreferences dictationPreferences,
									   DictationSystemManager dictationSystemManager,
									   List<Privilege> privileges) {
		// The display name comes from the MMR UI configuration; it is read again below because
		// nothing can be stored before super returns.
		super(DICTATION_SYSTEM_TYPE, getMmrUiConfiguration(dictationPreferences).getDictationSystemName());
		// Must run on the Swing event dispatch thread, since it creates and updates Swing
		// components and actions.
		EventQueueUtilities.ensureEventDispatcherThread();

		mDictationSystemManager = dictationSystemManager;
		mManageActions = createManageActions(getMmrUiConfiguration(dictationPreferences), privileges);
		mDictationPreferences = dictationPreferences;
		mBeepBeforeRecordingCheckBox = MultiMethodPreferenceEditorUtilities.createBeepBeforeRecordingCheckBox();
		mAllowClickToRecordCheckBox = MultiMethodPreferenceEditorUtilities.createAllowClickToRecordCheckBox();
		mAlwaysOnTopCheckBox = MultiMethodPreferenceEditorUtilities.createAlwaysOnTopCheckBox();
		mSpeechMikePreferences = SpeechMikePreferences.createPreferences(
				MultiMethodPreferenceEditorUtilities.createInteleDictationSpeechMikeButtons(),
				MultiMethodPreferenceEditorUtilities.createInteleDictationDictationSystemActions());

		// Runs before the listener is registered so the actions start in step with the current
		// system; it needs mManageActions, which is assigned above.
		refreshState(mDictationSystemManager.getCurrent());
		mDictationSystemManagerListener = buildDictationSystemManagerListener();
		mDictationSystemManager.addDictationSystemManagerListener(mDictationSystemManagerListener);

	}

	private static MmrUiConfiguration getMmrUiConfiguration(DictationSystemPreferences preferences) {
		return preferences.getMultiMethodConfiguredFeatures().getInteleDictionUiConfiguration();
	}

	private static ImmutableList<PreferenceEditorAction> createManageActions(MmrUiConfiguration configuration,
																			 List<Privilege> privileges) {
		return ImmutableList.of(MultiMethodPreferenceEditorActions.createOpenTemplateMatcherAction(configuration, privileges),
				MultiMethodPreferenceEditorUtilities.createOpenTemplateManagerAction(configuration.getDictationSystemName(),
						privileges));
	}

	/**
	 * Final because the constructor calls it, so a subclass override would run before that
	 * subclass's fields are set. Each action receives the multi-method view of the system and uses
	 * it to set its enabled state and tooltip.
	 */
	final void refreshState(DictationSystem system) {
		Optional<MultiMethodDictationSystem> dictationSystem =
				MultiMethodPreferenceEditorUtilities.getMultiMethodDictationSystem(system, getDictationSystemType());
		for (PreferenceEditorAction action : mManageActions) {
			action.dictationSystemChanged(dictationSystem);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public JPanel getOptionPanel() {
		// Reset fields from preferences each time the panel is requested, so unsaved edits are discarded.
		resetFieldsFromPreferences();
		// The helper builds the panel on first use only; later calls return that same panel with
		// refreshed values.
		return getUiHelper().getPanel();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setEnabled(boolean enable) {
		// May build the panel if it has not been requested yet.
		getUiHelper().setEnabled(enable);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean settingsHaveChanged() {
		// Returns true at the first difference; the later comparisons are then skipped.
		if (mBeepBeforeRecordingCheckBox.isSelected() !=
				mDictationPreferences.getMultiMethodWithInteleDictationBeepBeforeRecording()) {
			return true;
		}

		if (mAllowClickToRecordCheckBox.isSelected() !=
				mDictationPreferences.getMultiMethodWithInteleDictationAllowClickToRecord()) {
			return true;
		}

		if (mAlwaysOnTopCheckBox.isSelected() !=
				mDictationPreferences.getMultiMethodWithInteleDictationAlwaysOnTop()) {
			return true;
		}

		// The mapping comparison is delegated to the SpeechMike preferences, which hold the edited
		// button assignments.
		if (mSpeechMikePreferences.settingHaveChanged(mDictationPreferences.getMultiMethodWithInteleDictationSpeechMikeMapping())) {
			return true;
		}

		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void savePreferences() throws DictationSystemPreferencesException {
		// Writes all four values without checking whether they changed.
		mDictationPreferences.setMultiMethodWithInteleDictationBeepBeforeRecording(
				mBeepBeforeRecordingCheckBox.isSelected());
		mDictationPreferences.setMultiMethodWithInteleDictationAllowClickToRecord(
				mAllowClickToRecordCheckBox.isSelected());
		mDictationPreferences.setMultiMethodWithInteleDictationAlwaysOnTop(
				mAlwaysOnTopCheckBox.isSelected());
		mDictationPreferences.setMultiMethodWithInteleDictationSpeechMikeMapping(
				mSpeechMikePreferences.getMapping());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public InvalidPreferencesMetadata validatePreferences() {
		return null;
	}

	/**
	 * The order added here is the row order in the panel: click-to-record, beep, always-on-top,
	 * manage buttons, separator, then the SpeechMike fields. The labels are null because the
	 * helper ignores labels for checkboxes and separators.
	 */
	private MultiMethodPreferenceEditorUiHelper getUiHelper() {
		EventQueueUtilities.ensureEventDispatcherThread();
		if (mUiHelper == null) {
			Builder<PreferenceField> fields = ImmutableList.builder();
			fields.add(new PreferenceField(null, mAllowClickToRecordCheckBox));
			fields.add(new PreferenceField(null, mBeepBeforeRecordingCheckBox));
			fields.add(new PreferenceField(null, mAlwaysOnTopCheckBox));
			fields.add(MultiMethodPreferenceEditorUtilities.createManageButtonsField(mManageActions));
			fields.add(new PreferenceField(null, new LabeledSeparator(WorklistPreferenceLocalization.getString(
					"MultiMethodPreferenceEditor.SpeechMikeButtonMapping.Separator.Label"))));
			fields.addAll(mSpeechMikePreferences.getPreferenceFields());
			mUiHelper = MultiMethodPreferenceEditorUiHelper.construct(fields.build());
		}

		return mUiHelper;
	}

	private void resetFieldsFromPreferences() {
		mBeepBeforeRecordingCheckBox.setSelected(
				mDictationPreferences.getMultiMethodWithInteleDictationBeepBeforeRecording());
		mAllowClickToRecordCheckBox.setSelected(
				mDictationPreferences.getMultiMethodWithInteleDictationAllowClickToRecord());
		mAlwaysOnTopCheckBox.setSelected(mDictationPreferences.getMultiMethodWithInteleDictationAlwaysOnTop());
		mSpeechMikePreferences.resetFromPreferences(
				mDictationPreferences.getMultiMethodWithInteleDictationSpeechMikeMapping());
	}

	/**
	 * The listener ignores its argument and asks the manager for the current system, the same path
	 * the constructor uses.
	 */
	private DictationSystemManagerListener buildDictationSystemManagerListener() {
		return new DictationSystemManagerListener() {
			@Override
			public void dictationSystemChanged(DictationSystem dictationSystem) {
				refreshState(mDictationSystemManager.getCurrent());
			}
		};
	}

}
