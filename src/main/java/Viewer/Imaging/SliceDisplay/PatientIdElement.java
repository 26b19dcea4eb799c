/*
 * Adds a mismatch warning to the patient ID tag element. It keeps the tag's own text, adds a
 * warning image and an HTML explanation when the renderer's current study series reports a
 * mismatched patient ID, and falls back to default text if the tag is empty. hasMismatchedPatient
 * treats a missing study series as no mismatch.
 */
package Viewer.Imaging.SliceDisplay;

import StringUtilities.StringCheck;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.StudyInfo.Series;

import com.syrobex.lib.imaging.ImageId;

import java.awt.Point;

final class PatientIdElement extends DicomTagElement
{
	PatientIdElement(String name, int tag)
	{
		super(name, tag);
	}

	@Override
	public String computeText(Overlay overlay, ImageDataset settings, ImageId imageId, ImageDataset series, ImageId seriesId)
	{
		String label = super.computeText(overlay, settings, imageId, series, seriesId);
		// The default text from the display properties is used only when the tag gives no text and
		// a mismatch exists, so the warning image keeps a label beside it.
		if (StringCheck.isStringEmpty(label) && hasMismatchedPatient(overlay))
		{
			return DicomOverlayElementDisplayProperties.lookup(getTag()).getDefaultText();
		}
		return label;
	}

	@Override
	public String getText(Overlay overlay, boolean over)
	{
		return hasMismatchedPatient(overlay) ? "warningOverlay64trans.png" : null;
	}

	@Override
	public String getTextAt(Overlay overlay, Point aPt)
	{
		if (hasMismatchedPatient(overlay))
		{
			// Passing true makes the message compare patient IDs rather than accession numbers.
			return OverlayElements.buildMismatchMessage(overlay.getRenderer().getCurrentImageDataset().getStudySeries(), true);
		}
		return null;
	}

	private boolean hasMismatchedPatient(Overlay overlay)
	{
		Series iSeries = overlay.getRenderer().getCurrentImageDataset().getStudySeries();
		if (iSeries == null)
		{
			return false;
		}
		return iSeries.hasMismatchedPatientId();
	}
}
