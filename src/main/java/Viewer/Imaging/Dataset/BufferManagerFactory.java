/*
 * Creates the buffer manager that serves one dataset's pixel buffers from a loader.
 */
package Viewer.Imaging.Dataset;

public interface BufferManagerFactory {
    ImageBufferManager createBufferManager(ImageBufferLoader loader, ImageDataset source);
}
