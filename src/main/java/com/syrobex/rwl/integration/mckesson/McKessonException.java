/*
 * Checked exception for McKesson failures. It is built from an HRESULT's description, a message, a
 * cause, or a String.format pattern with arguments.
 */
package com.syrobex.rwl.integration.mckesson;

import com.syrobex.win32com.McKessonComControl.McKessonHResult;

public class McKessonException extends Exception {
	public McKessonException(McKessonHResult error) {
		super(error.getDescription());
	}

	public McKessonException(String message) {
		super(message);
	}

	public McKessonException(Throwable cause) {
		super(cause);
	}

	public McKessonException(Throwable cause, String message) {
		super(message, cause);
	}

	public McKessonException(Throwable cause, String message, Object... args) {
		super(String.format(message, args), cause);
	}
}
