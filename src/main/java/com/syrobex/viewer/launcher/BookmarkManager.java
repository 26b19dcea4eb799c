/*
 * Builds the list of server bookmarks the launcher shows, reading and writing the launcher store
 * that PreferencesManager returns. resolveBookmark picks the entry to offer first: the entry for a
 * given URL, else the first stored bookmark, else a server address found in the newest old log.
 * withBookmark merges that entry into the stored list, drops vendor web addresses and folds any
 * stored automatic login into a bookmark. updateCredentials and clearCredentials rewrite the saved
 * login of the matching bookmarks.
 */
package com.syrobex.viewer.launcher;

import MelvaVo.AutoLoginRecord;
import MelvaVo.ViewerPreferencesStore;

import StringUtilities.StringCheck;

import Viewer.Preferences.PreferencesManager;
import Viewer.Util.Log;
import Viewer.Util.ViewerLogFileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BookmarkManager
{
	public static List<ServerEntry> getBookmarks(URL baseUrl)
	{
		return withBookmark(resolveBookmark(baseUrl, PreferencesManager.getInstance().getLauncher()));
	}

	/**
	 * The list comes from loadBookmarks, and choice is added to it without saving. It reaches the
	 * store only if transferAutomaticLogin saves. A null choice just yields the cleaned stored
	 * list. Vendor addresses are removed after the add, so a vendor choice never survives.
	 */
	public static List<ServerEntry> withBookmark(ServerEntry choice)
	{
		List<ServerEntry> items = PreferencesManager.getInstance().getLauncher().loadBookmarks();
		if (choice != null && !items.contains(choice))
		{
			items.add(choice);
		}
		removeWebServerUrls(items);
		transferAutomaticLogin(items);
		return items;
	}

	/**
	 * Returns the stored entry that ServerEntry.equals matches to an entry built from url, so its
	 * saved description and credentials come with it. When none matches, the newly built, unsaved
	 * entry is returned.
	 */
	public static ServerEntry findBookmark(URL url) {
		final ServerEntry entry = new ServerEntry(url);
		final List<ServerEntry> entries = PreferencesManager.getInstance().getLauncher().loadBookmarks();
		final int index = entries.indexOf(entry);
		return (index >= 0) ? entries.get(index): entry;
	}

	private static void removeWebServerUrls(List<ServerEntry> items)
	{
		// Removal goes through the iterator because removing from the list inside a for-each would
		// throw ConcurrentModificationException.
		Iterator<ServerEntry> iter = items.iterator();
		while (iter.hasNext())
		{
			ServerEntry entry = iter.next();
			String rawUrl = entry.getUrl().toString();
			if (isVendorWebUrl(rawUrl))
			{
				Log.trace("Removing Acme Web Server URL.");
				iter.remove();
			}
		}
	}

	/**
	 * Moves a stored automatic login record onto its matching bookmark, creating the bookmark if needed,
	 * then clears the automatic login record so that it doesn't appear as a separate item.
	 */
	private static void transferAutomaticLogin(List<ServerEntry> items)
	{
		AutoLoginRecord autoLoginRecord = PreferencesManager.getInstance().getLauncher().getAutoLoginRecord();
		if (autoLoginRecord == null)
			return;
		ServerEntry bookmarkEntry = null;
		// is there an automatic login that already has the equivalent bookmark
		for (ServerEntry entry : items)
		{
			if (autoLoginRecord.getUrl().equals(entry.getUrl()))
			{
				Log.trace("Transfer the AutomaticLogin record to an existing bookmark url " + entry.getUrl());
				bookmarkEntry = entry;
				break;
			}
		}
		// no existing bookmark for the automatic login => create one.
		if (bookmarkEntry == null)
		{
			bookmarkEntry = new ServerEntry(autoLoginRecord.getUrl());
			items.add(bookmarkEntry);
			Log.trace("Transfer the AutomaticLogin record to a new bookmark url " + bookmarkEntry.getUrl());
		}
		// The record's login goes into the description slot and its password into the username
		// slot. The panel's selection listener copies these same slots into the username and
		// password fields.
		bookmarkEntry.setDescription(autoLoginRecord.getLogin());
		bookmarkEntry.setUsername(autoLoginRecord.getPassword());
		PreferencesManager.getInstance().getLauncher().saveBookmarks(items, false);
		PreferencesManager.getInstance().getLauncher().clearAutoLogin();
	}

	private static boolean isVendorWebUrl(String rawUrl)
	{
		return rawUrl.indexOf("https://www.acme.example") >= 0;
	}

	/**
	 * With a baseUrl, this returns the stored bookmark or a new entry for it, never null. Without
	 * one, it returns the first stored bookmark, otherwise the log fallback, which may be null.
	 * The store is read only in the branch without a URL.
	 */
	static ServerEntry resolveBookmark(URL baseUrl, ViewerPreferencesStore store)
	{
		if (baseUrl != null)
			return findBookmark(baseUrl);
		else
		{
			List<ServerEntry> bookmarks = store.loadBookmarks();
			if (bookmarks.size() > 0)
				return bookmarks.get(0);
			else
				return readUpgradeUrlFromLog();
		}
	}

	private static ServerEntry readUpgradeUrlFromLog()
	{
		Optional<File> latestCViewerLog = ViewerLogFileUtils.findLatestCViewerLog();
		if (!latestCViewerLog.isPresent())
			return null;
		Log.trace("Found an old log file. Will parse it to get the previous upgrade URL.");
		Pattern upgradeUrlPattern = Pattern.compile("Checking for upgrade with URL (\\S+)");
		BufferedReader reader = null;
		try
		{
			reader = new BufferedReader(new FileReader(latestCViewerLog.get()));
			String line;
			while ((line = reader.readLine()) != null)
			{
				Matcher urlMatcher = upgradeUrlPattern.matcher(line);
				if (urlMatcher.find())
				{
					// Tests the whole line, not only the captured URL, so a vendor address
					// anywhere on the line skips it.
					if (isVendorWebUrl(line))
					{
						Log.trace("Found upgrade URL to Acme web site in old log file, skipping");
						continue;
					}
					URL oldUrl = new URL(urlMatcher.group(1));
					// The empty file part drops path and query, and a missing port stays -1, so
					// the default port remains implied.
					return new ServerEntry(new URL(oldUrl.getProtocol(), oldUrl.getHost(), oldUrl.getPort(), ""));
				}
			}
			Log.trace("Did not find base or relevant upgrade URL in old log file " + latestCViewerLog);
			return null;
		}
		catch (IOException ex)
		{
			Log.logException("Error reading or parsing old log file " + latestCViewerLog + ": " + ex.toString(), ex);
			return null;
		}
		finally
		{
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (IOException ignored)
				{}
			}
		}
	}

	public static void clearCredentials(URL baseUrl)
	{
		updateCredentials(baseUrl, "", "");
	}

	/**
	 * If either value is blank, both are stored as empty, so a bookmark never keeps half a pair.
	 * Every bookmark of baseUrl's server (the same address, as findBookmark matches them) is
	 * updated. When none match, the list is saved unchanged.
	 */
	public static void updateCredentials(URL baseUrl, String username, String password)
	{
		if (StringCheck.isStringBlank(username) || StringCheck.isStringBlank(password))
		{
			username = "";
			password = "";
		}
		List<ServerEntry> items = PreferencesManager.getInstance().getLauncher().loadBookmarks();
		for (ServerEntry entry : items)
		{
			if (entry.equals(new ServerEntry(baseUrl)))
			{
				entry.setDescription(username);
				entry.setUsername(password);
			}
		}
		PreferencesManager.getInstance().getLauncher().saveBookmarks(items, true);
	}
}
