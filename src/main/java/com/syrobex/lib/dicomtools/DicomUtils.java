/*
 * Static helpers for DICOM objects: reading a date-time, building keys and patient ids, comparing
 * two objects, reading frame, pixel and photometric values, and deriving pixel spacing and a
 * calibration record. Comparison recurses: compareDicomObjects pairs elements, compareTags pairs
 * values, compareJdtValues dispatches on the expected value's class to compareJdtArrays or
 * compareJdtTypes, and compareJdtTypes can call compareDicomObjects again for nested objects.
 * Pixel spacing flows from raw attribute values through extractPixelSpacingValues and
 * getPixelSpacingInternal, which also reports where the spacing came from.
 * getImageDicomCalibrationInfo uses that source, plus the magnification factor from getErmf, to
 * pick a calibration type and scaling factor on one shared builder.
 */
package com.syrobex.lib.dicomtools;

import DataStructures.CollectionUtilities;
import DataStructures.Pair;

import DateUtilities.DateUtilities;

import com.archimed.dicom.DDate;
import com.archimed.dicom.DDateRange;
import com.archimed.dicom.DDict;
import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.Person;
import com.archimed.dicom.TagValue;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.datamodels.dicom.mammography.MammographyViewInspector;
import com.syrobex.lib.dicomtools.ImageDicomCalibrationInfo.ImageCalibrationType;
import com.syrobex.lib.logging.DebugManager;

import java.nio.ByteBuffer;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;

public class DicomUtils {
	public static final String DUMMY_SERIES_MODALITY = "OT";
	public static final String DUMMY_SERIES_DESCRIPTION = "EMPTY PLACEHOLDER";

	/**
	 * Largest allowed gap between the row and column PS/IPS ratios, as a fraction of 1, before the
	 * two aspect ratios are judged incompatible.
	 */
	private static final double IMAGER_TO_PATIENT_SCALING_FACTOR_TOLERANCE = 0.0001;
	private static final String PREFIX = "IMS";
	/**
	 * Has only the low 32 bits set, so masking a negative int hash gives a non-negative long in
	 * 0..4294967295.
	 */
	private static final long MASK_32 = (1L << 32) - 1;
	/**
	 * Matched by exact class in compareJdtValues; a value of any other class, such as Byte, goes
	 * to compareJdtTypes instead.
	 */
	private static final List<Class> COMPARABLE_CLASSES = CollectionUtilities.finalList( Integer.class, Short.class, Long.class, Float.class,
			Double.class, String.class );
	/**
	 * Fraction of the expected value that a Double or Float may differ by.
	 */
	private static final double RELATIVE_TOLERANCE = 1e-5;
	/**
	 * Spacing values at or below this, or at or above the maximum below, are rejected by
	 * extractPixelSpacingValues.
	 */
	private static final double MINIMUM_PIXEL_SPACING_THRESHOLD = 1e-10;
	private static final double MAXIMUM_PIXEL_SPACING_THRESHOLD = 1e6;
	/**
	 * Amount by which Pixel Spacing may exceed Imager Pixel Spacing before the IPS counts as
	 * unreliable.
	 */
	private static final double PIXEL_SPACING_DIFFERENCE_TOLERANCE = 1e-5;
	private static final double IDENTITY_FACTOR = 1.0;

	/**
	 * Passes a fixed pair of dictionary keys to getDateTime.
	 */
	public static Date getSeriesDateTime(DicomObject dcm) {
		return getDateTime(dcm, 65, 71);
	}

	public static Date getDateTime(DicomObject dcm, int dateTag, int timeTag) {
		// The date is required; without it there is nothing to attach the time to, so null is
		// returned.
		DDate date = (DDate) dcm.get(dateTag);
		if (date == null) {
			return null;
		}

		// The time is read as a String and may be null; DateUtilities merges it with the date
		// parsed from the DDate's DICOM string.
		String time = (String) dcm.get(timeTag);
		return DateUtilities.getDate(DateUtilities.getDate(date.toDICOMString()), time);
	}

	public static long makeGroupElementKey(int group, int element) {
		// The group goes in the upper 32 bits and the element is added below it; for group 16 and
		// element 32 the key is 16 * 2^32 + 32.
		return ((long) group << 32) + element;
	}

	public static String generatePatientId(String securityId) {
		// Masks the hash to 32 unsigned bits and pads it to ten digits: a hash of 42 gives
		// "IMS0000000042" and a hash of -1 gives "IMS4294967295". A null securityId throws a
		// NullPointerException.
		return String.format("%s%010d", PREFIX, securityId.hashCode() & MASK_32);
	}

	public static String tagToString(TagValue tag) {
		// Group and element are printed in decimal, so group 16 and element 32 end in "(16, 32)".
		return DDict.getDescription(DDict.lookupDDict(tag.getGroup(), tag.getElement())) + "(" + tag.getGroup() + ", " + tag.getElement() + ")";
	}

	/**
	 * Equal means compareDicomObjects found no difference and returned null.
	 */
	public static boolean dicomObjectsEqual(DicomObject expectedObject, DicomObject actualObject) {
		return (compareDicomObjects(expectedObject, actualObject) == null);
	}

	/**
	 * Returns null when the objects match, otherwise a message for the first difference found.
	 */
	public static String compareDicomObjects(DicomObject expectedObject, DicomObject actualObject) {
		Enumeration expectedElements = expectedObject.enumerateVRs(false);
		Enumeration actualElements = actualObject.enumerateVRs(false);

		// Elements are paired by enumeration order, so two objects holding the same elements in a
		// different order are reported as different.
		while (expectedElements.hasMoreElements()) {
			TagValue tagElement = (TagValue) expectedElements.nextElement();
			if (!actualElements.hasMoreElements()) {
				return "Missing actual element " + tagToString(tagElement);
			}
			String result = compareTags(tagElement, (TagValue) actualElements.nextElement());
			if (result != null) {
				return result;
			}
		}
		// The counts are checked after the loop because the loop stops when the expected elements
		// run out and never sees extra elements in the actual object.
		if (expectedObject.numberOfElements() != actualObject.numberOfElements()) {
			return "The number of elements do not match: expected " + expectedObject.numberOfElements() + ", but found "
					+ actualObject.numberOfElements();
		}
		if (expectedObject.numberOfGroups() != actualObject.numberOfGroups()) {
			return "The number of groups do not match: expected " + expectedObject.numberOfGroups() + ", but found "
					+ actualObject.numberOfGroups();
		}
		return null;
	}

	/**
	 * Checks group, element, value count and then each value in turn, and returns the message for
	 * the first mismatch, or null.
	 */
	public static String compareTags(TagValue expectedTag, TagValue actualTag) {
		if (expectedTag.getGroup() != actualTag.getGroup()) {
			return " the group of tag " + tagToString(expectedTag) + " and " + tagToString(actualTag) + " do not match.";
		}
		if (expectedTag.getElement() != actualTag.getElement()) {
			return " the elements of tag " + tagToString(expectedTag) + " and " + tagToString(actualTag) + " do not match.";
		}
		if (expectedTag.size() != actualTag.size()) {
			return " tag " + tagToString(expectedTag) + " and " + tagToString(actualTag) + " sizes do not match.";
		}
		// Values that throw on reading come back as null from getValueFromTag, so two unreadable
		// values at the same index compare equal.
		for (int index = 0; index < expectedTag.size(); index++) {
			Object expectedValue = getValueFromTag(expectedTag, index);
			Object actualValue = getValueFromTag(actualTag, index);
			String result = compareJdtValues(expectedValue, actualValue);
			if (result != null) {
				return "Values for tag " + tagToString(expectedTag) + " at index " + index + " do not match: " + result;
			}
		}
		return null;
	}

	/**
	 * Both null counts as a match and one null as a mismatch; otherwise the expected value's class
	 * decides the test, and the actual value must fit that class's cast.
	 */
	@SuppressWarnings("unchecked")
	public static String compareJdtValues(final Object expectedValue, final Object actualValue) {
		String ret = null;
		if ((null == expectedValue) && (null == actualValue)) {
			return ret;
		}
		if ((null == expectedValue) || (null == actualValue)) {
			return ((null == expectedValue) ? ("expected value is null, actual object is: " + actualValue)
					: ("actual value is null, expected object is: " + expectedValue));
		}
		Class expectedClass = expectedValue.getClass();
		if (expectedClass.isArray()) {
			return compareJdtArrays(expectedValue, actualValue);
		}
		if (COMPARABLE_CLASSES.contains(expectedClass)) {
			if ((expectedValue instanceof Double) || (expectedValue instanceof Float)) {
				// Compare values with some tolerance for Doubles, etc.
				final double expectedDoubleValue = ((Number) expectedValue).doubleValue();
				final double actualDoubleValue = ((Number) actualValue).doubleValue();
				// The tolerance scales with the expected value: for 100.0 it is 0.001, so 100.0005
				// matches and 100.002 does not; an expected 0.0 needs an exact match.
				final double tolerance = Math.abs(expectedDoubleValue * RELATIVE_TOLERANCE);
				if (Math.abs(expectedDoubleValue - actualDoubleValue) > tolerance) {
					return "The difference between " + expectedDoubleValue + " and " + actualDoubleValue
							+ " is greater than the tolerance " + tolerance;
				}
			} else {
				// Compare values exactly with #equals
				if (!expectedValue.equals(actualValue)) {
					return "The value " + expectedValue + " is not equal to " + actualValue;
				}
			}
		} else {
			ret = compareJdtTypes(expectedValue, actualValue);
		}
		return ret;
	}

	/**
	 * Class equality is checked first, so every later branch can cast both objects to the same
	 * type.
	 */
	private static String compareJdtTypes(final Object expectedObject, final Object actualObject) {
		String ret = null;
		final Class expectedClass = expectedObject.getClass();
		final Class actualClass = actualObject.getClass();
		if ((expectedClass.equals(actualClass)) == false) {
			ret = "the classes " + expectedClass + " != " + actualClass + "do not match";
		} else if (expectedClass == Person.class) {
			final Person expectedPerson = (Person) expectedObject;
			final Person actualPerson = (Person) actualObject;
			// Person values are compared by their trimmed DICOM strings, so leading or trailing
			// padding does not count as a difference.
			final String expectedString = expectedPerson.toDICOMString().trim();
			final String actualString = actualPerson.toDICOMString().trim();
			if (!expectedString.equals(actualString)) {
				ret = "the person objects " + expectedString + " != " + actualString + " do not match";
			}
		} else if (expectedClass == DDate.class) {
			final DDate expectedDate = (DDate) expectedObject;
			final DDate actualDate = (DDate) actualObject;
			final String expectedString = expectedDate.toDICOMString();
			final String actualString = actualDate.toDICOMString();
			if (!expectedString.equals(actualString)) {
				ret = "the DDates " + expectedString + " != " + actualString + " don't match";
			}
		} else if (expectedClass == DDateRange.class) {
			final DDateRange expectedDateRange = (DDateRange) expectedObject;
			final DDateRange actualDateRange = (DDateRange) actualObject;
			final String expectedString = expectedDateRange.toDICOMString();
			final String actualString = actualDateRange.toDICOMString();
			if (!expectedString.equals(actualString)) {
				ret = "the DDateRange " + expectedString + " != " + actualString + "range don't match";
			}
		} else if (expectedClass == DicomObject.class) {
			// Nested objects are compared recursively with the same element-by-element rules.
			ret = compareDicomObjects((DicomObject) expectedObject, (DicomObject) actualObject);
		} else if (expectedObject instanceof ByteBuffer) {
			final ByteBuffer expectedBuffer = (ByteBuffer) expectedObject;
			final ByteBuffer actualBuffer = (ByteBuffer) actualObject;
			if ((convertByteBufferToString(expectedBuffer).equals(convertByteBufferToString(actualBuffer))) == false) {
				ret = "the bytebuffers do not match";
			}
		} else {
			ret = "the JdtType is unrecognized: " + actualClass;
		}
		return ret;
	}

	/**
	 * Compares two arrays element by element.
	 *
	 * @param expectedValue The expected array.
	 * @param actualValue The actual array.
	 * @return null if the arrays match, otherwise a description of the first difference.
	 */
	@SuppressWarnings("unchecked")
	private static String compareJdtArrays(final Object expectedValue, final Object actualValue) {
		// The two array-type checks below guard against callers other than compareJdtValues, which
		// only calls this for an array.
		String ret = null;

		final Class expectedClass = expectedValue.getClass();
		if (!expectedClass.isArray()) {
			throw new IllegalArgumentException("expectedValue was of " + expectedClass + ", not an array type.");
		}
		final Class actualClass = actualValue.getClass();
		if (!actualClass.isArray()) {
			throw new IllegalArgumentException("actualValue was of " + actualClass + ", not an array type.");
		}

		// Only int and byte primitive arrays have their own branch; any other array must be a
		// reference-type array for the Object[] cast to succeed.
		if (expectedValue instanceof int[]) {
			if (!Arrays.equals((int[]) expectedValue, (int[]) actualValue)) {
				ret = " Arrays.equals( (int[]) expectedValue, (int[]) actualValue ) failed.";
			}
		} else if (expectedValue instanceof byte[]) {
			if (!Arrays.equals((byte[]) expectedValue, (byte[]) actualValue)) {
				ret = " Arrays.equals( (byte[]) expectedValue, (byte[]) actualValue ) failed.";
			}
		} else {
			// Elements of reference arrays go back through compareJdtValues, so a nested array or
			// a Double gets the same rules as a top-level value.
			final List<Object> expectedCollection = Arrays.asList((Object[]) expectedValue);
			final List<Object> actualCollection = Arrays.asList((Object[]) actualValue);
			if (expectedCollection.size() != actualCollection.size()) {
				ret = "Arrays are of different sizes: " + expectedCollection.size() + " vs " + actualCollection.size();
			} else {
				Iterator expectedIterator = expectedCollection.iterator();
				Iterator actualIterator = actualCollection.iterator();
				while (expectedIterator.hasNext()) {
					ret = compareJdtValues(expectedIterator.next(), actualIterator.next());
					if (null != ret) {
						break;
					}
				}
			}
		}

		return ret;
	}

	private static String convertByteBufferToString(ByteBuffer buf) {
		// Decodes the whole backing array with the default charset and trims it, so position and
		// limit are ignored and buffers that differ only in surrounding whitespace match. The
		// buffer must be backed by an accessible array.
		return new String(buf.array()).trim();
	}

	/**
	 * Maps a DicomException on reading to null so one unreadable value does not abort the
	 * comparison.
	 */
	private static Object getValueFromTag(TagValue tagElement, int index) {
		Object value = null;
		try {
			value = tagElement.getValue(index);
		} catch (DicomException e) {
			// a value that cannot be read is treated as null
		}
		return value;
	}

	/**
	 * getImageDicomCalibrationInfo passes this result to getPixelSpacingInternal, which throws
	 * unless it is null for any modality other than US.
	 */
	private static Double[] getUltrasoundRegionPixelSpacing(ImageDicomValueAccessor dicomObject) {
		final UltrasoundRegionDataProvider usRegionProvider = DicomUltrasoundRegionDataProvider.createUltrasoundRegionProvider(dicomObject);
		return new UltrasoundRegionPixelSpacingExtractor(usRegionProvider).getPixelSpacing();
	}

	/**
	 * Returns only the spacing from getPixelSpacingInternal and drops the source information.
	 */
	public static Optional<double[]> getPixelSpacing(String modality, Object imagerPixelSpacing, Object pixelSpacing, Double[] usRegionPixelSpacing,
			String viewPosition) {
		return getPixelSpacingInternal(modality, imagerPixelSpacing, pixelSpacing, usRegionPixelSpacing, viewPosition).getFirst();
	}

	/**
	 * Rules and conditions to extract the pixel spacing information.
	 * 
	 * If the modality is US and US region pixel spacing is given, it is used. A US region pixel spacing is only allowed
	 * for US. For a projection radiograph, the Imager Pixel Spacing (0018,1164) is used unless it is absent or
	 * unreliable, in which case the Pixel Spacing (0028,0030) is used. Otherwise the Pixel Spacing (0028,0030) is used.
	 */
	@VisibleForTesting
	static Pair<Optional<double[]>, PixelSpacingSourceInfo> getPixelSpacingInternal(String modality, Object imagerPixelSpacing, Object pixelSpacing,
			Double[] usRegionPixelSpacing, String viewPosition) {
		// A US image without region spacing falls through and is treated like any other modality.
		final Modality inputModality = Modality.getInstance(modality);
		if (Modality.US.equals(inputModality)) {
			if (usRegionPixelSpacing != null) {
				return Pair.newPair(extractPixelSpacingValues(usRegionPixelSpacing), PixelSpacingSourceInfo.UsRegion);
			}
		} else {
			// A non-null US region spacing for another modality throws an
			// IllegalArgumentException.
			Preconditions.checkArgument(usRegionPixelSpacing == null);
		}

		// Breast tomosynthesis is excluded here even for a projection modality, so its spacing
		// comes from the Pixel Spacing below.
		if (isProjectionRadiography(inputModality, viewPosition)) {
			return getProjectionRadiographyPixelSpacing(imagerPixelSpacing, pixelSpacing);
		}
		return Pair.newPair(extractPixelSpacingValues(pixelSpacing), PixelSpacingSourceInfo.PixelSpacing);
	}

	/**
	 * Both values are validated first, because the unreliability test needs both of them.
	 */
	private static Pair<Optional<double[]>, PixelSpacingSourceInfo> getProjectionRadiographyPixelSpacing(Object imagerPixelSpacing,
			Object pixelSpacing) {
		final Optional<double[]> imagerPixelSpacingValue = extractPixelSpacingValues(imagerPixelSpacing);
		final Optional<double[]> pixelSpacingValue = extractPixelSpacingValues(pixelSpacing);

		// Absence is judged on the raw value, so an IPS that is present but fails validation
		// reaches the test below; that test needs both values present, so such an IPS is returned
		// as an absent value tagged ImagerPixelSpacing.
		if (imagerPixelSpacing == null) {
			return Pair.newPair(pixelSpacingValue, PixelSpacingSourceInfo.PixelSpacingIpsAbsent);
		}

		if (isImagerPixelSpacingUnreliable(imagerPixelSpacingValue, pixelSpacingValue)) {
			return Pair.newPair(pixelSpacingValue, PixelSpacingSourceInfo.PixelSpacingIpsUnreliable);
		}
		return Pair.newPair(imagerPixelSpacingValue, PixelSpacingSourceInfo.ImagerPixelSpacing);
	}

	/**
	 * Accepts only a two-element Object array of Numbers, each inside the open range between the
	 * two thresholds; [0.1, 0.1] passes, while [0.0, 0.1], [0.1] or an array of Strings all give
	 * an absent value.
	 */
	private static Optional<double[]> extractPixelSpacingValues(final Object object) {
		if (object == null) {
			return Optional.absent();
		} else if (!(object instanceof Object[])) {
			DebugManager.getDefault().printError(
					MessageFormat.format("Invalid input values. Expected an array of Object, got: {0}. Cannot extract the pixel spacing", object.getClass()));
			return Optional.absent();
		}

		final Object[] array = (Object[]) object;
		if (array.length != 2) {
			DebugManager.getDefault().printError(
					MessageFormat.format("Pixel spacing dimension is not 2. Got: {0}. Cannot extract the pixel spacing.", array.length));
			return Optional.absent();
		}

		if (!(array[0] instanceof Number) || !(array[1] instanceof Number)) {
			DebugManager.getDefault().printError(
					MessageFormat.format("One of the pixel spacing dimension is not a number. Got row of type: {0}. Got column of type: {1}. Cannot extract "
							+ "the pixel spacing.", (array[0] == null) ? null : array[0].getClass(), (array[1] == null) ? null : array[1].getClass()));
			return Optional.absent();
		}

		final double[] values = { ((Number) array[0]).doubleValue(), ((Number) array[1]).doubleValue() };
		// Both bounds are inclusive rejections: exactly 1e-10 or exactly 1e6 is rejected.
		if ((values[0] <= MINIMUM_PIXEL_SPACING_THRESHOLD) || (values[1] <= MINIMUM_PIXEL_SPACING_THRESHOLD)) {
			DebugManager.getDefault().printDebug(
					MessageFormat.format("Pixel spacing values are near zero (smaller than {0}) {1}. Returning null since such pixel spacing is unusable.",
							MINIMUM_PIXEL_SPACING_THRESHOLD, ArrayUtils.toString(values)));
			return Optional.absent();
		}

		if ((values[0] >= MAXIMUM_PIXEL_SPACING_THRESHOLD) || (values[1] >= MAXIMUM_PIXEL_SPACING_THRESHOLD)) {
			DebugManager.getDefault().printDebug(
					MessageFormat.format("Pixel spacing values are too big (larger than {0}) {1}. Returning null since such pixel spacing is unusable.",
							MAXIMUM_PIXEL_SPACING_THRESHOLD, ArrayUtils.toString(values)));
			return Optional.absent();
		}

		return Optional.of(values);
	}

	/**
	 * Reads the view position as a String and applies the same rules as the overload below.
	 */
	public static boolean isProjectionRadiography(final Modality modality, final DicomValueAccessor dicomObject) {
		final String tomosynthesisViewPosition = (String) dicomObject.getElementValue(62);

		return isProjectionRadiography(modality, tomosynthesisViewPosition);
	}

	/**
	 * True only when the modality is a projection modality and the view position is not breast
	 * tomosynthesis.
	 */
	public static boolean isProjectionRadiography(final Modality modality, final String viewPosition) {
		if (!modality.isProjectionRadiography()) {
			return false;
		}

		if (MammographyViewInspector.isBreastTomosynthesis(viewPosition)) {
			return false;
		}

		return true;
	}

	/**
	 * Always returns a built record: UNCALIBRATED when no spacing can be found, a
	 * projection-specific type when one applies, and NOT_CORRECTED otherwise.
	 */
	public static ImageDicomCalibrationInfo getImageDicomCalibrationInfo(final ImageDicomValueAccessor dicomObject) {
		// Get pixel spacing attributes.
		final Object imagerPixelSpacing = dicomObject.getElementValue(308);
		final Object pixelSpacing = DicomValueAccessorUtilities.getPixelValueMeasuresAccessor(dicomObject).getElementValue(470);
		final String modality = dicomObject.getElementValueString(81, null);
		final String viewPosition = (String) dicomObject.getElementValue(62);

		// Get the pixel spacing with additional information on the extractions.
		final Pair<Optional<double[]>, PixelSpacingSourceInfo> pixelSpacingResult = getPixelSpacingInternal(modality, imagerPixelSpacing, pixelSpacing,
				getUltrasoundRegionPixelSpacing(dicomObject), viewPosition);
		final Optional<double[]> pixelSpacingValue = pixelSpacingResult.getFirst();
		final PixelSpacingSourceInfo pixelSpacingSourceInfo = pixelSpacingResult.getSecond();

		final ImageDicomCalibrationInfo.ImageDicomCalibrationInfoBuilder calibrationInfoBuilder = new ImageDicomCalibrationInfo.ImageDicomCalibrationInfoBuilder();
		// The chosen spacing is set before any branch, so every record returned below carries it.
		calibrationInfoBuilder.setPixelSpacing(pixelSpacingValue);

		// Both attributes are validated again here, apart from the chosen spacing, because the IPS
		// branch below needs their raw values to compute a scaling ratio.
		final Optional<double[]> imagerPixelSpacingValue = extractPixelSpacingValues(imagerPixelSpacing);
		final Optional<double[]> pixelSpacingValuesFromAttributes = extractPixelSpacingValues(pixelSpacing);

		final String imageModalityString = dicomObject.getElementValueString(81, null);
		final Modality imageModality = Modality.getInstance(imageModalityString);

		// Without a usable spacing no scaling can be derived, so nothing else is set.
		if (!pixelSpacingValue.isPresent()) {
			calibrationInfoBuilder.setCalibrationType(ImageCalibrationType.UNCALIBRATED);
			return calibrationInfoBuilder.build();
		}

		// The ERMF is read only for projection images; for other modalities the result is
		// NOT_CORRECTED at the end.
		if (isProjectionRadiography(imageModality, dicomObject)) {
			// Extract the ERMF
			final Optional<Double> ermf = getErmf(dicomObject);

			// Reached when the IPS was chosen as the spacing; an available ERMF takes precedence
			// over the PS/IPS ratio.
			if (!PixelSpacingSourceInfo.PixelSpacingIpsUnreliable.equals(pixelSpacingSourceInfo)
					&& !PixelSpacingSourceInfo.PixelSpacingIpsAbsent.equals(pixelSpacingSourceInfo)) {
				final Optional<ImageDicomCalibrationInfo> imageDicomCalibrationInfo = createImageDicomCalibrationInfoFromErmf(calibrationInfoBuilder, ermf);

				if (imageDicomCalibrationInfo.isPresent()) {
					return imageDicomCalibrationInfo.get();
				}

				// Use the IPS to calibrate the image if possible.
				if (pixelSpacingValuesFromAttributes.isPresent() && !Arrays.equals(pixelSpacingValuesFromAttributes.get(), imagerPixelSpacingValue.get())) {
					// Scaling is PS divided by IPS per axis: PS (0.08, 0.08) and IPS (0.1, 0.1)
					// give 0.8 on both axes, a ratio of 1.0, so 0.8 is stored as CORRECTED.
					final double rowPixelSpacingScaling = pixelSpacingValuesFromAttributes.get()[0] / imagerPixelSpacingValue.get()[0];
					final double columnPixelSpacingScaling = pixelSpacingValuesFromAttributes.get()[1] / imagerPixelSpacingValue.get()[1];
					// PS (0.08, 0.09) with IPS (0.1, 0.1) gives 0.8 / 0.9 ≈ 0.889, which is off
					// from 1 by about 0.111, more than 0.0001, so no scaling is stored.
					if (Math.abs((rowPixelSpacingScaling / columnPixelSpacingScaling) - IDENTITY_FACTOR) > IMAGER_TO_PATIENT_SCALING_FACTOR_TOLERANCE) {
						DebugManager.getDefault().printError(
								MessageFormat
										.format("DicomUtils.getPixelSpacing(): The pixel aspect ratios defined by PixelSpacing (0028,0030) ({0}, {1}) "
												+ "and ImagerPixelSpacing (0018, 1164) ({2}, {3}) are incompatible. Imager Pixel Spacing (0018, 1164) "
												+ "will be used and no calibration" + "will be applied.", pixelSpacingValuesFromAttributes.get()[0],
												pixelSpacingValuesFromAttributes.get()[1], imagerPixelSpacingValue.get()[0], imagerPixelSpacingValue.get()[1]));
						calibrationInfoBuilder.setCalibrationType(ImageCalibrationType.NOT_CORRECTED);
						return calibrationInfoBuilder.build();
					}
					// The row ratio alone is stored, since the check above ensures the column
					// ratio is within tolerance of it.
					calibrationInfoBuilder.setScalingFactor(rowPixelSpacingScaling);
					calibrationInfoBuilder.setCalibrationType(ImageCalibrationType.CORRECTED);
					return calibrationInfoBuilder.build();
				}

			} else if (PixelSpacingSourceInfo.PixelSpacingIpsUnreliable.equals(pixelSpacingSourceInfo)) {
				// A PixelSpacing (0028,0030) is given for the unreliable IPS (0018,1164) with different values.

				// No scaling applied, but the Pixel Spacing (0028,0030) is used as the pixel spacing. Add an unused
				// ERMF if possible.
				if (ermf.isPresent()) {
					// The ERMF is kept only for reference and no scaling factor is set, because
					// the chosen spacing is the Pixel Spacing.
					calibrationInfoBuilder.setUnusedErmf(ermf);
				}
				calibrationInfoBuilder.setCalibrationType(ImageCalibrationType.UNRELIABLE_BAD_IPS);
				return calibrationInfoBuilder.build();
			} else if (PixelSpacingSourceInfo.PixelSpacingIpsAbsent.equals(pixelSpacingSourceInfo)) {
				// Apply the scaling factor calculated from the ERMF.
				if (ermf.isPresent()) {
					// With no IPS the ERMF is the only source for a scaling factor; the type stays
					// UNRELIABLE_IPS_ABSENT even when one is applied.
					applyErmf(calibrationInfoBuilder, ermf.get());
				}

				calibrationInfoBuilder.setCalibrationType(ImageCalibrationType.UNRELIABLE_IPS_ABSENT);
				return calibrationInfoBuilder.build();
			}
		}
		// Also reached by a projection image with the IPS as source, no ERMF, and a PS that is
		// absent or equal to the IPS.
		calibrationInfoBuilder.setCalibrationType(ImageCalibrationType.NOT_CORRECTED);
		return calibrationInfoBuilder.build();
	}

	private static void applyErmf(final ImageDicomCalibrationInfo.ImageDicomCalibrationInfoBuilder calibrationInfoBuilder, final Double ermf) {
		// The scaling is the reciprocal of the magnification: an ERMF of 1.25 gives 0.8. getErmf
		// only returns positive values, so the division never sees zero.
		calibrationInfoBuilder.setScalingFactor(1.0 / ermf);
	}

	/**
	 * Sets the type and scaling on the caller's builder before building, so the builder keeps
	 * those changes.
	 */
	private static Optional<ImageDicomCalibrationInfo> createImageDicomCalibrationInfoFromErmf(
			final ImageDicomCalibrationInfo.ImageDicomCalibrationInfoBuilder calibrationInfoBuilder, final Optional<Double> ermf) {
		if (!ermf.isPresent()) {
			return Optional.absent();
		}

		// Apply the scaling factor calculated from the ERMF.
		calibrationInfoBuilder.setCalibrationType(ImageCalibrationType.ESTIMATED_RADIOGRAPHIC_MAGNIFICATION_FACTOR);
		applyErmf(calibrationInfoBuilder, ermf.get());
		return Optional.of(calibrationInfoBuilder.build());
	}

	/**
	 * Returns a value only when the attribute is a Number greater than zero; null gives absent
	 * silently, while a non-number such as a String, or zero or below, is logged and gives absent.
	 */
	private static Optional<Double> getErmf(final ImageDicomValueAccessor dicomObject) {
		final Double estimatedRadiographicMagnificationFactor;

		final Object ermf = dicomObject.getElementValue(279);
		if (ermf == null) {
			return Optional.absent();
		}
		if (ermf instanceof Number) {
			estimatedRadiographicMagnificationFactor = ((Number) ermf).doubleValue();
		} else {
			estimatedRadiographicMagnificationFactor = null;
		}
		if ((estimatedRadiographicMagnificationFactor == null) || (estimatedRadiographicMagnificationFactor <= 0.0)) {
			DebugManager.getDefault().printError(
					MessageFormat.format("The estimated radiographic magnification factor has a value that cannot be used to compute a scaling factor: {0}.",
							ermf));
			return Optional.absent();
		}
		return Optional.of(estimatedRadiographicMagnificationFactor);
	}

	/**
	 * True only when both values exist and the PS exceeds the IPS by more than 1e-5 on either
	 * axis; IPS 0.1 with PS 0.12 is unreliable, while PS 0.08 is not, since only a larger PS
	 * counts.
	 */
	private static boolean isImagerPixelSpacingUnreliable(final Optional<double[]> imagerPixelSpacing, final Optional<double[]> pixelSpacing) {
		if (imagerPixelSpacing.isPresent() && pixelSpacing.isPresent()
				&& (((pixelSpacing.get()[0] - imagerPixelSpacing.get()[0]) > PIXEL_SPACING_DIFFERENCE_TOLERANCE) || ((pixelSpacing.get()[1]
						- imagerPixelSpacing.get()[1]) > PIXEL_SPACING_DIFFERENCE_TOLERANCE))) {
			return true;
		}
		return false;
	}

	/**
	 * A frame count of Integer.MAX_VALUE or below zero is replaced by 0 when the image has no
	 * pixels and by 1 otherwise; a missing value defaults to 0 and is kept.
	 */
	public static int getNumberOfFrames(DicomValueAccessor dicomObject) {
		int numberOfFrames = dicomObject.getElementValueInt(464, 0);
		if ((numberOfFrames == Integer.MAX_VALUE) || (numberOfFrames < 0)) {
			if (getNumberOfPixels(dicomObject) == 0) {
				numberOfFrames = 0;
			} else {
				numberOfFrames = 1;
			}
		}
		return numberOfFrames;
	}

	public static int getNumberOfPixels(DicomValueAccessor dicomObject) {
		int rows = dicomObject.getElementValueInt(466, 0);
		int cols = dicomObject.getElementValueInt(467, 0);
		// Integer.MAX_VALUE in either dimension gives 0 pixels; otherwise the product is returned,
		// such as 512 by 512 giving 262144.
		if ((rows == Integer.MAX_VALUE) || (cols == Integer.MAX_VALUE)) {
			return 0;
		} else {
			return (rows * cols);
		}
	}

	/**
	 * Returns null when the attribute is absent; each element must be a String for the cast to
	 * succeed.
	 */
	public static String[] getStringArray(DicomValueAccessor dicomObject, int tag) {
		Object[] values = (Object[]) dicomObject.getElementValue(tag);
		if (values == null) {
			return null;
		}

		String[] strings = new String[values.length];
		for (int i = 0; i < strings.length; i++) {
			strings[i] = (String) values[i];
		}
		return strings;
	}

	/**
	 * Returns null when the attribute is absent; each element must be a Number, which is widened
	 * to double.
	 */
	public static double[] getDoubleArray(DicomValueAccessor dicomObject, int tag) {
		Object[] values = (Object[]) dicomObject.getElementValue(tag);
		if (values == null) {
			return null;
		}

		double[] doubles = new double[values.length];
		for (int i = 0; i < doubles.length; i++) {
			doubles[i] = ((Number) values[i]).doubleValue();
		}
		return doubles;
	}

	/**
	 * The match ignores case, and an absent value gives false because equalsIgnoreCase returns
	 * false for null.
	 */
	public static boolean hasMonochrome1(DicomValueAccessor dicomObject) {
		String photometricInterpretation = (String) dicomObject.getElementValue(462);
		return ("MONOCHROME1".equalsIgnoreCase(photometricInterpretation));
	}

	public static boolean hasMonochrome2(DicomValueAccessor dicomObject) {
		String photometricInterpretation = (String) dicomObject.getElementValue(462);
		return ("MONOCHROME2".equalsIgnoreCase(photometricInterpretation));
	}

	/**
	 * Source of the chosen spacing: UsRegion only for US, PixelSpacing for images outside the
	 * projection path, and the other three from the projection path, where the last two mark an
	 * absent or unreliable IPS.
	 */
	@VisibleForTesting
	enum PixelSpacingSourceInfo {
		UsRegion, PixelSpacing, ImagerPixelSpacing, PixelSpacingIpsAbsent, PixelSpacingIpsUnreliable
	}

}
