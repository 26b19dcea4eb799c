/*
 * Builds the image dataset for a locked directory, tied to the series dataset that will own it.
 */
package Viewer.Imaging.Dataset;

import FileUtilities.DirectoryLock;

public interface DatasetFactory
{
    ImageDataset create(DirectoryLock directory, AbstractSeriesDataset owner);
}
