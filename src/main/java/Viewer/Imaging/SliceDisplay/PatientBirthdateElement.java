/*
 * Shows the patient birth date from the study series header as "[ <date> ]". When there is no
 * study series, or DateUtilities.getDate returns null, the text is "[ - ]" regardless of whether
 * the overlay hides empty values.
 */
package Viewer.Imaging.SliceDisplay;

import DateUtilities.DateUtilities;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.StudyInfo.Series;

import com.syrobex.lib.imaging.ImageId;

import java.util.Date;

final class PatientBirthdateElement extends DicomTagElement
{
	PatientBirthdateElement(String name, int tag)
	{
		super(name, tag);
	}

	@Override
	public String computeText(Overlay overlay, ImageDataset settings, ImageId imageId, ImageDataset series, ImageId seriesId)
	{
		Series study = series.getStudySeries();
		Date date = study == null ? null : DateUtilities.getDate(study.getHeader().getPatientBirthDate());
		if (date == null)
		{
			return "[ - ]";
		}

		return "[ " + overlay.formatDate(date) + " ]";
	}
}
