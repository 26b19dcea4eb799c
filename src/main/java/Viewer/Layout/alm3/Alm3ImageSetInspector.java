/*
 * Alm3ImageSetInspector exposes a series' DICOM data through DicomHeader views. getDicomHeader
 * gives a per-image view, looked up by persistent id, and getAnyDicomHeader gives a series-level
 * view that reads through the value accessor. Each tag is turned into a DDict constant from its
 * group and element before lookup. Lookup failures are logged and show up as absent values rather
 * than exceptions.
 */
package Viewer.Layout.alm3;

import MelvaVo.SeriesImageList;

import com.archimed.dicom.DDict;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.layout.alm3.dicomdefinitions.DicomTag;
import com.syrobex.viewer.layout.alm3.matchengine.DicomHeader;
import com.syrobex.viewer.layout.alm3.matchengine.ImageSetInspector;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class Alm3ImageSetInspector implements ImageSetInspector {

    private final SeriesImageList mDatasetInspector;

    public Alm3ImageSetInspector(SeriesImageList datasetInspector) {
        super();
        mDatasetInspector = Objects.requireNonNull(datasetInspector);
    }

    public SeriesImageList getDatasetInspector() {
        return mDatasetInspector;
    }

    @Override
    public DicomHeader getDicomHeader(PersistentImageId imageId) {
        final ImageId imageUId = mDatasetInspector.getSeriesHeader().findImageId(imageId);
        // An image id that cannot be resolved gets a header with no elements and no values, so
        // terms on it simply find nothing.
        if (imageUId == null) {
            return createEmptyDicomHeader();
        }

        return new DicomHeader() {

            @Override
            public boolean hasElement(DicomTag dicomTag) {
                // Presence is checked on the series header as a whole, not for the resolved image,
                // while getValue reads the element for that image.
                return getDatasetInspector().getSeriesHeader().hasElement(toJdtConstant(dicomTag));
            }

            @Override
            public Optional<Object> getValue(List<DicomTag> dicomTagPath) {
                // Only the first tag of the path is used. The path must not be empty, because
                // get(0) is outside the try block and would throw.
                final DicomTag dicomTag = dicomTagPath.get(0);
                try {
                    final int constant = toJdtConstant(dicomTag);
                    return Optional
                            .ofNullable(getDatasetInspector().getSeriesHeader().getElementValue(imageUId, constant));
                } catch (Exception e) {
                    DebugUtilities.printException("Failed to get Dicom[" + dicomTag + "] value for image[" + imageId + "]", e);
                }
                return Optional.empty();
            }

        };
    }

    private static DicomHeader createEmptyDicomHeader() {
        return new DicomHeader() {

            @Override
            public boolean hasElement(DicomTag dicomTag) {
                return false;
            }

            @Override
            public Optional<Object> getValue(List<DicomTag> dicomTagPath) {
                return Optional.empty();
            }

        };
    }

    @Override
    public DicomHeader getAnyDicomHeader() {
        // Not tied to one image: both presence and value come from the series' value accessor.
        return new DicomHeader() {

            @Override
            public boolean hasElement(DicomTag dicomTag) {
                return getDatasetInspector().getValueAccessor().hasElement(toJdtConstant(dicomTag));
            }

            @Override
            public Optional<Object> getValue(List<DicomTag> dicomTagPath) {
                final DicomTag dicomTag = dicomTagPath.get(0);
                try {
                    final int constant = toJdtConstant(dicomTag);
                    return Optional.ofNullable(getDatasetInspector().getValueAccessor().getElementValue(constant));
                } catch (Exception e) {
                    DebugUtilities.printException("Failed to get Dicom[" + dicomTag + "] value for ANY image", e);
                }
                return Optional.empty();
            }

        };
    }

    static int toJdtConstant(DicomTag dicomTag) {
        // Package-visible; it maps the tag's group and element to the DDict constant that the
        // header accessors take.
        return DDict.lookupDDict(dicomTag.getGroup(), dicomTag.getElement());
    }

}
