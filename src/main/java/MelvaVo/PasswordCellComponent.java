/*
 * Row component that shows a password-change panel at a fixed 180-pixel height. The panel reports
 * back through notifyCallback, notifyPasswords and notifyPassword. Each forwards to the
 * BookmarkCallback only if setCallback was called first; otherwise it does nothing.
 */
package MelvaVo;

import com.syrobex.viewer.launcher.BookmarkCallback;

import java.util.Optional;

import javax.swing.JComponent;

public class PasswordCellComponent extends ComponentRenderer
{
	private static final int panelHeight = 180;
	private final PasswordChangePanel passwordPanel;
	/**
	 * Empty until setCallback, so earlier notifications are silently dropped.
	 */
	private Optional<BookmarkCallback> callback = Optional.empty();
	
	public PasswordCellComponent(LoginTable owner, final Optional<String> username)
	{
		super(owner);
		passwordPanel = new PasswordChangePanel(this, username);
	}
	
	@Override
	public int getRowHeight()
	{
		return panelHeight;
	}

	@Override
	protected JComponent createContent()
	{
		return passwordPanel;
	}

	public void setEnabledState(boolean isEnabled)
	{
		passwordPanel.setEnabledState(isEnabled);
	}
	
	public void setCallback(final BookmarkCallback c)
	{
		callback = Optional.of(c);
	}

	public void focusPassword()
	{
		passwordPanel.newPasswordField.requestFocus();
	}

	final void notifyCallback()
	{
		callback.ifPresent((c) -> c.onComplete());
	}

	/**
	 * The character arrays are copied into Strings before being passed to the callback.
	 */
	void notifyPasswords(final char[] passField1, final char[] passField2)
	{
		callback.ifPresent((c) -> c.showMessage(new String(passField1), new String(passField2)));
	}

	void notifyPassword(final char[] passField1)
	{
		callback.ifPresent((c) -> c.showMessage(new String(passField1)));
	}
}
