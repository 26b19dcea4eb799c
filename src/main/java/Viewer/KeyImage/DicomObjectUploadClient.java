/*
 * Feeds the upload base class from an in-memory array of DICOM objects: the count is the array
 * length, each entry is named from an element of the object, and each object writes itself.
 */
package Viewer.KeyImage;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

/**
 * Handler for sending DICOM objects from memory.
 */
class DicomObjectUploadClient extends DicomUploadClient {

	/**
	 * The DICOM objects we are sending.
	 */
	private DicomObject[] objects;

	public DicomObjectUploadClient(URL url, String username, String password, String volumeUploadKey, DicomObject[] objects) {
		super(url, username, password, volumeUploadKey);
		this.objects = objects;
	}

	@Override
	int getObjectCount() {
		return objects.length;
	}

	@Override
	protected String getEntryName(int i) throws DicomException {
        // Index i must lie in 0..getObjectCount()-1; the name is the object's string value for
        // element 63 with ".dcm" appended.
        return objects[i].getS(63) + ".dcm";
	}

	@Override
	protected void writeEntry(OutputStream stream, int i) throws DicomException, IOException {
		objects[i].write(stream, true);
	}
}
