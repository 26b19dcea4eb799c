/*
 * Reports a dataset's length as a long; the EMPTY instance always reports zero.
 */
package Viewer.Imaging.Dataset;

public interface DatasetSizeProvider
{
    DatasetSizeProvider EMPTY = new DatasetSizeProvider()
    {
        @Override
        public long getLength()
        {
            return 0;
        }
    };

    long getLength();
}
