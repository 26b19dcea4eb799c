/*
 * Keeps a Swing container filled with an audio control and a discard/restore button for whichever
 * streamer state is current. The whole panel is rebuilt whenever the state or the enabled flag
 * changes. setStreamerState moves one listener from the old state to the new one and then
 * rebuilds. setEnabled rebuilds only when the flag actually flips. Each rebuild creates a fresh
 * action bound to the current state, and updateDiscardButtonEnable sets that action's enablement
 * and label from the state's pop availability and length.
 */
package com.syrobex.rwl.multimethodreporting.ui;

import static com.google.common.base.Preconditions.checkNotNull;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.desktoputilities.audio.NullStreamerState;
import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.lib.desktoputilities.audio.StreamerStateListener;
import com.syrobex.lib.desktoputilities.audio.StreamerStateManager;
import com.syrobex.lib.desktoputilities.audio.ui.AudioControl;
import com.syrobex.rwl.multimethodreporting.MultiMethodReportingLocalization;
import com.syrobex.rwl.multimethodreporting.NullAudioControlFocusListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class AudioPanelModelImpl implements AudioPanelModel {

	static final String DISCARD_BUTTON_LABEL = MultiMethodReportingLocalization
			.getString("AudioPanelModelImpl.Discard.Action.Name");
	static final String RESTORE_BUTTON_LABEL = MultiMethodReportingLocalization
			.getString("AudioPanelModelImpl.Restore.Action.Name");

	private final JComponent mAudioPanelContainer;

	private final StreamerStateManager mStreamerStateManager;
	/**
	 * Starts as a NullStreamerState, so the first setStreamerState has a non-null old state to
	 * detach from, and the controls stay disabled until a real state is set.
	 */
	private StreamerState mStreamerState = new NullStreamerState();
	private boolean mEnabled = true;

	private StreamerStateListener mStreamerStateListener;
	private Action mAudioDiscardAction;

	public AudioPanelModelImpl(JComponent audioPanelContainer, StreamerStateManager streamerStateManager) {
		mAudioPanelContainer = checkNotNull(audioPanelContainer);
		mStreamerStateManager = checkNotNull(streamerStateManager);
		// The first build runs before the listener exists; updateAudioPanel never touches the
		// listener, which is attached only when setStreamerState is called.
		updateAudioPanel();
		mStreamerStateListener = new AudioPanelStreamerListener(this);
	}

	@Override
	public void setStreamerState(StreamerState streamerState) {
		checkNotNull(streamerState);
		// Passing the same instance again returns early, so the listener is not added a second
		// time and the panel is not rebuilt.
		if (streamerState == mStreamerState) {
			return;
		}
		mStreamerState.removeListener(mStreamerStateListener);
		mStreamerState = streamerState;
		mStreamerState.addListener(mStreamerStateListener);
		updateAudioPanel();
	}

	/**
	 * mAudioDiscardAction must already be set, which updateAudioPanel does before calling this.
	 * For example, a state with canPop true gets the restore label and is enabled if the panel is
	 * enabled. A state with nothing to pop and length 0 keeps the discard label and is disabled.
	 */
	final void updateDiscardButtonEnable() {
		// Usable when there is recorded audio to discard or a discarded recording to restore
		boolean enableDiscardButton = mStreamerState.canPop() || (mStreamerState.getLength() > 0);
		mAudioDiscardAction.setEnabled(shouldAudioControlBeEnabled() && enableDiscardButton);
		mAudioDiscardAction.putValue(Action.NAME,
				(mStreamerState.canPop() ? RESTORE_BUTTON_LABEL : DISCARD_BUTTON_LABEL));
	}

	private void updateAudioPanel() {
		// Dropping the old children means every call replaces both the audio control and the
		// button's action; the revalidate at the end makes the container lay out the new panel.
		mAudioPanelContainer.removeAll();
		AudioControl audioControl = createAudioControl(mStreamerStateManager, mStreamerState);
		audioControl.setEnabled(shouldAudioControlBeEnabled());
		// Has to come before updateDiscardButtonEnable, which reads this field.
		mAudioDiscardAction = createDiscardAudioAction(mStreamerState);
		updateDiscardButtonEnable();
		JComponent audioPanel = createAudioPanel(audioControl, mAudioDiscardAction);
		audioPanel.setOpaque(false);
		mAudioPanelContainer.add(audioPanel);
		mAudioPanelContainer.revalidate();
	}

	private boolean shouldAudioControlBeEnabled() {
		// For example, with mEnabled true but no real state set yet, this returns false because
		// the state is still the NullStreamerState.
		return mEnabled && !(mStreamerState instanceof NullStreamerState);
	}

	private static AudioControl createAudioControl(StreamerStateManager streamerStateManager,
			StreamerState streamerState) {
		return new AudioControl(streamerState, streamerStateManager, new NullAudioControlFocusListener(), null,
				"/com/syrobex/rwl/resources/images/");
	}

	private static JComponent createAudioPanel(AudioControl audioControl, Action discardAction) {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagBuilder constraints = new GridBagBuilder();
		int row = 0;
		// Row 0 holds the audio control across two columns, row 1 a 5-pixel gap, and row 2 the
		// button in column 1, anchored to the bottom-right corner.
		panel.add(audioControl,
				constraints.setLocation(0, row++).setAnchor(GridBagConstraints.NORTHWEST)
						.setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).setSize(2, 1).getConstraints());
		panel.add(Box.createVerticalStrut(5), constraints.setLocation(0, row++).getConstraints());
		panel.add(new JButton(discardAction), constraints.setLocation(1, row++).setAnchor(GridBagConstraints.SOUTHEAST)
				.setFill(GridBagConstraints.NONE, 0.0, 1.0).getConstraints());
		return panel;
	}

	/**
	 * Toggles the recording: if a discarded recording can be popped it is restored, otherwise
	 * existing audio is pushed away; with neither, only the label is refreshed. The state is
	 * captured, so each rebuild's action acts on the state that was current when it was built.
	 */
	private static Action createDiscardAudioAction(final StreamerState streamerState) {
		return new AbstractAction(DISCARD_BUTTON_LABEL) {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (streamerState.canPop()) {
					streamerState.pop();
				} else if (streamerState.hasAudioContent()) {
					streamerState.push();
				}
				putValue(NAME, streamerState.canPop() ? RESTORE_BUTTON_LABEL : DISCARD_BUTTON_LABEL);
			}
		};
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Rebuilding is skipped when the flag is unchanged, because each rebuild replaces the
		// audio control and the action.
		if (mEnabled == enabled) {
			return;
		} else {
			mEnabled = enabled;
		}
		updateAudioPanel();
	}
}
