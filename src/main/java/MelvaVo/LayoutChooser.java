/*
 * Lets a layout dialog read and set row and column counts, with the int argument picking a series
 * or image layout.
 */
package MelvaVo;

public interface LayoutChooser {

	public static final int SERIES_LAYOUT = 0;
	public static final int IMAGE_LAYOUT = 1;

	public int getRowCount(int layoutType);

	public int getColumnCount(int layoutType);

	public void setSeriesLayout(int rows, int columns);

	public void setImageLayout(int rows, int columns);
}
