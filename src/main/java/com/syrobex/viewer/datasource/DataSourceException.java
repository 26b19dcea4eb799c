/*
 * Checked exception that carries notification details for a failed data source operation: a type,
 * a detail text, a fixed MAJOR severity and the wrapped exception's message.
 */
package com.syrobex.viewer.datasource;

import Notification.NotificationSeverity;
import Notification.NotificationType;

public class DataSourceException extends Exception
{
	private final NotificationType type;
	private final String detail;
	private final NotificationSeverity severity;
	private final String causeMessage;

	public DataSourceException(String message, Exception wrappedException, NotificationType type, String detail)
	{
		super(message);
		// Takes over the wrapped exception's stack trace instead of chaining it as cause;
		// wrappedException must not be null.
		setStackTrace(wrappedException.getStackTrace());
		this.type = type;
		this.detail = detail;
		this.severity = NotificationSeverity.MAJOR;
		this.causeMessage = wrappedException.getMessage();
	}

	public NotificationType getType()
	{
		return type;
	}

	public String getDetail()
	{
		return detail;
	}

	public NotificationSeverity getSeverity()
	{
		return severity;
	}

	public String getCauseMessage()
	{
		return causeMessage;
	}
}
