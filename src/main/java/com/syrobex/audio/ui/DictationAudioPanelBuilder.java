/*
 * Builds the Swing panel for dictating on one worklist item: a card layout with a dictation card
 * (audio control, discard/restore button, send button and an optional next-order checkbox) and an
 * addendum card that at first holds only a Start Addendum button. Behaviour is wired through
 * listeners made by the factory methods here, which share the item's StreamerState, the
 * StreamerStateManager and the same send and discard buttons. Discard pushes or pops the state,
 * the state listener and addendum action keep labels and enablement in step, and the send listener
 * stops the streamer, checks for silence and hands a copy of the audio to the
 * DictationAudioPanelListener.
 */
package com.syrobex.audio.ui;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Layouts.GridBagBuilder;

import Viewer.Gui.Mainframe.CViewer;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.datamodels.worklist.util.OrderPriorityUtils;
import com.syrobex.lib.desktoputilities.audio.StreamerEvent;
import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.lib.desktoputilities.audio.StreamerStateListener;
import com.syrobex.lib.desktoputilities.audio.StreamerStateManager;
import com.syrobex.lib.desktoputilities.audio.StreamerStateUtilities;
import com.syrobex.lib.desktoputilities.audio.ui.AudioControl;
import com.syrobex.lib.desktoputilities.audio.ui.AudioControlFocusListener;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities.ClosingIntention;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities.AudioPanel;
import com.syrobex.rwl.dictation.AudioPanelMode;
import com.syrobex.rwl.dictation.DictationSystemFactory.HasNextOrder;
import com.syrobex.rwl.dictation.DictationSystemUtilities;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.tools.lib.concurrent.CallListener;

import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class DictationAudioPanelBuilder {

	static final String AUTOMATICALLY_OPEN_NEXT_ORDER_NAME = AudioUILocalization
			.getString("DictationAudioPanelBuilder.AutomaticallyOpenNextOrder.Checkbox.Label");
	/**
	 * Action command given to the send button, so the send listener can tell a button click from
	 * the spoken commands it also accepts; for this command the checkbox choice is kept.
	 */
	private static final String SEND_DICTATION_ACTION_COMMAND = "SEND_DICTATION_ACTION_COMMAND";
	/**
	 * DISCARD and RESTORE are the two labels the discard button switches between: RESTORE whenever
	 * the state can pop an earlier buffer, DISCARD otherwise.
	 */
	static final String DISCARD = AudioUILocalization.getString("DictationAudioPanelBuilder.Discard.Label");
	static final String RESTORE = AudioUILocalization.getString("DictationAudioPanelBuilder.Restore.Label");

	/**
	 * Used as both the preferred and the minimum size of the finished card panel, so a layout
	 * keeps it at 475 by 70.
	 */
	private static final Dimension AUDIO_PANEL_SIZE = new Dimension(475, 70);
	@VisibleForTesting
	public static final String NEXT_ORDER_COMMAND_CHECKBOX_NAME = "NextOrderCommandCheckbox";
	/**
	 * Written by every call of the full builder and read by every send listener when it fires, so
	 * all panels use the factor passed to the most recent build.
	 */
	static int mMinSoundVolumeFactor;

	/**
	 * Creates a new dictation audio panel with the default volume factor and audio control settings.
	 * 
	 * @return a new Audio Panel
	 * @throws IllegalArgumentException
	 *             if the mode is {@link AudioPanelMode#WARNING_PANEL}
	 */
	public static AudioPanel buildInteleDictationAudioPanel(final UniversalWorkflowItemId id,
			final StreamerState state, final StreamerStateManager manager, final DictationAudioPanelListener listener,
			final AudioPanelMode mode, final PreferenceNodeInterface preferences,
			final HasNextOrder nextOrderAvailability) {
		// Delegates with a minimum sound volume factor of 8 and 1 peak for the audio control.
		return buildInteleDictationAudioPanel(id, state, manager, listener, mode, preferences, nextOrderAvailability, 8, 1);
	}
	
	/**
	 * Creates a new dictation audio panel.
	 * 
	 * @param preferences
	 *            the preferences holding the "open next order" setting
	 * @param nextOrderAvailability
	 *            tells whether the next order action is available
	 * @param minSoundVolumeFactor
	 *            the factor used to detect silent dictations
	 * @return a new Audio Panel
	 * @throws IllegalArgumentException
	 *             if the mode is {@link AudioPanelMode#WARNING_PANEL}
	 */
	public static AudioPanel buildInteleDictationAudioPanel(final UniversalWorkflowItemId id,
			final StreamerState state, final StreamerStateManager manager, final DictationAudioPanelListener listener,
			final AudioPanelMode mode, final PreferenceNodeInterface preferences,
			final HasNextOrder nextOrderAvailability, final int minSoundVolumeFactor, final int numberOfPeaks) {
		// Components for the control panel
		if (mode.equals(AudioPanelMode.WARNING_PANEL)) {
			// A null mode fails here with a NullPointerException; WARNING_PANEL is refused because
			// only DICTATION and ADDENDUM cards are built, and the send listener also refuses that
			// mode.
			throw new IllegalArgumentException("AudioPanelMode can't be WARNING_PANEL.");
		}
		// The label is the localized send text followed directly by the mode's toString.
		final JButton sendToTrans = new JButton(AudioUILocalization
				.getString("DictationAudioPanelBuilder.Send.Button.Name")
				+ mode.toString());
		// Reports one fixed width for both labels, so toggling between DISCARD and RESTORE does
		// not move the neighbouring components.
		final JButton discard = new JButton() {
			
			Dimension mCachedSize = null;

			@Override
			public Dimension getPreferredSize() {
				// Until the button is displayable, the plain size is returned and nothing is
				// cached, so the cached size is measured only once the button sits in a
				// displayable hierarchy.
				if (!isDisplayable()) {
					return super.getPreferredSize();
				}
				if (mCachedSize == null) {
					initPreferredSize();
				}
				return mCachedSize;
			}

			@Override
			public Dimension getMinimumSize() {
				return getPreferredSize();
			}

			// Measures the button with each label and keeps the wider size; for widths 70 and 76
			// the 76 one is cached, and equal widths keep RESTORE's size. The current text is put
			// back afterwards.
			private void initPreferredSize() {
				final String currentText = this.getText();
				this.setText(DISCARD);
				final Dimension discardDimension = super.getPreferredSize();
				this.setText(RESTORE);
				final Dimension restoreDimension = super.getPreferredSize();
				if (discardDimension.getWidth() > restoreDimension.getWidth()) {
					mCachedSize = discardDimension;
				} else {
					mCachedSize = restoreDimension;
				}
				this.setText(currentText);
			}
		};
		
		// The focus listener passed here makes this item the manager's current streamer owner
		// whenever the control gains focus.
		final AudioControl control = new AudioControl(state, manager, false,
				createAudioControlFocusListener(id, manager), null, "/com/syrobex/rwl/resources/images/", numberOfPeaks);
		control.setOpaque(false);

		final GridBagBuilder builder = new GridBagBuilder().setInsets(0, 3, 3, 0);

		final JPanel playbackAndDiscardPanel = new JPanel(new GridBagLayout());
		playbackAndDiscardPanel.setOpaque(false);

		// Row 0 holds the control, stretching horizontally in column 0, and the discard button
		// anchored east in column 1; row 1 holds the send panel spanning both columns.
		playbackAndDiscardPanel.add(control,
				builder.setLocation(0, 0).setFill(GridBagConstraints.HORIZONTAL, 1, 0).setInsets(0, 8, 3, 0).getConstraints());

		playbackAndDiscardPanel.add(discard,
				builder.setLocation(1, 0).setAnchor(GridBagConstraints.EAST).getConstraints());

		final JPanel sendToTransPanel = new JPanel(new GridBagLayout());
		sendToTransPanel.setOpaque(false);
		sendToTransPanel.add(sendToTrans,
				builder.setLocation(0, 0).setFill(GridBagConstraints.NONE, 1, 0).setAnchor(GridBagConstraints.CENTER)
						.getConstraints());

		playbackAndDiscardPanel.add(sendToTransPanel,
				builder.setLocation(0, 1).setFill(GridBagConstraints.HORIZONTAL, 1, 0).setSize(2, 1).getConstraints());

		final JButton startAddendum = new JButton();

		final AddendumControlPanel addendumControlPanel = buildAddendumControlPanel(startAddendum);

		// Two cards are added under the DICTATION and ADDENDUM names; the mode listener is
		// registered before the starting mode is set.
		final BasicAudioPanel audioPanel = new BasicAudioPanel();
		audioPanel.setLayout(new CardLayout());
		audioPanel.setPromoteOrderPriorityListener(createPriorityPromotionListener(audioPanel));
		audioPanel.add(playbackAndDiscardPanel, AudioPanelMode.DICTATION.toString());
		audioPanel.add(addendumControlPanel, AudioPanelMode.ADDENDUM.toString());

		audioPanel.setDictationPanelModeListener(
				createDictationPanelModeListener(id, state, manager, addendumControlPanel, control, sendToTrans));
		audioPanel.setAudioPanelMode(mode);
		sendToTrans.setActionCommand(SEND_DICTATION_ACTION_COMMAND);
		// The addendum button's action is built from the listener and the toggle action from
		// createNewAddendumAction, which switches this panel between its two modes.
		startAddendum
				.setAction(DictationSystemUtilities.createOpenAddendumAction(listener,
						createNewAddendumAction(id, state, manager, audioPanel, sendToTrans), null, null));
		// The first label already reflects whether the state holds an earlier buffer that can be
		// restored.
		discard.setText(state.canPop() ? RESTORE : DISCARD);

		discard.addActionListener(
				createDiscardActionListener(id, state, manager, addendumControlPanel, audioPanel, discard, sendToTrans));
		// Sending starts enabled only when the state already has audio content.
		sendToTrans.setEnabled(shouldSendToButtonBeEnabled(state));

		// Keeps the send button and the discard label in step when recording starts.
		state.addListener(createStreamerStateListener(state, discard, sendToTrans));

		// The next order checkbox is shown only when a next order is available; otherwise an
		// unselected, unshown checkbox stands in for it.
		final JCheckBox nextOrderCheckBox;
		// When a next order exists, the checkbox starts selected from the saved preference, writes
		// each toggle back, and sits in column 1 of the send panel beside the send button.
		if (nextOrderAvailability.isAvailable()) {
			final Action nextOrderAction = buildNextOrderToggleButtonAction(preferences);
			nextOrderCheckBox = new JCheckBox(nextOrderAction);
			nextOrderCheckBox.setName(NEXT_ORDER_COMMAND_CHECKBOX_NAME);
			nextOrderCheckBox.setOpaque(false);
			sendToTransPanel.add(nextOrderCheckBox, builder.setLocation(1, 0).getConstraints());
		} else {
			// This checkbox is never added or selected here, so button sends pass false for
			// opening the next order.
			nextOrderCheckBox = new JCheckBox();
		}
		// The same listener is kept by the panel and attached to the button, so both routes run
		// the same command check and save.
		final ActionListener sendToTranscriptionistListener = createSendToTranscriptionistListener(id, state,
				listener, nextOrderCheckBox, audioPanel);
		audioPanel.setSendToTranscriptionistListener(sendToTranscriptionistListener);
		sendToTrans.addActionListener(sendToTranscriptionistListener);
		audioPanel.setPreferredSize(AUDIO_PANEL_SIZE);
		audioPanel.setMinimumSize(audioPanel.getPreferredSize());
		DictationAudioPanelBuilder.mMinSoundVolumeFactor = minSoundVolumeFactor;
		return audioPanel;
	}
	
	/**
	 * Sending needs recorded audio; used at build time and when an addendum starts.
	 */
	static boolean shouldSendToButtonBeEnabled(final StreamerState state) {
		return state.hasAudioContent();
	}

	/**
	 * A single cell anchored northwest with weights of 1 keeps the Start Addendum button at the
	 * top left while the cell takes the spare space.
	 */
	private static AddendumControlPanel buildAddendumControlPanel(final JButton mStartAddendum) {
		final GridBagLayout layout = new GridBagLayout();

		final AddendumControlPanel addendumControlPanel = new AddendumControlPanel();
		addendumControlPanel.setLayout(layout);
		final GridBagBuilder builder = new GridBagBuilder();

		addendumControlPanel.setOpaque(false);
		addendumControlPanel.add(mStartAddendum,
				builder.setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.NONE, 1, 1).getConstraints());

		return addendumControlPanel;
	}
	
	/**
	 * Registers state as the StreamerState for id: used to put a duplicate in place when an
	 * addendum starts and the original back when it is canceled.
	 */
	static void replaceStreamerState(final UniversalWorkflowItemId id, final StreamerStateManager manager, final StreamerState state) {
		manager.replace(id, state);
	}

	private static AudioPanelModeListener createDictationPanelModeListener(final UniversalWorkflowItemId id,
			final StreamerState state, final StreamerStateManager streamerManager,
			final AddendumControlPanel addendumPanel, final AudioControl control, final JButton sendToTrans) {
		return new AudioPanelModeListener() {

			@Override
			public void newDictationReplacedAddendum(final BasicAudioPanel panel) {
				// Pops the shared state, as the restore branch of the discard button does.
				state.pop();
			}

			@Override
			public void newDictationCanceledAddendum(final BasicAudioPanel panel) {
				// Puts the original state back with the manager before the card is rebuilt.
				replaceStreamerState(id, streamerManager, state);
				// The audio control, discard and send buttons take the Start Addendum button's place.
				addendumPanel.removeAll();
				final GridBagBuilder builder = new GridBagBuilder().setInsets(0, 3, 3, 0);
				// Same fixed-width discard button as on the dictation card, sized to the wider of
				// the two labels.
				final JButton discard = new JButton() {

					Dimension mCachedSize = null;

					@Override
					public Dimension getPreferredSize() {
						if (!isDisplayable()) {
							return super.getPreferredSize();
						}
						if (mCachedSize == null) {
							initPreferredSize();
						}
						return mCachedSize;
					}

					@Override
					public Dimension getMinimumSize() {
						return getPreferredSize();
					}

					private void initPreferredSize() {
						final String currentText = this.getText();
						this.setText(DISCARD);
						final Dimension discardDimension = super.getPreferredSize();
						this.setText(RESTORE);
						final Dimension restoreDimension = super.getPreferredSize();
						if (discardDimension.getWidth() > restoreDimension.getWidth()) {
							mCachedSize = discardDimension;
						} else {
							mCachedSize = restoreDimension;
						}
						this.setText(currentText);
					}
				};

				addendumPanel.add(control, builder.setLocation(0, 0).setFill(GridBagConstraints.HORIZONTAL, 1, 0)
						.setInsets(0, 8, 3, 0).getConstraints());
				addendumPanel.add(discard,
						builder.setLocation(1, 0).setAnchor(GridBagConstraints.SOUTH).getConstraints());
				// The new discard button works on the same state and send button as the first one.
				discard.addActionListener(
						createDiscardActionListener(id, state, streamerManager, addendumPanel, panel, discard, sendToTrans));

				final JPanel sendToTransPanel = new JPanel(new GridBagLayout());
				sendToTransPanel.setOpaque(false);

				discard.setText(state.canPop() ? RESTORE : DISCARD);

				sendToTransPanel.add(sendToTrans,
						builder.setLocation(0, 0).setFill(GridBagConstraints.NONE, 1, 0)
								.setAnchor(GridBagConstraints.CENTER).getConstraints());

				addendumPanel.add(sendToTransPanel, builder.setLocation(0, 1)
						.setFill(GridBagConstraints.HORIZONTAL, 1, 0).setSize(2, 1).getConstraints());
				// The children of a shown container changed, so the layout must be recomputed and
				// the area redrawn.
				addendumPanel.revalidate();
				addendumPanel.repaint();
			}
		};
	}

	private static ActionListener createSendToTranscriptionistListener(final UniversalWorkflowItemId id,
			final StreamerState state, final DictationAudioPanelListener listener,
			final JCheckBox nextOrderCheckBox, final BasicAudioPanel audioPanel) {
		return new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				// The checkbox gives the default; the two explicit spoken commands override it,
				// e.g. "...and return to worklist" sends with false even when the box is checked.
				boolean openNextOrder = nextOrderCheckBox.isSelected();
				final String actionCommand = event.getActionCommand();
				if (actionCommand.equals("Send to transcriptionist from microphone and automatically open next order")) {
					openNextOrder = true;
				} else if (actionCommand.equals("Send to transcriptionist from microphone and return to worklist")) {
					openNextOrder = false;
				} else if (actionCommand.equals("Send to transcriptionist from microphone")
						|| actionCommand.equals(SEND_DICTATION_ACTION_COMMAND)) {
					// Keep the checkbox selection.
				} else {
					// Any other command sends nothing.
					return;
				}
				final boolean isAddendum = audioPanel.getAudioPanelMode().equals(AudioPanelMode.ADDENDUM);
				// Sending from a warning panel is treated as a misuse and throws instead of
				// saving.
				if (audioPanel.getAudioPanelMode().equals(AudioPanelMode.WARNING_PANEL)) {
					throw new IllegalStateException(
							"Shouldn't be calling \"Send to Transcriptinist\" on a WARNING_PANEL");

				} else {
					DebugManager.getDefault()
							.printTrace("Sending " + (isAddendum ? "addendum " : "dictation ") + "to server: " + id);
				}

				// A wait cursor is shown while the save runs synchronously, then the previous
				// cursor is set back.
				final Cursor prev = audioPanel.getCursor();
				audioPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				saveAudio(audioPanel, listener, state, openNextOrder, isAddendum, mMinSoundVolumeFactor);
				audioPanel.setCursor(prev);
			}
		};
	}

	private static PriorityPromotionActionListener createPriorityPromotionListener(final BasicAudioPanel audioPanel) {
		return new PriorityPromotionActionListener() {
			@Override
			public void promoteOrder(final ActionEvent event, final WorklistOrder order) {
				// Acts only on this exact command; other events are ignored.
				if (!event.getActionCommand().equals("Promote the priority of the current order")) {
					return;
				}

				// Orders OrderPriorityUtils already reports as stat are left unchanged.
				if (OrderPriorityUtils.isOrderStat(order)) {
					return;
				}

				DebugManager.getDefault().printTrace("Promoting priority of order " + order.toIdString());

				final Cursor prev = audioPanel.getCursor();
				audioPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				final boolean promoteToStat = true;
				// Requests promotion to stat; the adapter reports a failure to the user and the
				// log.
				WorklistOrderUtils.modifyPriority(order, promoteToStat, createModifyPriorityCallAdapter(order));
				audioPanel.setCursor(prev);
			}
		};
	}

	/**
	 * Only a failure is handled; success, cancel and completion do nothing.
	 */
	static CallListener<WorklistPropertyKey> createModifyPriorityCallAdapter(final WorklistOrder order) {
		return new CallListener<WorklistPropertyKey>() {
			@Override
			public void handleSuccess(final WorklistPropertyKey result) {

			}

			// The failure is shown to the user, titled with the viewer's title, and logged with
			// the order id.
			@Override
			public void handleException(final Exception exception) {
				MultiMonitorOptionDialog.showMessageDialog(null,
						AudioUILocalization.getString("DictationAudioPanelBuilder.CouldNotPromoteToStat.Message"),
						CViewer.getApplicationTitle(), JOptionPane.ERROR_MESSAGE);
				DebugManager.getDefault()
						.printException("Failed to promote priority of order " + order.toIdString(), exception);
			}

			@Override
			public void handleCancel() {
			}

			@Override
			public void handleFinally() {
			}
		};
	}

	private static AudioControlFocusListener createAudioControlFocusListener(final UniversalWorkflowItemId id,
			final StreamerStateManager streamerManager) {
		return new AudioControlFocusListener() {
			@Override
			public void audioControlFocusGained() {
				// Making this item the current owner lets later streamer actions apply to its
				// audio.
				UserInterfaceUtilities.focusMelvaVo();
				streamerManager.setCurrentStreamerOwner(id);
			}

			@Override
			public void audioControlFocusLost() {
			}
		};
	}

	private static Action createNewAddendumAction(final UniversalWorkflowItemId id, final StreamerState state,
			final StreamerStateManager streamerManager, final BasicAudioPanel audioPanel,
			final JButton sendToTrans) {
		return new AbstractAction() {
			// Tracks which mode the next click switches to, so the same action alternates between
			// starting and leaving the addendum.
			private boolean mStartedAddendum;

			{
				mStartedAddendum = false;
				putValue(Action.NAME, AudioUILocalization.getString("DictationAudioPanelBuilder.Addendum.Button.Name"));
			}

			@Override
			public void actionPerformed(final ActionEvent event) {
				if (!mStartedAddendum) {
					// The manager gets a duplicate, while this panel's state variable still refers
					// to the original, which newDictationCanceledAddendum later re-registers.
					replaceStreamerState(id, streamerManager, state.duplicate());
					final BasicAudioPanel panel = audioPanel;
					sendToTrans.setEnabled(shouldSendToButtonBeEnabled(state));
					panel.changeMode(AudioPanelMode.ADDENDUM);
					mStartedAddendum = true;
				} else {
					final BasicAudioPanel panel = audioPanel;
					// A second click returns to dictation mode without registering any state with
					// the manager.
					panel.changeMode(AudioPanelMode.DICTATION);
					mStartedAddendum = false;
				}
			}
		};
	}

	private static ActionListener createDiscardActionListener(final UniversalWorkflowItemId id, final StreamerState state,
			final StreamerStateManager streamerManager, final AddendumControlPanel addendumControlPanel,
			final BasicAudioPanel addendumPanel, final JButton discard, final JButton sendToTrans) {
		return new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				// Like the audio control, the button makes this order's audio the active one first:
				// the audio of an order brought back to the front is still parked.
				streamerManager.setCurrentStreamerOwner(id);
				// Toggles the buffer: with an earlier buffer it is restored; otherwise existing
				// audio is pushed aside. With no audio and nothing to restore, nothing changes.
				if (state.canPop()) {
					state.pop();
					DebugManager.getDefault().printTrace("Revert audio data(" + state.getLength() + " byte) for " + id);
				} else if (state.hasAudioContent()) {
					DebugManager.getDefault()
							.printTrace("Discarding audio data(" + state.getLength() + " byte) for " + id);
					state.push();
				}
				// Afterwards the label says RESTORE if a push can be undone, and sending is
				// enabled only if audio remains.
				discard.setText(state.canPop() ? RESTORE : DISCARD);
				sendToTrans.setEnabled(state.hasAudioContent());
			}
		};
	}

	private static StreamerStateListener createStreamerStateListener(final StreamerState state, final JButton discard,
			final JButton sendToTrans) {
		return new StreamerStateListener() {

			@Override
			public void streamBufferChanged(final StreamerEvent event) {
			}

			@Override
			public void recordStateChanged(final StreamerEvent event) {
				// Recording means audio is coming, so sending is enabled and the label is
				// refreshed from the state's pop status.
				if (event.isRecording()) {
					sendToTrans.setEnabled(true);
					discard.setText(state.canPop() ? RESTORE : DISCARD);
				}
			}

			@Override
			public void positionChanged(final StreamerEvent event) {
			}

			@Override
			public void playStateChanged(final StreamerEvent event) {
			}
		};
	}

	public static Action buildNextOrderToggleButtonAction(final PreferenceNodeInterface preferences) {
		return new AbstractAction() {

			{
				this.putValue(Action.NAME, AUTOMATICALLY_OPEN_NEXT_ORDER_NAME);
				// The initial selection comes from the saved preference, so the checkbox shows the
				// stored choice.
				this.putValue(Action.SELECTED_KEY, getAutomaticallyGoNextPreference(preferences));
			}

			@Override
			public void actionPerformed(final ActionEvent e) {
				// The event source must be a toggle button such as the checkbox; its new selection
				// is stored under the same key that is read back.
				final JToggleButton button = (JToggleButton) e.getSource();
				preferences.putBoolean("Automatically Open Next Order",
						button.isSelected(), getAutomaticallyGoNextPreference(preferences));
			}

		};
	}

	/**
	 * Utility method to get the "Automatically Open Next Order" preference.
	 * 
	 * @return whether the next order should be opened automatically
	 */
	public static boolean getAutomaticallyGoNextPreference(final PreferenceNodeInterface preferences) {
		// Defaults to false when the preference has never been written.
		return preferences.getBoolean("Automatically Open Next Order", false);
	}

	static void saveAudio(final JComponent component, final DictationAudioPanelListener listener,
			final StreamerState state, final boolean autoNextOrder, final boolean isAddendum,
			final int minSoundVolumeFactor) {
		// The streamer is stopped first, so the silence check and the copy see the final buffer.
		StreamerStateUtilities.stopStreamer(state);

		// A false result, for example a silent dictation the user declines, returns without
		// notifying the listener.
		final boolean shouldSaveAudio = DictationSystemUtilities.shouldSaveAudioAndWarn(
				state, DictationSystemUtilities.createSilentDictationApprover(component), minSoundVolumeFactor);

		if (!shouldSaveAudio) {
			return;
		}

		// Copies the whole buffer, from offset 0 to the current length.
		final byte[] audio = state.getCopyOfAudio(0L, state.getLength());

		// Hands the format, the copied audio and both flags to the listener with the standard
		// closing intention.
		listener.dictationCompleted(state.getAudioFormat(), audio, autoNextOrder, isAddendum,
				ClosingIntention.STANDARD_CLOSING_INTENTION);
	}

	/**
	 * Separate JPanel type for the addendum card, whose contents newDictationCanceledAddendum
	 * replaces.
	 */
	static class AddendumControlPanel extends JPanel {
	}

}
