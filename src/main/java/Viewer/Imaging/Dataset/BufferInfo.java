/*
 * Holds one cached buffer's byte size and the size provider that owns it.
 */
package Viewer.Imaging.Dataset;

class BufferInfo {
	
	final DatasetSizeProvider owner;
	final long sizeBytes;
	
	BufferInfo(DatasetSizeProvider owner, long sizeBytes) {
		this.owner = owner;
		this.sizeBytes = sizeBytes;
	}
	
	public DatasetSizeProvider getOwner() {
		return this.owner;
	}	

}
