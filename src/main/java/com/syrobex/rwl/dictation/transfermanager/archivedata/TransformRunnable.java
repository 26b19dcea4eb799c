/*
 * A single unit of work whose failure is a DataTransformException.
 */
package com.syrobex.rwl.dictation.transfermanager.archivedata;

/**
 * One step of work on stored dictation data, run by a DataTransformRunnable.
 */
public interface TransformRunnable {
	void run() throws DataTransformException;
}
