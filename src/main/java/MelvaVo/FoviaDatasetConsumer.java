/*
 * Single-method callback that takes a Fovia volume dataset.
 */
package MelvaVo;

import Viewer.View3D.Fovia.FoviaVolumeDataset;

public interface FoviaDatasetConsumer
{
  void consume(FoviaVolumeDataset dataSet);
}
