/*
 * Immutable pair of a file and its image size, with a toString such as "scan.png [1700x2200]".
 */
package com.syrobex.rwl.workflow.scanneddoc.util;

import com.syrobex.lib.desktoputilities.util.ImageSize;

import java.io.File;

/**
 * An image file on disk together with its size, read from the image header.
 */
public class ImageFile {

	private final File mFile;
	private final ImageSize mImageSize;

	public ImageFile(File file, ImageSize imageSize) {
		mFile = file;
		mImageSize = imageSize;
	}

	public File getFile() {
		return mFile;
	}

	public ImageSize getImageSize() {
		return mImageSize;
	}

	@Override
	public String toString() {
		// Reads the width and height from the size, so toString throws NullPointerException when
		// the object was built with a null size.
		return mFile + " [" + mImageSize.getImageWidth() + "x" + mImageSize.getImageHeight() + "]";
	}
}
