/*
 * Wraps one arbitrary table item and answers the questions the renderers ask about it. Only a
 * ServerEntry counts as a server; any other item gets the workstation icon, is never preferred and
 * has no URL.
 */
package MelvaVo;

import GuiUtilities.Icon.ScaledImageIcon;

import com.syrobex.viewer.launcher.ServerEntry;

import javax.swing.ImageIcon;

public class LoginRow
{
	private final Object item;

	public LoginRow(final Object item)
	{
		super();
		this.item = item;
	}

	public Object getItem()
	{
		return this.item;
	}

	public boolean isServerEntry()
	{
		return LoginTableModel.isServerEntry(item);
	}
	
	/**
	 * Preferred means a server entry that has stored credentials.
	 */
	public boolean isPreferred()
	{
		return LoginTableModel.isServerEntry(item) && ((ServerEntry) item).hasCredentials();
	}

	/** The icon for this row cell based on instance type */
	public ImageIcon getIcon()
	{
		if (LoginTableModel.isServerEntry(item))
		{
			// The entry's certificate bytes are used as image data for the icon; with none, a
			// fixed 32-pixel placeholder icon is used.
			final byte[] iconBytes = ((ServerEntry) item).getCertificate();
			if (iconBytes == null)
			{
				return Icons.getIcon("null32.png");
			}
			else
			{
				return new ScaledImageIcon(new ImageIcon(iconBytes), 32, 32);
			}
		}
		else
		{
			return Icons.getScaledIcon("workstation.png", 32, 32);
		}
	}

	/**
	 * Returns null for non-server items; callers such as the tooltip code accept null.
	 */
	public String getServerUrl()
	{
		if (LoginTableModel.isServerEntry(item))
		{
			return ((ServerEntry) item).getUrl().toExternalForm();
		}
		else
		{
			return null;
		}
	}
}
