package MelvaVo;

import Viewer.Imaging.Dataset.ImageBufferReader;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.VolumeImageBuffer;

/**
 * Every buffer it creates is a DsaImage, computed from the wrapped dataset's frames rather than
 * loaded.
 */
class DsaDatasetLoader
    extends ImageBufferReader
{
    final DsaDataset dataset;

    public DsaDatasetLoader(DsaDataset dataset, ImageDataset imageDataset)
    {
        super(imageDataset);

        this.dataset = dataset;
    }

    @Override
    protected VolumeImageBuffer createImageBuffer()
    {
        // Runs inside the super constructor, before the field is set; the dataset is the DSA dataset.
        return new DsaImage((DsaDataset) getDataset(), this);
    }
}
