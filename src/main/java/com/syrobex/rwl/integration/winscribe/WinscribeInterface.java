/*
 * The WinScribe operations are connect, author logon, sending an end action and disconnect; all
 * but disconnect may throw WinscribeException.
 */
package com.syrobex.rwl.integration.winscribe;

/**
 * The calls made to WinScribe.
 */
public interface WinscribeInterface {

	void connect() throws WinscribeException;

	void authorLogon(String serviceUrl, String winscribeApplicationPath, String winscribeUsername)
			throws WinscribeException;

	void sendEndAction(String action) throws WinscribeException;

	void disconnect();
}
