/*
 * A small panel for one chosen recipient, showing a color square, the display name and a close
 * button in one row. The close button runs a RemoveChipListener, which drops this chip from its
 * container and reports the removal. getRecipient lets the view and the listeners find the chip's
 * recipient.
 */
package MelvaVo;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.guiutilities.tab.CloseableTabHeader.CloseTabButton;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

final class RecipientChip extends JPanel {

	private final Recipient recipient;
	private final JLabel nameLabel;
	private CloseTabButton closeButton;

	public RecipientChip(Recipient recipient, JComponent recipientsPanel, ComposeListenerList listeners) {
		this.recipient = recipient;
		this.nameLabel = new JLabel(recipient.getDisplayName());
		this.closeButton = new CloseTabButton();
		buildLayout(recipientsPanel, listeners);
	}

	public Recipient getRecipient() {
		return recipient;
	}

	private void buildLayout(JComponent recipientsPanel, ComposeListenerList listeners) {
		setLayout(new GridBagLayout());
		setOpaque(true);
		
		closeButton.addActionListener(BroadcastMessageView.createRemoveListener(this, recipientsPanel, listeners));
		closeButton.setToolTipText(BroadcastMessageView.getRemoveTooltip());

		GridBagBuilder builder = new GridBagBuilder()
			.setAnchor(GridBagConstraints.NORTHWEST)
			.setIPad(2, 2);
		
		// col++ places the icon, name and button in columns 0, 1 and 2; the shared builder keeps
		// the anchor and padding while each call sets its own location and insets.
		int col = 0;

		add(new JLabel(new ColorSquareIcon(recipient.getColor(), 8)), builder
				.setLocation(col++, 0)
				.setInsets(8, 7, 5, 3)
				.getConstraints());
		add(nameLabel, builder
				.setLocation(col++, 0)
				.setInsets(5, 5, 5, 5)
				.getConstraints());
		add(closeButton, builder
				.setLocation(col++, 0)
				.setInsets(5, 7, 5, 5)
				.getConstraints());
	}

	
}
