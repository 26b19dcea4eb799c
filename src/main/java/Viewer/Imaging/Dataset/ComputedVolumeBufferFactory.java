package Viewer.Imaging.Dataset;

/**
 * Every buffer it creates is a ReorientingImageBuffer bound to the dataset.
 */
class ComputedVolumeBufferFactory extends ImageBufferReader
{
	final ComputedVolumeDataset dataset;
	
	public ComputedVolumeBufferFactory(ComputedVolumeDataset dataset, ImageDataset source)
	{
		super(source);
		this.dataset = dataset;
	}
	
	protected VolumeImageBuffer createImageBuffer()
	{
		return new ReorientingImageBuffer(dataset, this);
	}
}
