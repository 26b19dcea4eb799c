/*
 * Fixed-message McKessonException for calls made while the McKesson Viewer is not running.
 */
package com.syrobex.rwl.integration.mckesson;

public class McKessonNotRunningException extends McKessonException {
	public McKessonNotRunningException() {
		super("Operation not possible: McKesson Viewer is not running");
	}
}
