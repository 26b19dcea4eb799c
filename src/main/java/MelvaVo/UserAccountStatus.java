/*
 * Holds a user's account and password expiry dates, along with the server URL and control file.
 * isExpiringSoon is true if either date is inside the window read from the control file.
 */
package MelvaVo;

import UserXml.XmlUser;

import com.syrobex.datamodels.user.User;
import com.syrobex.lib.controlfile.ControlFile;

import java.net.URL;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class UserAccountStatus
{
	private static final String ACCOUNTS_SECTION = "MelvaVoUserAccounts";
	private static final String EXPIRING_HOURS_KEY = "accountExpiringSoonHours";

	private Date accountExpiryDate;
	private Date passwordExpiryDate;
	private URL serverUrl;
	private ControlFile controlFile;

	public UserAccountStatus(XmlUser user, URL serverUrl, ControlFile controlFile)
	{
		// Both dates must be non-null. checkAccountStatus returns early before this constructor
		// when either is missing.
		this.accountExpiryDate = user.getAccountExpiryDate().getTime();
		this.passwordExpiryDate = user.getPasswordExpiryDate().getTime();
		this.serverUrl = serverUrl;
		this.controlFile = controlFile;
	}

	public Date getAccountExpiry()
	{
		return accountExpiryDate;
	}

	public Date getPasswordExpiry()
	{
		return passwordExpiryDate;
	}

	public URL getServerUrl()
	{
		return this.serverUrl;
	}

	public boolean isExpiringSoon()
	{
		int expiringSoonHours = getExpiringSoonHours(this.controlFile);
		return User.isAccountExpiring(this.accountExpiryDate, expiringSoonHours)
				|| User.isAccountExpiring(this.passwordExpiryDate, expiringSoonHours);
	}

	/**
	 * Any exception while reading the setting, whatever its cause, falls back to 6 days, which is
	 * 144 hours.
	 */
	public static int getExpiringSoonHours(ControlFile controlFile)
	{
		int expiringSoonHours;
		try
		{
			expiringSoonHours = controlFile.GetIntValue(ACCOUNTS_SECTION, EXPIRING_HOURS_KEY);
		}
		catch (Exception e)
		{
			expiringSoonHours = (int) TimeUnit.DAYS.toHours(6);
		}

		return expiringSoonHours;
	}
}
