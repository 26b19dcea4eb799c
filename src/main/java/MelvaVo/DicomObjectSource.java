/*
 * Gives lazy, cached access to one DicomObject behind DicomObjectProvider. The first
 * getDicomObjectByUid call runs load, which stores what the subclass's fetch returns; each call
 * then passes the cached object through DicomObjectCopier.copy. forSession fetches through a
 * supplier for the series' first image, and forObject fetches through DicomObjectCopier.copy of
 * the object it holds. The UID argument is ignored, so one source always serves the same object.
 */
package MelvaVo;

import Viewer.Load.DicomObjectSupplierLoader;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.Series;

import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DicomObjectCopier;
import com.syrobex.lib.dicomtools.DicomObjectProvider;
import com.syrobex.lib.dicomtools.DicomObjectSupplier;
import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducerFactory;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.logging.DebugManager;

import java.util.List;

/**
 * Provides a DicomObject.
 * Does not retrieve the object until requested and
 * will return a copy on each call to getDicomObjectByUid.
 */
public abstract class DicomObjectSource implements DicomObjectProvider {
    /**
     * Null until a fetch returns an object. A failed fetch leaves it null, so the next
     * getDicomObjectByUid call tries again.
     */
    private DicomObject dicomObject = null;

    /**
     * Retrieves a copy of the object created by load
     */
    @Override
    public DicomObject getDicomObjectByUid(String ignored) {
        if (dicomObject == null) {
            load();
        }

        return DicomObjectCopier.copy(dicomObject);
    }

    /**
     * A direct call fetches again even when an object is cached, and replaces it. The return value
     * tells whether fetch produced an object.
     */
    public boolean load() {
        dicomObject = fetch();
        return dicomObject != null;
    }

    protected abstract DicomObject fetch();

    public static DicomObjectSource forSession(final ViewerSession session, final Series study) {
        return new DicomObjectSource() {
            @Override
            protected DicomObject fetch() {
                try {
                    // Get a supplier using the first image in the series.
                    SeriesHeader header = study.getHeader();
                    // Index 0 is the first image. Its SOP instance UID selects the supplier.
                    ImageId imageId = header.getImageId(0);
                    String sopUid = header.getImageSopInstanceUid(imageId);
                    List<DicomObjectSupplier> suppliers = DicomObjectSupplierLoader.getSuppliers(
                        session, study, sopUid, DicomObjectSupplierListProducerFactory.create());
                    // Checked only when assertions are enabled; otherwise the first supplier is
                    // used whatever the list size.
                    assert suppliers.size() == 1;

                    // Use the supplier to get the DicomObject.
                    return suppliers.get(0).get();
                }
                catch (Exception e) {
                    // Any failure is logged and turned into null, so load returns false instead of
                    // throwing.
                    DebugManager.getDefault().printException("Failed to obtain source DicomObject", e);
                    return null;
                }
            }
        };
    }

    public static DicomObjectSource forObject(final DicomObject object) {
        return new DicomObjectSource() {
            @Override
            protected DicomObject fetch() {
                // Passes the held object through DicomObjectCopier.copy when the object is
                // fetched, as getDicomObjectByUid does on each read.
                return DicomObjectCopier.copy(object);
            }
        };
    }
}
