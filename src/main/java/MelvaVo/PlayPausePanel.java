/*
 * Builds a black panel holding one dark button that starts or stops cine playback on the given
 * model. A listener on the model swaps the button's icon to pause on PLAY and back to play on
 * STOP, and leaves it unchanged for any other state. Both icons load once, when the class
 * initialises.
 */
package MelvaVo;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JPanel;

public class PlayPausePanel {

	static final Icon playIcon = Icons.getIcon("media-play-forward.png");
	static final Icon pauseIcon = Icons.getIcon("media-pause.png");

	public static JPanel createPlayPausePanel(final CineModel model) {
		AbstractAction action = new AbstractAction(null, playIcon) {
			public void actionPerformed(ActionEvent e) {
				// Pressing while playing stops playback; otherwise forward direction is set and
				// playback starts.
				if (model.isInState(CinePlayState.PLAY)) {
					model.setPlayState(CinePlayState.STOP);
				} else {
					model.setReverse(false);
					model.setPlayState(CinePlayState.PLAY);
				}
			}
		};
		// The listener is registered on the model rather than on the button, so the icon also
		// follows state changes made elsewhere.
		model.addListener(createIconUpdater(action));
		JPanel panel = new JPanel();
		panel.setBackground(Color.BLACK);
		panel.add(new DarkButton(action));
		return panel;
	}

	private static CineListener createIconUpdater(final Action action) {
		return new CineListenerAdapter() {
			@Override
			public void onStateChanged(CinePlayState event) {
				if (event == CinePlayState.PLAY) {
					action.putValue(Action.SMALL_ICON, pauseIcon);
				} else if (event == CinePlayState.STOP) {
					action.putValue(Action.SMALL_ICON, playIcon);
				}
			}
		};
	}
	
}
