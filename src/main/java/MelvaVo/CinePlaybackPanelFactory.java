package MelvaVo;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * Builds the play, pause and reverse buttons bound to a cine model's play state.
 */
public class CinePlaybackPanelFactory {
	/** Used for anything in the forward backward directions. */
	private static final Icon forwardIcon = Icons.getIcon("media-play-forward.png");
	private static final Icon backwardIcon = Icons.getIcon("media-play-backward.png");
	private static final Icon pauseIcon = Icons.getIcon("media-pause.png");

	

	public static JPanel createPanel(final CineModel playTimeline) {
		// Create actions associated with the forward, backward, and pause play modes.
		final AbstractAction pauseAction = new AbstractAction(null, pauseIcon) {
			@Override
			public void actionPerformed(ActionEvent e) {
				playTimeline.setPlayState(CinePlayState.STOP);
			}
		};
		// Starts disabled; updateState below enables it if the model is already playing.
		pauseAction.setEnabled(false);

		// This action carries backwardIcon and sets reverse on. playAction carries forwardIcon and
		// plays forward.
		final AbstractAction backwardAction = new AbstractAction(null, backwardIcon) {
			@Override
			public void actionPerformed(ActionEvent e) {
				playTimeline.setReverse(true);
				playTimeline.setPlayState(CinePlayState.PLAY);
			}
		};

		final AbstractAction playAction = new AbstractAction(null, forwardIcon) {
			@Override
			public void actionPerformed(ActionEvent e) {
				playTimeline.setReverse(false);
				playTimeline.setPlayState(CinePlayState.PLAY);
			}
		};

		// Update playback state ui when model state changes.
		playTimeline.addListener(createStateListener(backwardAction, playAction, pauseAction));
		// Syncs with the model's current state, since the listener only reports later changes.
		updateState(playTimeline.getPlayState(), backwardAction, playAction, pauseAction);

		// Setup ui.
		JPanel modePanel = new JPanel();
		modePanel.setBackground(Color.BLACK);
		// Buttons appear left to right as play, pause, backward.
		modePanel.add(new DarkButton(playAction));
		modePanel.add(new DarkButton(pauseAction));
		modePanel.add(new DarkButton(backwardAction));

		// Return constructed ui.
		return modePanel;
	}

	private static CineListener createStateListener(final Action playAction, final Action backwardAction, final Action pauseAction) {
		return new CineListenerAdapter() {

			@Override
			public void onStateChanged(CinePlayState timelineState) {
				// Update ui to reflect current playback state.
				updateState(timelineState, playAction, backwardAction, pauseAction);
			}
		};
	}

	/**
	 * Update ui to match the given state.
	 * 
	 * @param state
	 *            is the current play state from which to match.
	 */
	static void updateState(CinePlayState state, Action playAction, Action backwardAction, Action pauseAction) {
		// Match action states to timeline state.
		if (state == CinePlayState.PLAY) {
			// Play and backward stay enabled while playing. Any state other than PLAY or STOP
			// leaves every action unchanged.
			pauseAction.setEnabled(true);
		} else if (state == CinePlayState.STOP) {
			playAction.setEnabled(true);
			backwardAction.setEnabled(true);
			pauseAction.setEnabled(false);
		}
	}
}
