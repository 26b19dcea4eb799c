/*
 * Adds no state or behaviour to MimeTypeFile, and the subtype only tells callers which kind of
 * file they hold.
 */
package com.syrobex.rwl.workflow.scanneddoc.util;

import java.io.File;

/**
 * A scanned file downloaded as is, in its original format.
 */
public class RawFile extends MimeTypeFile {

	public RawFile(File file, String mimeType) {
		super(file, mimeType);
	}
}
