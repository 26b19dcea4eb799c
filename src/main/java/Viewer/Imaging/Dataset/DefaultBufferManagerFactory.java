/*
 * Builds each buffer manager with a tracker from SeriesDataset.isProjection, so evictions and
 * cache checks go to the dataset's source series.
 */
package Viewer.Imaging.Dataset;

public class DefaultBufferManagerFactory implements BufferManagerFactory {
    @Override
    public ImageBufferManager createBufferManager(ImageBufferLoader loader, ImageDataset source) {
        ImageStateTracker tracker = SeriesDataset.isProjection(source);
        return new ImageBufferManager(loader, tracker);
    }
}
