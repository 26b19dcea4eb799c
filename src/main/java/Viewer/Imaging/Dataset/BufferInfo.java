package Viewer.Imaging.Dataset;

/**
 * Owner and byte size of one cached buffer, both fixed at construction.
 */
class BufferInfo {
	
	final PixelDataHandle owner;
	final long sizeBytes;
	
	BufferInfo(PixelDataHandle owner, long sizeBytes) {
		this.owner = owner;
		this.sizeBytes = sizeBytes;
	}
	
	public PixelDataHandle getOwner() {
		return this.owner;
	}	

}
