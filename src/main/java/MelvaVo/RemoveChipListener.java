/*
 * Handles a chip's close button: it removes the chip from its container, lays out and repaints the
 * container again, then tells the compose listeners which recipient was removed.
 */
package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

final class RemoveChipListener implements ActionListener {
	final JComponent container;
	final RecipientChip chip;
	final ComposeListenerList listeners;

	RemoveChipListener(JComponent recipientsPanel, RecipientChip recipient, ComposeListenerList listeners) {
		this.container = recipientsPanel;
		this.chip = recipient;
		this.listeners = listeners;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		container.remove(chip);
		container.revalidate();
		container.repaint();
		listeners.fireRecipientRemoved(chip);
	}
}
