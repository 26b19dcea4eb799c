/*
 * writeRegions calls write once per allocated source slice, then finish once after all slices are
 * visited.
 */
package Viewer.Imaging.Dataset;

interface VolumeRegionWriter
{
	public void write(RegionParams params, VolumeImageBuffer srcBuffer);
	public void finish();
}
