/*
 * Writes a dataset's images as one series through DicomSeriesWriter. The writer gets a provider
 * that loads each DICOM object by SOP instance UID from the exporter's series as the writer asks
 * for it.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DicomObjectProvider;
import com.syrobex.lib.logging.DebugUtilities;

import java.io.IOException;

class FusionExport extends DicomFileExporter {

    FusionExport(ImageDataset dataset, DicomObjectCache settings) {
        super(dataset, settings);
    }

    @Override
    public void writeImages() throws IOException, DicomException {
        DicomObjectProvider imageProvider = createFilenameProvider();
        // The last argument is null; series, its index and filenameProvider come from
        // DicomFileExporter.
        DicomSeriesWriter.writeSeriesStep(series.getStudySeries(), imageProvider, series.getIndex(),
                filenameProvider, null);
    }

    private DicomObjectProvider createFilenameProvider() {
        // The anonymous class reads the series field at each lookup, not when the provider is
        // created.
        return new DicomObjectProvider() {
            @Override
            public DicomObject getDicomObjectByUid(String s) {
                try {
                    return loadDicomObject(series, s);
                } catch (DicomException | IOException e) {
                    DebugUtilities.printException("Error getting DicomObject for Fusion Export with SOP UID=" + s, e);
                }
                // Reached only after a logged load failure: the caller gets null instead of an
                // exception.
                return null;
            }
        };
    }
}
