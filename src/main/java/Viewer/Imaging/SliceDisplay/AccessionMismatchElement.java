/*
 * Adds a mismatch warning to the accession-number tag element. The tag text comes from the base
 * class. When the renderer's current study series reports a mismatched accession number, the
 * element shows a warning image and an HTML explanation, and falls back to default text if the tag
 * itself is empty. All three overrides share hasMismatchedAccession, which treats a missing study
 * series as no mismatch.
 */
package Viewer.Imaging.SliceDisplay;

import StringUtilities.StringCheck;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.StudyInfo.Series;

import com.syrobex.lib.imaging.ImageId;

import java.awt.Point;

final class AccessionMismatchElement extends DicomTagElement
{
	AccessionMismatchElement(String name, int tag)
	{
		super(name, tag);
	}

	@Override
	public String computeText(Overlay overlay, ImageDataset settings, ImageId imageId, ImageDataset series, ImageId seriesId)
	{
		String label = super.computeText(overlay, settings, imageId, series, seriesId);
		// An empty tag value alone keeps the empty label. Only when a mismatch also exists is the
		// display-properties default text used, so the warning image still has text beside it.
		if (StringCheck.isStringEmpty(label) && hasMismatchedAccession(overlay))
		{
			return DicomOverlayElementDisplayProperties.lookup(getTag()).getDefaultText();
		}
		return label;
	}

	@Override
	public String getText(Overlay overlay, boolean over)
	{
		return hasMismatchedAccession(overlay) ? "warningOverlay64trans.png" : null;
	}

	@Override
	public String getTextAt(Overlay overlay, Point aPt)
	{
		if (hasMismatchedAccession(overlay))
		{
			// Passes false so the message compares accession numbers rather than patient IDs.
			return OverlayElements.buildMismatchMessage(overlay.getRenderer().getCurrentImageDataset().getStudySeries(), false);
		}
		return null;
	}

	private boolean hasMismatchedAccession(Overlay overlay)
	{
		Series iSeries = overlay.getRenderer().getCurrentImageDataset().getStudySeries();
		if (iSeries == null)
		{
			return false;
		}
		return iSeries.hasMismatchedAccession();
	}
}
