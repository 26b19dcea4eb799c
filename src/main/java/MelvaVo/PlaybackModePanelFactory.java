package MelvaVo;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Builds the pair of toggle buttons that choose the cine loop mode.
 */
public class PlaybackModePanelFactory {

	/** Icons for the play mode buttons. */
	private static final ImageIcon bounceIcon = Icons.getScaledIcon("media-bounce.png", 15, 15);
	private static final ImageIcon loopIcon = Icons.getScaledIcon("media-loop.png", 15, 15);

	public static JPanel createPanel(final CineModel list) {
		// Create components for the loop mode.
		AbstractAction startLoop = new AbstractAction(null, loopIcon) {
			@Override
			public void actionPerformed(ActionEvent e) {
				list.setLoopMode(CineLoopMode.LOOP);
			}
		};

		// Create components for the bounce mode.
		AbstractAction startBounce = new AbstractAction(null, bounceIcon) {
			@Override
			public void actionPerformed(ActionEvent e) {
				list.setLoopMode(CineLoopMode.BOUNCE);
			}
		};

		// Create buttons associated with actions.
		AbstractButton bounce = new DarkToggleButton(startLoop);
		AbstractButton loop = new DarkToggleButton(startBounce);

		// Put buttons into ui/model.
		ButtonGroup modeGroup = new ButtonGroup();
		modeGroup.add(bounce);
		modeGroup.add(loop);

		// Make sure the panel knows about the state.
		list.addListener(new PlaybackModeSelector(bounce.getModel(), loop.getModel(), modeGroup));

		// Organize panel.
		JPanel buttonsAndPanel = new JPanel();
		buttonsAndPanel.setBackground(Color.BLACK);
		buttonsAndPanel.setLayout(new FlowLayout());
		buttonsAndPanel.add(bounce);
		buttonsAndPanel.add(loop);

		// Select button based on model value.
		selectMode(list.getLoopMode(), bounce.getModel(), loop.getModel(), modeGroup);

		// Return fully baked panel.
		return buttonsAndPanel;
	}

	/**
	 * LOOP selects the model passed as bounce, and BOUNCE the one passed as loop. Any other mode,
	 * null included, falls back to bounce.
	 */
	static void selectMode(CineLoopMode mode, ButtonModel bounce, ButtonModel loop, ButtonGroup group) {
		ButtonModel model = null;
		if (mode == CineLoopMode.LOOP) {
			model = bounce;
		} else if (mode == CineLoopMode.BOUNCE) {
			model = loop;
		} else {
			model = bounce;
		}

		// Update selection.
		group.setSelected(model, true);
	}
}
