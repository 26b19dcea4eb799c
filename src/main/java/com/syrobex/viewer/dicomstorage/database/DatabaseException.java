/*
 * Checked exception for database failures, carrying a message and optionally a root cause.
 */
package com.syrobex.viewer.dicomstorage.database;

public class DatabaseException extends Exception
{

	public DatabaseException(String msg)
	{
		super(msg);
	}

	public DatabaseException(String msg, Throwable rootCause)
	{
		super(msg, rootCause);
	}
}
