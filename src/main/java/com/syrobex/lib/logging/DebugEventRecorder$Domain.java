package com.syrobex.lib.logging;

/**
 * Names of the arguments DebugEventRecorder adds to its thread start and stop events.
 */
enum DebugEventRecorder$Domain {
	THREAD_NAME,
	THREAD_ID,
	PID
}
