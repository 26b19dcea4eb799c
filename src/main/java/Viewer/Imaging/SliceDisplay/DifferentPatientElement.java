/*
 * Shows a warning image, and a fixed text at a point, when the overlay's study state reports the
 * study relation DIFFERENT_PATIENT. Otherwise both methods return null, so nothing is drawn.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.StudyInfo.StudyRelation;

import java.awt.Point;

final class DifferentPatientElement extends DicomTagElement
{
	DifferentPatientElement(String name, int tag)
	{
		super(name, tag);
	}

	@Override
	public String getText(Overlay overlay, boolean selected)
	{
		return isDifferentPatient(overlay) ? "warningOverlay64trans.png" : null;
	}

	@Override
	public String getTextAt(Overlay overlay, Point aPt)
	{
		return isDifferentPatient(overlay) ? "Patient ID differs from the current order" : null;
	}

	private boolean isDifferentPatient(Overlay overlay)
	{
		return overlay.getStudyState().getStudyInfo() == StudyRelation.DIFFERENT_PATIENT;
	}
}
