/*
 * Implements a Swing preference editor for the multi-method dictation system. It edits beep,
 * click-to-record and always-on-top check boxes, a start-mode radio pair and a SpeechMike button
 * mapping. The panel is built lazily on first request, and its widgets are reloaded from the
 * stored preferences each time it is requested. The stored preferences are compared against the
 * widgets to detect changes and are overwritten from them on save. When a DictationSystemManager
 * is supplied, a manage-actions component follows system changes, updates its action buttons and
 * fetches the report template status through a progress-bar placeholder; without a manager that
 * component does nothing.
 */
package com.syrobex.rwl.preferences.gui;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Util.GuiUtilities;
import GuiUtilities.Util.LabeledSeparator;
import HtmlUtilities.HtmlUtilities;

import com.google.common.base.Optional;
import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.user.Privilege;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.desktoputilities.multimethodreporting.MmrUiConfiguration;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;
import com.syrobex.rwl.dictation.DictationSystem;
import com.syrobex.rwl.dictation.DictationSystemManager;
import com.syrobex.rwl.dictation.DictationSystemManager.DictationSystemManagerListener;
import com.syrobex.rwl.dictation.DictationSystemPreferences;
import com.syrobex.rwl.integration.multimethodreporting.MultiMethodDictationSystem;
import com.syrobex.rwl.integration.multimethodreporting.communicator.MultiMethodCommunicatorException;
import com.syrobex.rwl.integration.multimethodreporting.exception.MultiMethodInitializationException;
import com.syrobex.rwl.integration.multimethodreporting.template.ReportTemplateClientStatus;
import com.syrobex.rwl.preferences.WorklistPreferenceLocalization;
import com.syrobex.rwl.preferences.gui.MultiMethodPreferenceEditorActions.PreferenceEditorAction;
import com.syrobex.rwl.preferences.gui.speechmike.SpeechMikePreferences;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;

/**
 * Editor for the MULTI_METHOD dictation type. Instances come only from the two static factories,
 * and construction must run on the event dispatch thread.
 */
class MultiModalPreferenceEditor extends AbstractDictationSystemPreferenceEditor {

	/**
	 * Supplies the optional manage-buttons and template-status part of the panel, so the editor
	 * works the same with or without a dictation system manager.
	 */
	interface ManageActionPreferenceComponent {
		/**
		 * Used when no manager is available: it adds no UI elements and ignores refresh and status
		 * requests.
		 */
		ManageActionPreferenceComponent NO_OP = new ManageActionPreferenceComponent() {
			@Override
			public void refreshState(final DictationSystem dictationSystem) {
			}

			@Override
			public void addUiElements(final ImmutableList.Builder<PreferenceField> builder) {
			}

			@Override
			public void updateReportTemplateServiceStatusMsg() {
			}
		};

		void refreshState(DictationSystem dictationSystem);

		void addUiElements(ImmutableList.Builder<PreferenceField> builder);

		void updateReportTemplateServiceStatusMsg();

		/**
		 * Keeps the manage actions and the optional status box in step with the manager's current
		 * dictation system, through a listener registered in the constructor.
		 */
		public static class DefaultManageActionPreferenceComponent implements ManageActionPreferenceComponent {

			final DictationSystemManager mDictationSystemManager;
			/**
			 * Present only when the configured features do not support multi-modal with IMS
			 * templates; otherwise no status field is shown.
			 */
			private final Optional<Box> mReportTemplateServerStatusBox;
			private final DictationSystemManagerListener mDictationSystemManagerListener;
			/**
			 * Built once in the constructor; refreshState pushes every system change to each of
			 * these actions.
			 */
			private final ImmutableList<PreferenceEditorAction> mManageActions;
			/**
			 * Read on each use rather than cached, so the editor's current type is seen at the
			 * time of the check.
			 */
			final Supplier<DictationSystemEnum> mDictationSystemTypeSupplier;

			/**
			 * Order matters: the actions and the status box are assigned before refreshState runs,
			 * because refreshState iterates the actions and reads the box.
			 */
			DefaultManageActionPreferenceComponent(final DictationSystemManager dictationSystemManager,
					final List<Privilege> privileges, final Supplier<DictationSystemEnum> dictationSystemTypeSupplier,
					final DictationSystemPreferences preferences, final MmrUiConfiguration uiConfiguration) {
				mDictationSystemManager = dictationSystemManager;
				mDictationSystemTypeSupplier = dictationSystemTypeSupplier;
				mManageActions = createManageActions(uiConfiguration, privileges, preferences);
				final CompoundBorder paddedTitledBorder = BorderFactory.createCompoundBorder(
						BorderFactory.createTitledBorder(REPORT_TEMPLATE_STATUS_LABEL),
						BorderFactory.createEmptyBorder(5, 5, 5, 5));
				// The status box is only shown when IMS templates are not supported
				if (!preferences.getMultiMethodConfiguredFeatures().supportsMultiModalWithImsTemplates()) {
					mReportTemplateServerStatusBox = Optional.of(Box.createVerticalBox());
					mReportTemplateServerStatusBox.get().setBorder(paddedTitledBorder);
				} else {
					mReportTemplateServerStatusBox = Optional.absent();
				}
				// Initial sync with the manager's current system, which also starts the first
				// status fetch.
				refreshState(mDictationSystemManager.getCurrent());
				mDictationSystemManagerListener = buildDictationSystemManagerListener();
				mDictationSystemManager.addDictationSystemManagerListener(mDictationSystemManagerListener);
			}

			@Override
			public void refreshState(final DictationSystem dictationSystem) {
				// The resulting Optional, which may be absent, is passed to every action, so each
				// action sees either the current multi-method system or its absence.
				final Optional<MultiMethodDictationSystem> currentMultiModalSystem = MultiMethodPreferenceEditorUtilities
						.getMultiMethodDictationSystem(dictationSystem, mDictationSystemTypeSupplier.get());
				for (final PreferenceEditorAction manageAction : mManageActions) {
					manageAction.dictationSystemChanged(currentMultiModalSystem);
				}
				updateReportTemplateServiceStatusMsg();
			}

			@Override
			public void updateReportTemplateServiceStatusMsg() {
				// An absent box means IMS templates are supported, so there is no status to show.
				if (!mReportTemplateServerStatusBox.isPresent()) {
					return;
				}
				final Box box = mReportTemplateServerStatusBox.get();
				// The box is hidden whenever the editor's type is not MULTI_METHOD.
				if (mDictationSystemTypeSupplier.get() != DICTATION_SYSTEM_TYPE) {
					box.setVisible(false);
					return;
				}
				// Clears the previous status label or progress bar, so repeated refreshes do not
				// stack widgets.
				box.removeAll();
				final JProgressBar progressBar = new JProgressBar(SwingConstants.HORIZONTAL);
				progressBar.setValue(0);
				progressBar.setString(LOADING_MESSAGE);
				progressBar.setStringPainted(true);
				progressBar.setIndeterminate(true);
				box.add(progressBar);
				box.setVisible(true);

				// Results and failures reach the listener through the event-thread invoker, which
				// keeps the Swing updates in the listener on that thread.
				CallableUtilities.execute(
						createStatusCallable(),
						createStatusMsgCallListener(box, progressBar),
						Invoker.EVENT_THREAD_INVOKER);
			}

			private Callable<ReportTemplateClientStatus> createStatusCallable() {
				return new Callable<ReportTemplateClientStatus>() {
					@Override
					public ReportTemplateClientStatus call() throws Exception {
						return getReportTemplateStatus();
					}

					private ReportTemplateClientStatus getReportTemplateStatus() {
						// Looks up the manager's current system when the call runs, not the system
						// that triggered the refresh.
						final Optional<MultiMethodDictationSystem> currentMultiModalSystem = MultiMethodPreferenceEditorUtilities
								.getMultiMethodDictationSystem(mDictationSystemManager.getCurrent(), mDictationSystemTypeSupplier.get());
						if (!currentMultiModalSystem.isPresent()) {
							// With no multi-method system, UNAVAILABLE is reported instead of
							// querying a provider.
							return ReportTemplateClientStatus.UNAVAILABLE;
						}
						return currentMultiModalSystem.get().getWorklistDataService().getReportTemplateProvider3().getReportTemplateClientStatus();
					}
				};
			}

			@Override
			public void addUiElements(final ImmutableList.Builder<PreferenceField> builder) {
				// The manage buttons come first, followed by the status box when it exists.
				builder.add(MultiMethodPreferenceEditorUtilities.createManageButtonsField(mManageActions));
				if (mReportTemplateServerStatusBox.isPresent()) {
					builder.add(new PreferenceField(null, null, mReportTemplateServerStatusBox.get()));
				}
			}

			/**
			 * Every system change from the manager is forwarded to refreshState, which updates the
			 * actions and restarts the status fetch.
			 */
			private DictationSystemManagerListener buildDictationSystemManagerListener() {
				return new DictationSystemManagerListener() {
					@Override
					public void dictationSystemChanged(final DictationSystem dictationSystem) {
						refreshState(dictationSystem);
					}
				};
			}

			/**
			 * Static and bound to the box and progress bar of one particular refresh, so a late
			 * result only writes into that box.
			 */
			private static CallListener<ReportTemplateClientStatus> createStatusMsgCallListener(
					final Box box, final JProgressBar progressBar) {
				return new CallAdapter<ReportTemplateClientStatus>() {
					@Override
					public void handleSuccess(final ReportTemplateClientStatus reportTemplateServiceStatus) {
						// Stops the indeterminate animation before the bar is removed from the
						// box.
						progressBar.setIndeterminate(false);
						progressBar.setVisible(false);

						// Replaces the progress bar with an icon label. The label text is wrapped
						// in HTML tags, and revalidate makes the box lay out its new child.
						box.removeAll();
						final JLabel statusLabel = new JLabel(reportTemplateServiceStatus.getIcon(), SwingConstants.LEFT);
						statusLabel.setText(HtmlUtilities.addHtmlAndBodyTags(reportTemplateServiceStatus.getLabel()));
						box.add(statusLabel);
						box.revalidate();
					}

					@Override
					public void handleException(final Exception e) {
						// A failure is only logged, so the progress bar stays in the box showing
						// the loading message.
						DebugUtilities.printException("There was a problem getting the report template service status.", e);
					}
				};
			}

			/**
			 * Produces two or three actions in this order: template matcher, then template manager
			 * only when IMS templates are supported, then open-word. The template manager and the
			 * status box therefore never appear together.
			 */
			private static ImmutableList<PreferenceEditorAction> createManageActions(
					final MmrUiConfiguration uiConfiguration,
					final List<Privilege> privileges,
					final DictationSystemPreferences preferences) {
				final ImmutableList.Builder<PreferenceEditorAction> builder = ImmutableList.builder();

				builder.add(MultiMethodPreferenceEditorActions.createOpenTemplateMatcherAction(
						uiConfiguration, privileges));

				if (preferences.getMultiMethodConfiguredFeatures().supportsMultiModalWithImsTemplates()) {
					builder.add(MultiMethodPreferenceEditorUtilities.createOpenTemplateManagerAction(
							uiConfiguration.getDictationSystemName(), privileges));
				}
				builder.add(createOpenWordAction(uiConfiguration.getDictationSystemName()));

				return builder.build();
			}
		}
	}

	/**
	 * The type passed to the superclass and compared against in
	 * updateReportTemplateServiceStatusMsg.
	 */
	static final DictationSystemEnum DICTATION_SYSTEM_TYPE = DictationSystemEnum.MULTI_METHOD;

	/**
	 * The localized strings are resolved once, when the class is loaded.
	 */
	private static final String MANAGE_VOICE_RECOGNITION_DICTIONARY_BUTTON_LABEL = WorklistPreferenceLocalization
			.getString("MultiModalPreferenceEditor.ManageVoiceRecognitionDictionary.Button.Label");
	private static final String AUDIBLE_RECOGNIZED_VOICE_COMMANDS_LABEL = WorklistPreferenceLocalization
			.getString("MultiModalPreferenceEditor.AudibleRecognizedVoiceCommands.Label");
	private static final String AUDIBLE_RECOGNIZED_VOICE_COMMANDS_TOOLTIP = WorklistPreferenceLocalization
			.getString("MultiModalPreferenceEditor.AudibleRecognizedVoiceCommands.Tooltip");
	private static final String VOICE_RECOGNITION_MODE_LABEL = WorklistPreferenceLocalization
			.getString("MultiModalPreferenceEditor.VoiceRecognitionMode.Label");
	private static final String START_IN_INTERACTIVE_LABEL = WorklistPreferenceLocalization
			.getString("MultiModalPreferenceEditor.StartInInteractive.Label");
	private static final String START_IN_INTERACTIVE_TOOLTIP = WorklistPreferenceLocalization
			.getString("MultiModalPreferenceEditor.StartInInteractive.Tooltip");
	private static final String START_IN_LIVE_LABEL = WorklistPreferenceLocalization
			.getString("MultiModalPreferenceEditor.StartInLive.Label");
	private static final String START_IN_LIVE_TOOLTIP = WorklistPreferenceLocalization
			.getString("MultiModalPreferenceEditor.StartInLive.Tooltip");
	static final String REPORT_TEMPLATE_STATUS_LABEL = WorklistPreferenceLocalization
			.getString("MultiModalPreferenceEditor.ReportTemplateStatus.Label");
	static final String LOADING_MESSAGE = WorklistPreferenceLocalization
			.getString("MultiModalPreferenceEditor.Loading.ProgressBar.Message");


	private final JCheckBox mBeepBeforeRecordingCheckBox;
	private final JCheckBox mBeepOnRecognizedVoiceCommandsCheckBox;
	private final JCheckBox mAllowClickToRecordCheckBox;
	private final JCheckBox mAlwaysOnTopCheckBox;

	/**
	 * Both radio buttons share one ButtonGroup. Only the interactive choice is stored, as a
	 * boolean, and live is always treated as its complement.
	 */
	private final JRadioButton mStartInInteractiveRadioButton;
	private final JRadioButton mStartInLiveRadioButton;
	private final DictationSystemPreferences mDictationPreferences;
	private final SpeechMikePreferences mSpeechMikePreferences;
	private final ManageActionPreferenceComponent mManageActionPreferenceComponent;
	/**
	 * Left null until getUiHelper first builds the panel.
	 */
	private MultiMethodPreferenceEditorUiHelper mUiHelper;

	private MultiModalPreferenceEditor(final DictationSystemPreferences dictationPreferences,
				final Optional<DictationSystemManager> dictationSystemManager, final List<Privilege> userPrivileges) {
		// The UI configuration is read here for the name and read again below, since the
		// superclass call must come first.
		super(DICTATION_SYSTEM_TYPE, getMmrUiConfiguration(dictationPreferences).getDictationSystemName());
		EventQueueUtilities.ensureEventDispatcherThread();
		// The manage component is created before the widgets. Its constructor already calls
		// refreshState, which works because the type supplier only needs the superclass state set
		// up above.
		mManageActionPreferenceComponent = createManageActionComponent(dictationSystemManager, userPrivileges, createDictationSystemTypeSupplier(), dictationPreferences, getMmrUiConfiguration(dictationPreferences));
		mDictationPreferences = dictationPreferences;
		mBeepBeforeRecordingCheckBox = MultiMethodPreferenceEditorUtilities.createBeepBeforeRecordingCheckBox();
		mBeepOnRecognizedVoiceCommandsCheckBox = createBeepOnRecognizedVoiceCommandsCheckBox();
		mAllowClickToRecordCheckBox = MultiMethodPreferenceEditorUtilities.createAllowClickToRecordCheckBox();
		mAlwaysOnTopCheckBox = MultiMethodPreferenceEditorUtilities.createAlwaysOnTopCheckBox();

		mStartInInteractiveRadioButton = MultiMethodPreferenceEditorUtilities.createRadioButton(START_IN_INTERACTIVE_LABEL, START_IN_INTERACTIVE_TOOLTIP);
		mStartInLiveRadioButton = MultiMethodPreferenceEditorUtilities.createRadioButton(START_IN_LIVE_LABEL, START_IN_LIVE_TOOLTIP);
		final ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(mStartInInteractiveRadioButton);
		buttonGroup.add(mStartInLiveRadioButton);

		// Holds the SpeechMike button mapping widgets and their fields, which are appended at the
		// end of the panel.
		mSpeechMikePreferences = SpeechMikePreferences.createPreferences(
				MultiMethodPreferenceEditorUtilities.createMultiModalSpeechMikeButtons(),
				MultiMethodPreferenceEditorUtilities.createMultiModalDictationSystemActions());
	}

	private Supplier<DictationSystemEnum> createDictationSystemTypeSupplier() {
		return new Supplier<DictationSystemEnum>() {
			@Override
			public DictationSystemEnum get() {
				return getDictationSystemType();
			}
		};
	}

	/**
	 * User editor: with a manager present, the full manage-actions component is created.
	 */
	public static MultiModalPreferenceEditor createUserMultiModalPreferenceEditor(
			final DictationSystemPreferences dictationPreferences,
			final DictationSystemManager dictationSystemManager, final List<Privilege> userPrivileges) {
		return new MultiModalPreferenceEditor(dictationPreferences, Optional.of(dictationSystemManager), userPrivileges);
	}

	/**
	 * Template editor: with no manager, NO_OP is used, so the panel has no manage buttons and no
	 * status box.
	 */
	public static MultiModalPreferenceEditor createTemplateMultiModalPreferenceEditor(
			final DictationSystemPreferences dictationPreferences, final List<Privilege> userPrivileges) {
		return new MultiModalPreferenceEditor(dictationPreferences, Optional.<DictationSystemManager>absent(), userPrivileges);
	}

	/**
	 * Opens the add-word dialog of the current dictation system. Initialization or communicator
	 * failures are logged and reported in an error dialog with only the default button and no
	 * parent component.
	 */
	static PreferenceEditorAction createOpenWordAction(final String dictationSystemName) {
		return new PreferenceEditorAction(MANAGE_VOICE_RECOGNITION_DICTIONARY_BUTTON_LABEL, dictationSystemName) {
			@Override
			public void actionPerformed(final ActionEvent e) {
				try {
					getCurrentDictationSystem().openAddWord();
				} catch (final MultiMethodInitializationException | MultiMethodCommunicatorException ex) {
					DebugUtilities.printException("Exception while launching the add word dialog", ex);
					MultiMonitorOptionDialog.showConfirmDialog(
							null,
							WorklistPreferenceLocalization.getString(
									"MultiModalPreferenceEditor.ErrorLaunchingVoiceRecognitionDictionary.ConfirmationDialog.Message"),
							WorklistPreferenceLocalization.getString(
									"MultiModalPreferenceEditor.ErrorLaunchingVoiceRecognitionDictionary.ConfirmationDialog.Title"),
							JOptionPane.DEFAULT_OPTION,
							JOptionPane.ERROR_MESSAGE);
				}
			}
		};
	}

	/**
	 * Reloads every widget from the stored preferences before returning the panel, so unsaved
	 * edits are discarded on each request and a new status fetch begins.
	 */
	@Override
	public JPanel getOptionPanel() {
		resetFieldsFromPreferences();
		return getUiHelper().getPanel();
	}

	/**
	 * Building the helper here means enabling or disabling can be the first call that creates the
	 * panel.
	 */
	@Override
	public void setEnabled(final boolean enabled) {
		getUiHelper().setEnabled(enabled);
	}

	/**
	 * Returns at the first difference. Only the interactive radio button is compared, because the
	 * live button is its complement.
	 */
	@Override
	public boolean settingsHaveChanged() {
		if (mBeepBeforeRecordingCheckBox.isSelected() != mDictationPreferences.getMultiModalBeepBeforeRecording()) {
			return true;
		}
		if (mBeepOnRecognizedVoiceCommandsCheckBox.isSelected() != mDictationPreferences.getMultiModalBeepOnRecognizedVoiceCommands()) {
			return true;
		}
		if (mAllowClickToRecordCheckBox.isSelected() != mDictationPreferences.getMultiModalAllowClickToRecord()) {
			return true;
		}
		if (mStartInInteractiveRadioButton.isSelected() != mDictationPreferences.getMultiModalStartInInteractive()) {
			return true;
		}
		if (mAlwaysOnTopCheckBox.isSelected() != mDictationPreferences.getMultiModalAlwaysOnTop()) {
			return true;
		}
		if (mSpeechMikePreferences.settingHaveChanged(mDictationPreferences.getMultiModalSpeechMikeMapping())) {
			return true;
		}
		return false;
	}

	/**
	 * Writes every widget back, changed or not. The live radio button needs no setter of its own,
	 * since the interactive value implies it.
	 */
	@Override
	public void savePreferences() {
		mDictationPreferences.setMultiModalBeepBeforeRecording(mBeepBeforeRecordingCheckBox.isSelected());
		mDictationPreferences.setMultiModalBeepOnRecognizedVoiceCommands(mBeepOnRecognizedVoiceCommandsCheckBox.isSelected());
		mDictationPreferences.setMultiModalAllowClickToRecord(mAllowClickToRecordCheckBox.isSelected());
		mDictationPreferences.setMultiModalStartInInteractive(mStartInInteractiveRadioButton.isSelected());
		mDictationPreferences.setMultiModalSpeechMikeMapping(mSpeechMikePreferences.getMapping());
		mDictationPreferences.setMultiModalAlwaysOnTop(mAlwaysOnTopCheckBox.isSelected());
	}

	/**
	 * Returns null on every call; none of these fields is checked.
	 */
	@Override
	public InvalidPreferencesMetadata validatePreferences() {
		return null;
	}

	/**
	 * Builds the panel once, on the event dispatch thread. The builder order sets the panel order:
	 * mode panel, click-to-record, the two beep boxes, always-on-top, manage elements, separator,
	 * then the SpeechMike fields.
	 */
	private MultiMethodPreferenceEditorUiHelper getUiHelper() {
		EventQueueUtilities.ensureEventDispatcherThread();
		if (mUiHelper == null) {
			final ImmutableList.Builder<PreferenceField> builder = ImmutableList.builder();
			final JPanel voiceRecognitionModePanel = createVoiceRecognitionModePanel();
			builder.add(new PreferenceField(null, null, voiceRecognitionModePanel));
			builder.add(new PreferenceField(null, mAllowClickToRecordCheckBox));
			builder.add(new PreferenceField(null, mBeepBeforeRecordingCheckBox));
			builder.add(new PreferenceField(null, mBeepOnRecognizedVoiceCommandsCheckBox));

			builder.add(new PreferenceField(null, mAlwaysOnTopCheckBox));

			// With NO_OP nothing is added here, and the separator follows always-on-top directly.
			mManageActionPreferenceComponent.addUiElements(builder);

			final JComponent mappingLabelSeparator = new LabeledSeparator(
					WorklistPreferenceLocalization.getString("MultiModalPreferenceEditor.SpeechMikeButtonMapping.Separator.Label"));
			builder.add(new PreferenceField(null, mappingLabelSeparator));
			builder.addAll(mSpeechMikePreferences.getPreferenceFields());

			mUiHelper = MultiMethodPreferenceEditorUiHelper.construct(builder.build());
		}
		return mUiHelper;
	}

	/**
	 * The radio buttons are grouped in a titled panel. setEnabled is overridden so that enabling
	 * or disabling the panel cascades to the buttons, because JPanel.setEnabled alone does not
	 * change its children.
	 */
	private JPanel createVoiceRecognitionModePanel() {
		final JPanel panel = new JPanel() {
			@Override
			public void setEnabled(final boolean b) {
				super.setEnabled(b);
				GuiUtilities.setEnabledRecursive(this, b);
			}
		};
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(BorderFactory.createTitledBorder(VOICE_RECOGNITION_MODE_LABEL));
		panel.add(mStartInInteractiveRadioButton);
		panel.add(mStartInLiveRadioButton);
		return panel;
	}

	/**
	 * Both radio buttons are set explicitly. For example, a stored interactive value of false
	 * leaves interactive unselected and live selected.
	 */
	private void resetFieldsFromPreferences() {
		mBeepBeforeRecordingCheckBox.setSelected(mDictationPreferences.getMultiModalBeepBeforeRecording());
		mBeepOnRecognizedVoiceCommandsCheckBox.setSelected(mDictationPreferences.getMultiModalBeepOnRecognizedVoiceCommands());
		mAllowClickToRecordCheckBox.setSelected(mDictationPreferences.getMultiModalAllowClickToRecord());
		mStartInInteractiveRadioButton.setSelected(mDictationPreferences.getMultiModalStartInInteractive());
		mStartInLiveRadioButton.setSelected(!mDictationPreferences.getMultiModalStartInInteractive());
		mSpeechMikePreferences.resetFromPreferences(mDictationPreferences.getMultiModalSpeechMikeMapping());
		// Each reset restarts the template status fetch, or does nothing for NO_OP or when the
		// status box is absent.
		mManageActionPreferenceComponent.updateReportTemplateServiceStatusMsg();
		mAlwaysOnTopCheckBox.setSelected(mDictationPreferences.getMultiModalAlwaysOnTop());
	}

	private static JCheckBox createBeepOnRecognizedVoiceCommandsCheckBox() {
		return MultiMethodPreferenceEditorUtilities.createCheckBox(AUDIBLE_RECOGNIZED_VOICE_COMMANDS_LABEL, AUDIBLE_RECOGNIZED_VOICE_COMMANDS_TOOLTIP);
	}

	/**
	 * Chooses NO_OP when no manager is given; otherwise builds the default component around the
	 * manager.
	 */
	private static ManageActionPreferenceComponent createManageActionComponent(final Optional<DictationSystemManager> dictationSystemManager, final List<Privilege> userPrivileges, final Supplier<DictationSystemEnum> dictationSystemType, final DictationSystemPreferences dictationPreferences, final MmrUiConfiguration uiConfiguration) {
		if (!dictationSystemManager.isPresent()) {
			return ManageActionPreferenceComponent.NO_OP;
		}
		return new ManageActionPreferenceComponent.DefaultManageActionPreferenceComponent(
				dictationSystemManager.get(), userPrivileges, dictationSystemType, dictationPreferences, uiConfiguration);
	}

	/**
	 * The multi-modal UI configuration is taken from the configured multi-method features in the
	 * preferences.
	 */
	private static MmrUiConfiguration getMmrUiConfiguration(final DictationSystemPreferences preferences) {
		return preferences.getMultiMethodConfiguredFeatures().getMultiModalUiConfiguration();
	}
}
