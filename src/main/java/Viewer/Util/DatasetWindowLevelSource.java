package Viewer.Util;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.WindowLevel;

/**
 * Adapts an ImageDataset to WindowLevelSource. The full-range level is the dataset's
 * getDefaultWindowLevel, and the DICOM level is getWindowLevel.
 */
public class DatasetWindowLevelSource implements WindowLevelSource
{
    private final ImageDataset dataset;

    public DatasetWindowLevelSource(final ImageDataset dataset)
    {
        this.dataset = dataset;
    }

    @Override
    public WindowLevel getDicomWindowLevel(final ImageId imageId)
    {
        return dataset.getWindowLevel(imageId);
    }

    @Override
    public WindowLevelPreset[] getPresets(final ImageId imageId)
    {
        return dataset.getWindowLevels(imageId);
    }

    @Override
    public WindowLevel getFullRangeWindowLevel(final ImageId imageId)
    {
        return dataset.getDefaultWindowLevel(imageId);
    }

}
