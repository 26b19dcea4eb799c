/*
 * Works out the SeriesType of a series from a map of series details. Presentation-state series
 * with no manufacturer are sorted by series instance UID prefix and description; all other series
 * go to DefaultSeriesTypeGenerator. The static typeOf methods build that detail map from DICOM
 * attributes and run a new generator on it.
 */
package Viewer.StudyInfo;

import StringUtilities.StringCheck;

import com.archimed.dicom.Person;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.dicom.CorruptedSeriesDetailMap;
import com.syrobex.datamodels.dicom.DefaultSeriesTypeGenerator;
import com.syrobex.datamodels.dicom.SeriesDetailKey;
import com.syrobex.datamodels.dicom.SeriesDetails;
import com.syrobex.datamodels.dicom.SeriesType;
import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.Map;

public class PresentationStateSeriesTypeGenerator extends DefaultSeriesTypeGenerator {

	public static final String SERIES_DESCRIPTION_KEY = SeriesDetailKey.createFromJdtDname(97);
	public static final String SERIES_INSTANCE_UID_KEY = SeriesDetailKey.createFromJdtDname(426);

	@Override
	public SeriesType getSeriesType(SeriesDetails seriesDetails)
	{
		final String modality = seriesDetails.getDetails().get(DefaultSeriesTypeGenerator.MODALITY_KEY);
		final String manufacturer = seriesDetails.getDetails().get(DefaultSeriesTypeGenerator.MANUFACTURER_KEY);

		// The literal comes first in the equals call, so a missing modality does not throw and
		// falls through to the default generator.
		if ("PR".equals(modality) && (manufacturer == null)) {

			final String seriesDescription = seriesDetails.getDetails().get(SERIES_DESCRIPTION_KEY);
			final String seriesInstanceUid = seriesDetails.getDetails().get(SERIES_INSTANCE_UID_KEY);

			return resolvePresentationType(seriesDescription, seriesInstanceUid);
		}

		return super.getSeriesType(seriesDetails);
	}

	private static SeriesType resolvePresentationType(final String seriesDescription, final String seriesInstanceUid)
	{
		// A blank UID, or one without this prefix, is classed as third party before the
		// description is read.
		if ((StringCheck.isStringBlank(seriesInstanceUid)) || !seriesInstanceUid.startsWith("1.2.840.114202")) {
			return SeriesType.THIRD_PARTY_PRESENTATION_STATE;
		}
		// The literal "PR" is passed, so the modality check inside always passes here and only the
		// description decides.
		if (isImsPresentationState("PR", seriesDescription)) {
			return SeriesType.IMS_PRESENTATION_STATE;
		}
		return SeriesType.IMS_KEY_IMAGE;
	}

	public static boolean isImsPresentationState(final String modality, final String description)
	{
		// A modality that is not PR, or a blank description, gives false before any text
		// comparison.
		if ((Modality.PR != Modality.getInstance(modality))
			|| StringCheck.isStringBlank(description)) {
			return false;
		}
		// Matches either the whole phrase, ignoring case, or an upper-cased description that
		// starts with the prefix.
		return (description.equalsIgnoreCase("IMS PRESENTATION STATE"))
			|| (description.toUpperCase().startsWith("IMS PRESENTATION:"));
	}

	/**
	 * Resolve series type of an image series
	 */
	public static SeriesType typeOf(final SeriesHeader header)
	{
		// Reads the attributes of the image with ImageId 0.
		return typeOf(header.getValueAccessor(new ImageId(0)));
	}

	/**
	 * Resolve SeriesType from attributes. Similar to typeOf(), but allows
	 * attrs to be assembled differently, in cases where a SeriesHeader is
	 * not available.
	 */
	public static SeriesType typeOf(
		final DicomValueAccessor imageAttributes)
	{
		final PresentationStateSeriesTypeGenerator generator = new PresentationStateSeriesTypeGenerator();
		return generator.getSeriesType(buildDetails(imageAttributes));
	}

	// Create series details from image attributes.
	private static SeriesDetails buildDetails(
		final DicomValueAccessor imageAttributes)
	{
		// The modality, with "" when it is absent, selects which detail keys the default generator
		// asks for.
		final String modality = imageAttributes.getElementValueString(81, "");
		final Map<String, String> details = Maps.newHashMap();

		// The series instance UID key is added to the default keys because the UID is needed to
		// tell presentation-state types apart.
		for (final String seriesDetailKey : ImmutableList.<String>builder()
			.addAll(new DefaultSeriesTypeGenerator().getSeriesDetailKeys(modality))
			.add(SERIES_INSTANCE_UID_KEY).build()) {
			// Attributes that are absent are left out of the map rather than stored as null.
			final Object value = imageAttributes.getElementValue(SeriesDetailKey.getJdtDname(seriesDetailKey));
			if (value == null) {
				continue;
			}

			final String stringValue;
			// Person values are written with toDICOMString; every other value uses toString.
			if (value instanceof Person) {
				stringValue = ((Person) value).toDICOMString();
			} else {
				stringValue = value.toString();
			}
			details.put(seriesDetailKey, stringValue);
		}

		// A CorruptedSeriesDetailMap is logged and turned into SeriesDetails.NON_EXISTENT, so
		// typeOf does not throw for it.
		try {
			return SeriesDetails.create(details);
		} catch (final CorruptedSeriesDetailMap e) {
			DebugUtilities.printException("Could not create SeriesDetails map", e);
			return SeriesDetails.NON_EXISTENT;
		}
	}
}
