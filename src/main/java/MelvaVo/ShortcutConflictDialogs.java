/*
 * Static helpers that build the Swing pieces shown when a shortcut clashes. They make an
 * undecorated, non-focusable popup dialog with an error-icon header above an HTML message, warning
 * panels with or without an extra content component, and messages naming the shortcut and the
 * action it conflicts with or would be reassigned to. Action ids become labels through the action
 * descriptor lookup, falling back to the raw id.
 */
package MelvaVo;

import HtmlUtilities.HtmlUtilities;

import com.google.common.base.Optional;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class ShortcutConflictDialogs {

	private static final String ERROR_ICON_PATH = "error.png";
	private static final String WARNING_ICON_PATH = "warning.png";
	/**
	 * Both patterns pass through HtmlUtilities.addHtmlAndBodyTags; {0} receives the bolded
	 * shortcut name and {1} the bolded action label.
	 */
	private static final String CONFLICT_MESSAGE_FORMAT = HtmlUtilities.addHtmlAndBodyTags("{0} is already assigned to {1}");
	private static final String REASSIGN_MESSAGE_FORMAT = HtmlUtilities.addHtmlAndBodyTags("Reassign {0} to {1}");

	public static JDialog createConflictDialog(Window parent, String header, String messages) {
		JDialog dialog = new JDialog(parent, Dialog.ModalityType.MODELESS);
		// Modeless and not focusable, so showing the popup does not take keyboard focus from the
		// window that opened it.
		dialog.setFocusableWindowState(false);
		dialog.setUndecorated(true);

		JPanel border = new JPanel(new BorderLayout());
		border.setBorder(BorderFactory.createRaisedSoftBevelBorder());

		JPanel headerPanel = new JPanel(new BorderLayout());
		headerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		JLabel headerLabel = new JLabel(header, Icons.getIcon(ERROR_ICON_PATH), SwingConstants.LEFT);
		headerLabel.setText(header);
		headerPanel.add(headerLabel, BorderLayout.NORTH);

		JPanel messagePanel = new JPanel(new BorderLayout());
		messagePanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		messagePanel.add(new JLabel(messages), BorderLayout.NORTH);

		border.add(headerPanel, BorderLayout.NORTH);
		border.add(messagePanel, BorderLayout.SOUTH);

		// pack() afterwards resizes the dialog to the preferred size of its content, replacing
		// this fixed size.
		dialog.setSize(new Dimension(300, 250));
		dialog.setContentPane(border);
		dialog.pack();

		return dialog;
	}

	public static String conflictMessage(String shortcutName, String actionId) {
		String actionName = getActionLabel(actionId);
		// For example, shortcut "Ctrl+S" and an id whose descriptor label is "Save" put
		// <b>Ctrl+S</b> and <b>Save</b> in place of {0} and {1}.
		return MessageFormat.format(
			CONFLICT_MESSAGE_FORMAT, boldHtml(shortcutName), boldHtml(actionName));
	}

	public static String reassignMessage(String shortcutName, String actionId) {
		String actionName = getActionLabel(actionId);
		return MessageFormat.format(
			REASSIGN_MESSAGE_FORMAT, boldHtml(shortcutName), boldHtml(actionName));
	}

	public static JPanel createWarningPanel(String header) {
		JPanel border = new JPanel(new BorderLayout(10, 0));
		border.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		
		JLabel headerLabel = new JLabel(Icons.getIcon(WARNING_ICON_PATH), SwingConstants.LEFT);
		headerLabel.setText(header);
		border.add(headerLabel, BorderLayout.WEST);

		return border;
	}

	public static JPanel createWarningPanelWithContent(String header, JComponent content) {
		JPanel border = new JPanel(new BorderLayout(10, 10));
		border.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		JLabel headerLabel = new JLabel(Icons.getIcon(WARNING_ICON_PATH), SwingConstants.LEFT);
		headerLabel.setText(header);
		
		JPanel headerPanel = new JPanel(new BorderLayout());
		headerPanel.add(headerLabel, BorderLayout.NORTH);
		
		border.add(headerPanel, BorderLayout.NORTH);
		border.add(content, BorderLayout.SOUTH);

		return border;
	}

	private static String boldHtml(String text) {
		return "<b>" + text + "</b>";
	}

	public static String getActionLabel(String actionId) {
		// A registered id shows its descriptor's label; an unknown id is shown as the id itself.
		Optional<ActionDescriptor> descriptor = ActionDescriptor.getActionDescriptor(actionId);
		return descriptor.isPresent() ? descriptor.get().getLabel() : actionId;
	}
}
