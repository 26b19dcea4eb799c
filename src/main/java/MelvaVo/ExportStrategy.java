/*
 * Data export checked with isReady before exportTo writes it into a directory.
 */
package MelvaVo;

import com.archimed.dicom.DicomException;

import java.io.File;
import java.io.IOException;

public interface ExportStrategy {
	boolean isReady();

	void exportTo(File directory) throws DicomException, IOException;
}
