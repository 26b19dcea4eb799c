/*
 * Static helpers for scanned-document files: checking whether a MIME type has an ImageIO reader,
 * reading image dimensions from a file header, writing byte arrays to delete-on-exit temp files,
 * and creating directories that fall back to the system temp folder.
 * createDownloadRawDocumentCallable fetches content from the document service and writes it
 * through createTempFile; createImageFile does the same for images and then reads their size. The
 * placeholder and warning image files are built lazily and cached in static fields guarded by the
 * class lock.
 */
package com.syrobex.rwl.workflow.scanneddoc.util;

import FileUtilities.FileOperations;

import StringUtilities.StringCheck;

import com.google.common.io.Files;
import com.syrobex.datamodels.scanneddocument.ScannedFileContent;
import com.syrobex.datamodels.scanneddocument.ScannedFileId;
import com.syrobex.datamodels.scanneddocument.ScannedFileInfo;
import com.syrobex.lib.desktoputilities.util.ImageSize;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.util.ui.DefaultImageSize;
import com.syrobex.scanneddocservice.lib.ScannedDocumentService1;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.FileImageInputStream;

public final class ScannedDocUtils {

	private static ImageFile mPlaceHolderImageFile;
	private static ImageFile mWarningImageFile;

	public static boolean isImageMimeType(String mimeType) {
		return ImageIO.getImageReadersByMIMEType(mimeType).hasNext();
	}

	/**
	 * Get the image size from the image header, NOT by loading the whole image in memory ! That is how Java ImageIO
	 * works, it is very fast.
	 */
	public static ImageSize readImageDimensionFromHeader(File file, String mimeType) throws IOException {

		// Throws IOException when the type has no reader, so the next() call below does not run on
		// an empty iterator.
		ensureMimeTypeIsDisplayable(mimeType);

		Iterator<ImageReader> readerNames = ImageIO.getImageReadersByMIMEType(mimeType);
		ImageReader reader = readerNames.next();
		FileImageInputStream input = null;
		try {
			input = new FileImageInputStream(file);
			reader.setInput(input);

			// Index 0 is the first image in the file; for a multi-page format only that page's
			// size is reported.
			int width = reader.getWidth(0);
			int height = reader.getHeight(0);

			return new DefaultImageSize(width, height);
		} finally {
			reader.dispose();
			if (input != null) {
				input.close();
			}
		}
	}

	/**
	 * @param directory
	 *            if no directory is specified then the default temp folder will be used.
	 */
	public static File createTempFile(String fileNameWithoutExtension, String extensionNoDot, byte[] data,
			File directory) throws IOException {

		// Strips any leading path, e.g. "scans/x" becomes "x", then prefixes a dot, so "pdf"
		// becomes ".pdf"; a blank extension becomes "".
		extensionNoDot = addDotIfNeeded(stripDirectories(extensionNoDot));

		// File.createTempFile adds a unique part after the prefix and throws
		// IllegalArgumentException if the prefix is shorter than three characters; a null
		// directory means the default temp folder.
		File file = File.createTempFile(stripDirectories(fileNameWithoutExtension), extensionNoDot, directory);

		Files.write(data, file);

		file.deleteOnExit();
		return file;
	}

	public static File createDirectory(File parent, String subdirectoryName) {
		try {
			return FileOperations.createDirectoryMayThrow(parent, subdirectoryName);
		} catch (IOException ioEx) {
			DebugUtilities.printException("ScannedDoc: Unable to create directory in " + parent
					+ ". Using system temp folder instead.", ioEx);

			// Falls back to a unique system temp directory using this name as a prefix; that
			// fallback throws IllegalStateException if it also fails.
			return createSystemTempDir(subdirectoryName);
		}
	}

	/**
	 * tries to create a temp directory. If that fails, create a temp directory in the system directory
	 */
	public static File createTempDirectory(File parent, String dirName) {

		try {
			File tempDirectory = FileOperations.createUniqueTempDirectory(parent, dirName,
					UNKNOWN_MIME_EXTENSION);
			tempDirectory.deleteOnExit();
			return tempDirectory;

		} catch (IOException ioEx) {
			DebugUtilities.printException("ScannedDoc: Unable to create temp directory in " + parent
					+ ". Using system temp folder instead.", ioEx);

			return createSystemTempDir(dirName);
		}
	}

	public static Callable<RawFile> createDownloadRawDocumentCallable(final ScannedFileInfo info,
			final ScannedDocumentService1 service, final File tempStorage) {
		return new Callable<RawFile>() {
			@Override
			public RawFile call() throws ServiceException, IOException {
				ScannedFileId scannedDocumentId = info.getFileId();
				DebugUtilities.printTrace("ScannedDoc: Downloading raw document " + scannedDocumentId
						+ ", raw mime type [" + info.getMimeType() + "], original filename: [" + info.getFileName()
						+ "], expected file size: [" + (int) (info.getFileSizeBytes() / 1024) + " kb]...");

				ScannedFileContent content = service.fetch(scannedDocumentId);

				// The original file name serves both as the temp-file prefix and, through Guava's
				// getFileExtension, as its extension, e.g. "scan.pdf" gives "pdf".
				File rawFile = createTempFile(info.getFileName(), Files.getFileExtension(info.getFileName()),
						content.getData(), tempStorage);
				DebugUtilities.printTrace("ScannedDoc: Successfully downloaded raw document " + scannedDocumentId
						+ " to temporary location : " + rawFile);
				// The file is paired with the MIME type the service returned, not the one in info.
				return new RawFile(rawFile, content.getMimeType());
			}
		};
	}

	/**
	 * @param mimeType
	 *            image/tiff
	 * @return tiff
	 * 
	 * @return {@link ScannedDocUtils#UNKNOWN_MIME_EXTENSION} if the mime type contains no extension
	 */
	public static String guessFileExtensionFromMimeType(String mimeType) {

		int nsIndex = mimeType.indexOf('/');
		if (nsIndex == -1) {
			return UNKNOWN_MIME_EXTENSION;
		}

		// Returns everything after the first slash, so "image/tiff" gives "tiff" and
		// "image/svg+xml" gives "svg+xml"; a null mimeType throws NullPointerException at indexOf.
		return mimeType.substring(nsIndex + 1);
	}

	public static ImageFile createImageFile(String fileName, File directory, ScannedFileContent imageContent)
			throws IOException {

		ensureMimeTypeIsDisplayable(imageContent.getMimeType());
		String nameNoExt = fileName;
		String nameExt = Files.getFileExtension(fileName);

		File localImageFile = ScannedDocUtils.createTempFile(nameNoExt, nameExt, imageContent.getData(), directory);
		DebugUtilities.printTrace("ScannedDoc: image created on disk : " + localImageFile);
		ImageSize imageSize = readImageDimensionFromHeader(localImageFile, imageContent.getMimeType());
		return new ImageFile(localImageFile, imageSize);
	}

	public static void ensureMimeTypeIsDisplayable(String mimeType) throws IOException {
		if (!isImageMimeType(mimeType)) {
			throw new IOException("mime type [" + mimeType + "] is not a supported image format.");
		}
	}

	private static File createSystemTempDir(String folderNamePrefix) {
		try {
			File tempDirectory = FileOperations.createUniqueTempDirectory(folderNamePrefix, null);
			tempDirectory.deleteOnExit();
			return tempDirectory;
		} catch (IOException ioEx2) {
			throw new IllegalStateException("ScannedDoc: Unable to create temp folder on workstation ! "
					+ "Disk is full ?", ioEx2);
		}
	}

	/**
	 * Synchronized on the class so concurrent callers share one cached file; if creation returned
	 * null, the field stays null and the next call tries again.
	 */
	public synchronized static ImageFile getPlaceHolderImageFile() {
		if (mPlaceHolderImageFile != null) {
			return mPlaceHolderImageFile;
		}
		mPlaceHolderImageFile = createImageFile(ImagePlaceHolderBuilder.getPlaceHolderImage());
		return mPlaceHolderImageFile;
	}

	public synchronized static ImageFile getWarningImageFile() {
		if (mWarningImageFile != null) {
			return mWarningImageFile;
		}
		mWarningImageFile = createImageFile(ImagePlaceHolderBuilder.getWarningImage());
		return mWarningImageFile;
	}

	/**
	 * Writes the image as PNG to a ".tmp" file in the default temp folder and takes the size from
	 * the in-memory image; on IOException it logs and returns null.
	 */
	private static ImageFile createImageFile(BufferedImage image) {
		ImageFile imageFile = null;
		try {
			File path = File.createTempFile("TempImageFile", ".tmp");
			path.deleteOnExit();
			ImageIO.write(image, "png", path);
			ImageSize imageSize = new DefaultImageSize(image.getWidth(), image.getHeight());
			imageFile = new ImageFile(path, imageSize);
		} catch (IOException ioEx) {
			DebugUtilities.printException("Cannot create temporary image", ioEx);
		}
		return imageFile;
	}

	private static String stripDirectories(String name) {
		if (name == null) {
			return null;
		}
		// Takes the later of the last '/' and the last '\', so "a\b/c.pdf" gives "c.pdf"; with no
		// separator the index is -1 and the whole name is kept.
		int separatorIndex = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		return name.substring(separatorIndex + 1);
	}

	private static String addDotIfNeeded(String extension) {

		// Returns "" rather than null, so File.createTempFile adds no suffix instead of using its
		// default ".tmp".
		if (StringCheck.isStringBlank(extension)) {
			return "";
		}

		if (extension.startsWith(".")) {
			return extension;
		}
		return "." + extension;
	}

	static final String UNKNOWN_MIME_EXTENSION = "tmp";

}
