/*
 * Source offset and stride, destination start and step, and row count and row length for one slice
 * copy.
 */
package Viewer.Imaging.Dataset;

class RegionParams
{
	int offset;
	int stride;
	int start;
	int step;
	int rowCount;
	int rowLength;
}
