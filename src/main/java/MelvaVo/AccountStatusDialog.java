/*
 * Builds a modal dialog that warns, as HTML, about an expiring account and an expiring password.
 * The constructor lays out the components first, so that messageArea exists, and then fills it.
 * buildMessage keeps a message only when its date falls inside the expiring-soon window taken from
 * the control file. setMessages joins the kept messages, styles the pane, then packs and centres
 * the dialog. OK, cancel and the default button all end in dispose.
 */
package MelvaVo;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;
import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;

import HtmlUtilities.HtmlUtilities;

import com.syrobex.datamodels.user.User;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.viewer.launcher.LauncherMessages;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.text.html.HTMLDocument;

public class AccountStatusDialog extends EnhancedDialog
{
	private static final String DIALOG_TITLE = LauncherMessages.getMessage("AccountStatusDialog.AccountStatus.Dialog.Title");
	/**
	 * Maps "context.type" strings, built by getMessage from "account" or "password" plus a message
	 * type, to LauncherMessages keys.
	 */
	private static final Map<String, String> MESSAGE_KEYS = new HashMap<String, String>();
	static
	{
		MESSAGE_KEYS.put("account.expires.less1hour", "AccountStatusDialog.Account.ExpiresLess1Hour.Message");
		MESSAGE_KEYS.put("account.expires.remainInDays", "AccountStatusDialog.Account.ExpiresInDays.Message");
		MESSAGE_KEYS.put("account.expires.remainInHours", "AccountStatusDialog.Account.ExpiresInHours.Message");
		MESSAGE_KEYS.put("account.expires.action", "AccountStatusDialog.Account.ExpiresAction.Message");
		MESSAGE_KEYS.put("password.expires.less1hour", "AccountStatusDialog.Password.ExpiresLess1Hour.Message");
		MESSAGE_KEYS.put("password.expires.remainInDays", "AccountStatusDialog.Password.ExpiresInDays.Message");
		MESSAGE_KEYS.put("password.expires.remainInHours", "AccountStatusDialog.Password.ExpiresInHours.Message");
		MESSAGE_KEYS.put("password.expires.action", "AccountStatusDialog.Password.ExpiresAction.Message");
	}
	/**
	 * Passes the account action text through unchanged, unlike the password resolver, which
	 * formats it.
	 */
	private static MessageResolver linkResolver = new MessageResolver()
	{
		public String resolve(String input)
		{
			return input;
		}
	};

	private JTextPane messageArea;
	private ControlFile controlFile;

	/**
	 * For example, "account" and "expires.action" give "account.expires.action", which is then
	 * looked up in MESSAGE_KEYS.
	 */
	private static String getMessage(String context, String type)
	{
		return LauncherMessages.getMessage(MESSAGE_KEYS.get(context + "." + type));
	}

	public AccountStatusDialog(UserAccountStatus status, Frame owner, ControlFile controlFile)
	{
		super(owner, DIALOG_TITLE, true);
		this.controlFile = controlFile;
		layoutComponents();
		// If neither date is inside the window, setMessages is not called, so the pane stays empty
		// and the dialog is not packed or centred here.
		populateMessages(status);
	}

	private void populateMessages(final UserAccountStatus status)
	{
		List<String> messages = new ArrayList<String>();
		String accountMessage = buildMessage(status.getAccountExpiry(), "account", linkResolver, controlFile);
		if (accountMessage != null)
		{
			messages.add(accountMessage);
		}
		// Formats the password action text as a MessageFormat pattern, with the server URL as {0}.
		// Because it is parsed as a pattern, apostrophes in that text act as quote characters.
		MessageResolver resolver = new MessageResolver()
		{
			public String resolve(String input)
			{
				return MessageFormat.format(input, new Object[] { status.getServerUrl().toString() });
			}
		};
		String passwordMessage = buildMessage(status.getPasswordExpiry(), "password", resolver, controlFile);
		if (passwordMessage != null)
		{
			messages.add(passwordMessage);
		}
		if (messages.size() > 0)
		{
			setMessages(messages);
		}
	}

	/**
	 * Puts "<p>" only between messages, never after the last one. Inside a message, each newline
	 * becomes "<br>", so the expiry line and the action line show on separate lines.
	 */
	private void setMessages(List<String> messages)
	{
		StringBuffer text = new StringBuffer();
		Iterator<String> iterator = messages.iterator();
		while (iterator.hasNext())
		{
			text.append(iterator.next().replaceAll("\n", "<br>"));
			if (iterator.hasNext())
			{
				text.append("<p>");
			}
		}
		messageArea.setText(HtmlUtilities.addHtmlAndBodyTags(text.toString()));

		HtmlUtilities.addHtmlBodyRule(messageArea, SyrobexTheme.getReportViewerForeground(),
				SyrobexTheme.getReportViewerBackground(), "Arial", 12);
		// getRGB packs the colour as ARGB. An opaque colour gives eight hex digits, such as
		// "ff0066cc", and dropping the first two removes the alpha, leaving "0066cc".
		String linkStyle = Integer.toHexString(SyrobexTheme.getHyperLinkColor().getRGB()).substring(2);
		((HTMLDocument) messageArea.getDocument()).getStyleSheet().addRule("a { color: #" + linkStyle + " }");

		// Packing after the text is set sizes the dialog to fit the HTML content.
		pack();
		GuiUtilities.centerWindow(this);
	}

	/**
	 * Returns null when the date is not expiring within the configured hours. Otherwise it returns
	 * the expiry line, a newline, and the resolved action text.
	 */
	private static String buildMessage(Date date, String context, MessageResolver resolver,
			ControlFile controlFile)
	{
		if (!User.isAccountExpiring(date, UserAccountStatus.getExpiringSoonHours(controlFile)))
		{
			return null;
		}
		StringBuffer msg = new StringBuffer();
		msg.append(buildExpiryMessage(date, context));
		msg.append('\n');
		msg.append(resolver.resolve(getMessage(context, "expires.action")));
		return msg.toString();
	}

	/**
	 * Picks the largest whole unit by integer division. 50 hours gives 2 days, so the days message
	 * shows 2. 5 hours gives 0 days, so the hours message shows 5. 0 hours uses the under-one-hour
	 * message.
	 */
	private static String buildExpiryMessage(Date date, String context)
	{
		long numHours = User.getAccountExpiryInHours(date);
		long numDays = numHours / 24L;
		if (numDays >= 1)
		{
			return MessageFormat.format(getMessage(context, "expires.remainInDays"), new Object[] { new Long(
					numDays) });
		}
		else if (numHours >= 1)
		{
			return MessageFormat.format(getMessage(context, "expires.remainInHours"), new Object[] { new Long(
					numHours) });
		}
		else
		{
			return getMessage(context, "expires.less1hour");
		}
	}

	private void layoutComponents()
	{
		Container container = getContentPane();

		JPanel imagePanel = new JPanel();
		imagePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		imagePanel.setLayout(new GridBagLayout());

		// Grid layout: the warning icon sits at column 0, the message at column 1, and the button
		// panel at row 2, spanning both columns.
		GridBagBuilder builder = new GridBagBuilder().setLocation(0, 0).setSize(1, 1).setInsets(0, 0, 0, 10)
				.setAnchor(GridBagConstraints.NORTHWEST);
		imagePanel.add(new JLabel(Icons.getIcon("warning.png")), builder.getConstraints());

		messageArea = new JTextPane();
		messageArea.setBorder(null);
		messageArea.setContentType("text/html");
		messageArea.setOpaque(false);
		messageArea.setEditable(false);
		messageArea.addHyperlinkListener(new HyperlinkActivator(SyrobexTheme.getHyperLinkColor(), SyrobexTheme
				.getHyperLinkColor()));
		builder = new GridBagBuilder().setLocation(1, 0).setSize(1, 1)
				.setAnchor(GridBagConstraints.NORTHWEST);
		imagePanel.add(messageArea, builder.getConstraints());

		ActionListener listener = new ActionListener()
		{
			public void actionPerformed(ActionEvent actionevent)
			{
				ok();
			}
		};
		JButton okButton = new JButton(LauncherMessages.getMessage("AccountStatusDialog.AccountStatus.Dialog.Ok.Button"));
		okButton.addActionListener(listener);
		builder = new GridBagBuilder().setLocation(0, 2).setSize(2, 1);
		imagePanel.add(createButtonPanel(okButton), builder.getConstraints());

		container.add(imagePanel, BorderLayout.CENTER);
		// Pressing Enter fires the OK button, which disposes the dialog.
		getRootPane().setDefaultButton(okButton);
		setResizable(false);
	}

	private JPanel createButtonPanel(JButton okButton)
	{
		JPanel buttonPanel = new JPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(okButton);
		return buttonPanel;
	}

	/**
	 * Sends cancel through ok, so both paths just dispose the dialog.
	 */
	@Override
	public void cancel()
	{
		ok();
	}

	@Override
	public void ok()
	{
		super.dispose();
	}
}
