/*
 * Read and reset access to a dataset's byte count, its closed and ready flags, and its size
 * provider.
 */
package Viewer.Imaging.Dataset;

public interface DatasetState
{
    long getByteCount();

    boolean isClosed();

    void reset();

    boolean isReady();

    void setReady(boolean ready);

    DatasetSizeProvider getSizeProvider();
}
