/*
 * Contract for copying a volume's rendering state into advanced-visualization attributes; it may
 * throw DicomException.
 */
package MelvaVo;

import Viewer.View3D.Fovia.FoviaVolumeDataset;

import com.archimed.dicom.DicomException;

public interface VolumeStateWriter
{
	public void applyToAttributes(AdvancedVisualizationAttributes attributes, FoviaVolumeDataset volume) throws DicomException;
}
