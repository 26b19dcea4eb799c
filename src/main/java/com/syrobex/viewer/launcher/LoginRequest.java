/*
 * Immutable bundle of a server entry, username, password and offline flag, as handed to
 * CredentialsCallback.
 */
package com.syrobex.viewer.launcher;

import java.net.URL;

public class LoginRequest
{
	private final ServerEntry bookmark;
	private final String username;
	private final String password;
	private final boolean offline;

	public LoginRequest(ServerEntry bookmark, String username, String password, boolean offline)
	{
		this.bookmark = bookmark;
		this.username = username;
		this.password = password;
		this.offline = offline;
	}

	public LoginRequest(URL url, String username, String password, boolean offline)
	{
		// Builds a fresh ServerEntry from url rather than looking up a stored bookmark.
		this(new ServerEntry(url), username, password, offline);
	}

	public ServerEntry getBookmark()
	{
		return bookmark;
	}

	public String getPassword()
	{
		return password;
	}

	public String getUsername()
	{
		return username;
	}

	public boolean isOffline()
	{
		return offline;
	}

	@Override public String toString()
	{
		// Masks the password. bookmark must not be null, or getFullDescription throws.
		return "Bookmark: [" + bookmark.getFullDescription() + "] Username: [" + username + "] Password: [********]";
	}
}
