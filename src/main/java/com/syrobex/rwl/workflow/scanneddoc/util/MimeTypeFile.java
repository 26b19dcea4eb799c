/*
 * Immutable pair of a file and a mime type string, neither of them checked. toString shows it as,
 * for example, "page.pdf [application/pdf]".
 */
package com.syrobex.rwl.workflow.scanneddoc.util;

import java.io.File;

/**
 * A file on disk together with the mime type of its content.
 */
public class MimeTypeFile {

	private final File mFile;
	private final String mMimeType;

	public MimeTypeFile(File file, String mimeType) {
		mFile = file;
		mMimeType = mimeType;
	}

	public File getFile() {
		return mFile;
	}

	public String getMimeType() {
		return mMimeType;
	}

	@Override
	public String toString() {
		return mFile + " [" + mMimeType + "]";
	}
}
