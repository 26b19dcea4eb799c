package MelvaVo;

import GuiUtilities.Event.EventQueueUtilities;

import Viewer.Preferences.SessionPreferences;
import Viewer.Session.ViewerSession;
import Viewer.Util.Log;

import java.awt.Frame;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.prefs.BackingStoreException;

public class AccountStatusChecker
{
	private static final String STATUS_MESSAGE_FORMAT = "Checking account status for user {0} on host {1}";

	/**
	 * Checks the status of the logged in user's account and password. Shows the Account Status Dialog if the account
	 * or password is expiring soon. Does nothing if it was already displayed today for the host or if either date
	 * is not set.
	 */
	public static void checkAccountStatus(final ViewerSession session, final Frame frame)
	{
		// Without both dates no status can be built, and nothing is recorded for the host.
		if (session.getUser().getAccountExpiryDate() == null || session.getUser().getPasswordExpiryDate() == null)
		{
			return;
		}
		try
		{
			final SessionPreferences preferences = session.getPreferences();
			Map<String, String> accountExpiriesMap = preferences.getAccountExpiries();
			String host = session.getBaseUrl().getHost();
			String dialogShownKey = accountExpiriesMap.get(host);

			// With no stored entry, 0 (the epoch) is before today, so the check runs.
			long timestamp = 0L;
			if (dialogShownKey != null)
			{
				timestamp = Long.valueOf(dialogShownKey);
			}

			if (isBeforeToday(timestamp))
			{
				// The dialog only appears if something is expiring soon, but the timestamp below
				// is written either way. The check therefore runs at most once per calendar day
				// per host.
				showAccountStatus(session, frame);
				accountExpiriesMap.put(host, String.valueOf(System.currentTimeMillis()));
				preferences.setAccountExpiries(accountExpiriesMap);
			}
		}
		catch (BackingStoreException e)
		{
			Log.logException("Preferences backing store exception while checking for account expiration.", e);
		}
	}

	private static void showAccountStatus(final ViewerSession session, final Frame frame)
	{
		Log.trace(MessageFormat.format(STATUS_MESSAGE_FORMAT, session.getUser().getUsername(), session.getBaseUrl().toString()));

		// The server's own URL: the session's base URL names its upgrade file.
		final UserAccountStatus status = new UserAccountStatus(session.getUser(), session.getServerBaseUrl(),
				session.getControlFile());
		if (status.isExpiringSoon())
		{
			try
			{
				// The dialog is built and shown on the event queue thread. It is modal.
				EventQueueUtilities.invokeAndWaitFromAnyThread(new Runnable()
				{
					@Override
					public void run()
					{
						new AccountStatusDialog(status, frame, session.getControlFile()).setVisible(true);
					}
				});
			}
			catch (Exception e)
			{
				Log.logException("Unexpected Exception while displaying the Account Status Dialog.", e);
			}
		}
	}

	/**
	 * Returns <code>true</code> if the given date in milliseconds corresponds to a date before today.
	 * Hours, minutes, seconds and milliseconds are ignored, so <code>isBeforeToday( System.currentTimeMillis() )</code>
	 * returns <code>false</code>.
	 */
	private static boolean isBeforeToday(long dateInMillis)
	{
		// Local midnight in the default time zone. For example, 23:59 yesterday gives true and
		// 00:01 today gives false.
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		return dateInMillis < today.getTimeInMillis();
	}

}
