/*
 * Builds a Fovia dataset consumer from visualization attributes; building can fail with a
 * DicomException.
 */
package MelvaVo;

import com.archimed.dicom.DicomException;

public interface FoviaDatasetFactory
{
  FoviaDatasetConsumer create(AdvancedVisualizationAttributes attrs)
      throws DicomException;
}
