/*
 * Builds the region for destination slice destIndex from the image width, height and component
 * count.
 */
package Viewer.Imaging.Dataset;

interface RegionParamsFactory
{
	public RegionParams createRegion(int destIndex, int width, int height, int components);
}
