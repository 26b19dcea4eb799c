/*
 * Feeds the upload base class from files on disk: the count is the array length, each entry takes
 * the file's bare name, and its body is copied byte for byte.
 */
package Viewer.KeyImage;

import FileUtilities.FileOperations;

import com.archimed.dicom.DicomException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Handler for sending files from the local file system.
 *
 */
class FileUploadClient extends DicomUploadClient {

	/**
	 * The files we are sending.
	 */
	private File[] files;

	public FileUploadClient(URL url, String username, String password, String volumeUploadKey, File[] objects) {
		super(url, username, password, volumeUploadKey);
		this.files = objects;
	}

	@Override
	int getObjectCount() {
		return files.length;
	}

	@Override
    protected String getEntryName(int i) throws DicomException, IOException {
		return files[i].getName();
	}

	@Override
	protected void writeEntry(OutputStream stream, int i) throws DicomException, IOException {
        // Closing the buffered stream in finally also closes the underlying FileInputStream, so
        // the file handle is released even when the copy throws; the destination stream is left
        // open for the caller.
        final FileInputStream fstream = new FileInputStream(files[i]);
        final InputStream bstream = new BufferedInputStream(fstream);
        try {
        	FileOperations.copy(bstream, stream);
        } finally {
        	bstream.close();
        }
	}
}
