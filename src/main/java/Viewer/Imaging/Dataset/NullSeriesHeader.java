/*
 * Supplies a series header with no images whose only stored element is the string given at
 * construction. Element lookup returns that string for element 426 in any group and null for
 * anything else. Per-image queries run checkIndex first, then answer zero, false or null, while
 * percentile values always throw. The value accessor keeps the image id and lists the supported
 * tags of the base class.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.dicomtools.AbstractImageDicomValueAccessor;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.AbstractSeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;

/**
 * Specifies series header information
 */
public class NullSeriesHeader extends AbstractSeriesHeader {
	private final String headerValue;

	public NullSeriesHeader(String aHeaderValue) {
		headerValue = aHeaderValue;
	}

	@Override
	public Object getElementValue(int group, final int element) {
		// The group argument is ignored, so element 426 matches in every group.
		if (element == 426) {
			return headerValue;
		} else {
			return null;
		}
	}

	@Override
	public int getNumberOfImages() {
		return 0;
	}

	@Override
	public int getImagePixelValueShift(int imageNumber) throws SeriesHeaderMissingValueException {
		checkIndex(imageNumber);
		return 0;
	}

	@Override
	public int getImageFrameNumber(int imageNumber) throws SeriesHeaderMissingValueException {
		checkIndex(imageNumber);
		return 0;
	}

	@Override
	public boolean hasImagePercentile(int imageNumber, String percentile) {
		checkIndex(imageNumber);
		return false;
	}

	@Override
	public double getImagePercentile(int imageNumber, String percentile) throws SeriesHeaderMissingValueException {
		checkIndex(imageNumber);
		// Even after checkIndex passes this throws SeriesHeaderMissingValueException, consistent
		// with hasImagePercentile answering false.
		throw new SeriesHeaderMissingValueException("Percentile values not available from NullSeriesHeader");
	}

	@Override
	public DisplayShutter getImageDisplayShutter(int imageNumber) {
		checkIndex(imageNumber);
		return null;
	}

	@Override
	public ImageDicomValueAccessor getValueAccessor(final ImageId id) {
		return new AbstractImageDicomValueAccessor(0) {
			@Override
			public Object getElementValue(int elementId) {
				// Forwards each lookup to this header's id-based getElementValue, using the id
				// captured when the accessor was made.
				return NullSeriesHeader.this.getElementValue(id, elementId);
			}

			@Override
			public int[] getTags() {
				return NullSeriesHeader.getSupportedTags();
			}
		};
	}
}
