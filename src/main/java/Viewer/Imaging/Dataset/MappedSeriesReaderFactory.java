/*
 * Makes a MappedSeriesReader for whatever series dataset asks. Every reader it makes shares the
 * same wrapped reader and mapping, and the directory lock is ignored.
 */
package Viewer.Imaging.Dataset;

import FileUtilities.DirectoryLock;

final class MappedSeriesReaderFactory implements DatasetFactory
{
	final ImageDataset reader;

	final ImageIdMapping mapping;

	MappedSeriesReaderFactory(ImageDataset imageReader, ImageIdMapping mapping)
	{
		this.reader = imageReader;
		this.mapping = mapping;
	}

	@Override
	public ImageDataset create(DirectoryLock directoryLock, AbstractSeriesDataset seriesReader)
	{
		return new MappedSeriesReader(seriesReader, reader, mapping);
	}
}
