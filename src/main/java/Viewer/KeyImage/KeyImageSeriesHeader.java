/*
 * Series header for a key image series, backed directly by the owner reader's images list, so the
 * header and the reader see the same DICOM objects. Image count, display shutter and element
 * values are read from those objects through DicomSeriesHeader helpers. Pixel shift and
 * percentiles are not supported and report missing values. New SOP instances are appended to the
 * shared list unless their id is already known.
 */
package Viewer.KeyImage;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.dicom.SeriesType;
import com.syrobex.lib.dicomtools.DicomObjectProvider;
import com.syrobex.lib.dicomtools.DicomObjectValueAccessor;
import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.AbstractSeriesHeader;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;

import java.util.Collections;
import java.util.List;

class KeyImageSeriesHeader extends AbstractSeriesHeader implements DicomObjectProvider {
    final KeyImageSeriesReader owner;

    KeyImageSeriesHeader(KeyImageSeriesReader ownerReader) {
        this.owner = ownerReader;
    }

    @Override
    public int getNumberOfImages() {
        return this.owner.images.size();
    }

    @Override
    public int getImagePixelValueShift(int imageIndex) throws SeriesHeaderMissingValueException {
        throw new SeriesHeaderMissingValueException("not implemented");
    }

    @Override
    public int getImageFrameNumber(int imageIndex) throws SeriesHeaderMissingValueException {
        // Each image is treated as single-frame, so the frame number is always 0.
        return 0;
    }

    @Override
    public boolean hasImagePercentile(int imageIndex, String term) {
        return  false;

    }

    @Override
    public double getImagePercentile(int imageIndex, String term) throws SeriesHeaderMissingValueException {
        throw new SeriesHeaderMissingValueException("not implemented");
    }

    @Override
    public DisplayShutter getImageDisplayShutter(int imageIndex) {
        return DicomSeriesHeader.getImageDisplayShutter(this.owner.images.get(imageIndex));
    }

    @Override
    public Object getElementValue(int imageIndex, int tag) {
        // An index of -1 reads from the first image, so series-level lookups use image 0; on an
        // empty list the get throws IndexOutOfBoundsException.
        if(imageIndex == -1) {
            imageIndex = 0;
        }

        return DicomSeriesHeader.getElementValue(new DicomObjectValueAccessor(this.owner.images.get(imageIndex)), tag);
    }

    @Override
    public DicomObject getDicomObjectByUid(String sopUid) {
        return DicomSeriesHeader.getDicomObjectByUid(this.owner.images, sopUid);
    }

    @Override
    public synchronized List<ImageId> addSopInstance(DicomObject dcmObj) {
        this.updatePersistentImageIdMap();

        try {
            // The instance is looked up by the value getS(63) returns; a match, or a
            // DicomException while reading it, adds nothing and returns an empty list.
            if(this.findImageId(dcmObj.getS(63), -1) != null) {
                return Collections.emptyList();
            }
        } catch (DicomException e) {
            return Collections.emptyList();
        }

        this.owner.images.add(dcmObj);
        // The new object takes the last index, e.g. with three images already present it gets
        // index 3, and its image id is returned alone.
        return Collections.singletonList(this.getImageId(this.owner.images.size() - 1));
    }

    @Override
    public SeriesType getSeriesType() {
        return SeriesType.IMS_KEY_IMAGE;
    }
}
