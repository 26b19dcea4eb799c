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
		// Runs inside the super constructor, before the field is set; the dataset is the volume.
		return new ReorientingImageBuffer((ComputedVolumeDataset) getDataset(), this);
	}
}
