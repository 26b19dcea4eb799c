package com.syrobex.audio.ui;

import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities.AudioPanel;
import com.syrobex.rwl.dictation.AudioPanelMode;

import java.awt.FlowLayout;
import java.util.Objects;
import java.util.Optional;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * An audio panel holding the show/hide control and the optional dictation controls.
 */
public class BiDirectionalIntegrationAudioPanel implements AudioPanel{
	public static final String START_ADDENDUM_BUTTON_NAME = "START_ADDENDUM_BUTTON_NAME";
	public static final String SHOW_HIDE_BUTTON_NAME = "SHOW_HIDE_BUTTON_NAME";

	private final AudioPanelMode mMode;
	private final JPanel mAudioPanel;
	
	/**
	 * Creates a new audio panel.
	 * @param audioPanelMode the mode of the panel
	 * @param showHideAction action for the display button
	 * @param additionalControl inserts an extra piece of UI into the panel if this is desired
	 * @param startAddendumAction an optional action to start an addendum to a previously recorded dictation
	 * @param nextOrderAction an optional action to advance to the next order in a list of orders
	 * @param promoteOrderAction an optional action to promote the priority of the order
	 * @throws NullPointerException if audioPanelMode is null
	 */
	public BiDirectionalIntegrationAudioPanel(final AudioPanelMode audioPanelMode,
			final Action showHideAction,
			final Optional<JComponent> additionalControl, 
			final Optional<Action> startAddendumAction,
			final Optional<Action> nextOrderAction,
			final  Optional<Action> promoteOrderAction) {
		
		mMode = Objects.requireNonNull(audioPanelMode);
		
		mAudioPanel = createAudioPanel(additionalControl,
				audioPanelMode,
				nextOrderAction,
				startAddendumAction,
				showHideAction, 
				promoteOrderAction);
	}

	@Override
	public AudioPanelMode getAudioPanelMode() {
		return mMode;
	}

	@Override
	public JComponent getComponent() {
		return mAudioPanel;
	}
	
	/**
	 * Creates the components of the dictation panel.
	 * @param audioImportPanel an optional component which can be used, for example, to import audio data
	 * @param audioPanelMode the mode of the new audio panel
	 * @param nextOrderAction an optional action to open the next order on a worklist
	 * @param startAddendumAction an optional action to start an addendum
	 * @param showHideAction action for the display button
	 * @param promoteOrderAction an optional action to promote the priority of the order
	 * @return a new {@link JPanel} containing the components of the dictation panel
	 */
	private static JPanel createAudioPanel(final Optional<JComponent> audioImportPanel,
			final AudioPanelMode audioPanelMode,
			final Optional<Action> nextOrderAction,
			final Optional<Action> startAddendumAction,
			final Action showHideAction, 
			final Optional<Action> promoteOrderAction) {
		final JPanel audioPanel = new JPanel();
		final JPanel componentSection = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 3));
		final JPanel controlSection = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 3));
		
		// The extra control starts hidden, so it takes no visible space until someone shows it.
		if (audioImportPanel.isPresent()) {
			audioImportPanel.get().setVisible(false);
			componentSection.add(audioImportPanel.get());
		}

		// Stacks the rows vertically: controls first, then the component row added after them.
		audioPanel.setLayout(new BoxLayout(audioPanel, BoxLayout.Y_AXIS));

		// All three panels are non-opaque, so the host's background shows through.
		audioPanel.setOpaque(false);
		controlSection.setOpaque(false);
		componentSection.setOpaque(false);

		// The promote button always comes first, followed by a 5 pixel gap before show/hide.
		if (promoteOrderAction.isPresent()) {
			final JButton promote = new JButton(promoteOrderAction.get());
			controlSection.add(promote);
			controlSection.add(Box.createHorizontalStrut(5));
		}

		final JButton showOrHide = new JButton(showHideAction);
		showOrHide.setName(SHOW_HIDE_BUTTON_NAME);
		controlSection.add(showOrHide);

		// The addendum button needs both the ADDENDUM mode and an action; either alone adds
		// nothing.
		if (AudioPanelMode.ADDENDUM == audioPanelMode
				&& startAddendumAction.isPresent()) {
			final JButton startAddendum = new JButton(startAddendumAction.get());
			startAddendum.setName(START_ADDENDUM_BUTTON_NAME);
			controlSection.add(startAddendum);
		}

		audioPanel.add(controlSection);
		audioPanel.add(componentSection);

		// The checkbox is built whenever the action is given, but it is only shown in DICTATION
		// mode.
		if (nextOrderAction.isPresent()) {
			final JCheckBox nextOrder = new JCheckBox(nextOrderAction.get());
			nextOrder.setName("NEXT_ORDER_COMMAND_CHECKBOX");
			nextOrder.setOpaque(false);
			if (AudioPanelMode.DICTATION == audioPanelMode) {
				componentSection.add(nextOrder);
			}
		}

		return audioPanel;
	}
}
