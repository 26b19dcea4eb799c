/*
 * The preview pixels sit row-major in a PixelBuffer of width times height, and both row readers
 * index it as row * width + column. Reads and release share the instance lock, so a release never
 * frees the pixels in the middle of a read. stale is volatile, so isStale sees a release without
 * taking the lock.
 */
package Viewer.Imaging.Dataset;

/**
 * A low resolution copy of an image, shown until the full image is loaded. Each preview pixel
 * stands for previewFactor by previewFactor pixels of the full image. Once released the preview is
 * stale and its pixels are gone.
 */
public class PreviewDataset {
	private final int width;
	private final int height;
	private final PixelBuffer pixels;
	private final int pixelShift;
	private final int previewFactor;
	private volatile boolean stale = false;

	/**
	 * The factor is the full image width over the preview width, at least 1.
	 */
	public PreviewDataset(int width, int height, PixelBuffer pixels, int pixelShift, int fullWidth) {
		this.width = width;
		this.height = height;
		this.pixels = pixels;
		this.pixelShift = pixelShift;
		// A full width of 512 over a preview width of 128 gives 4; a width of 0, or a full width
		// below the preview width, gives 1.
		this.previewFactor = Math.max(1, width <= 0 ? 1 : fullWidth / width);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getPixelShift() {
		return pixelShift;
	}

	public int getPreviewFactor() {
		return previewFactor;
	}

	public boolean isStale() {
		return stale;
	}

	/**
	 * The state that a render pass may change; restoreState puts it back.
	 */
	public Object getState() {
		return Boolean.valueOf(stale);
	}

	public void restoreState(Object state) {
		stale = ((Boolean) state).booleanValue();
	}

	public synchronized void readRow(int row, int column, int length, short[] dst) {
		// Row 2 from column 1 at width 128 starts at index 257.
		pixels.getPixelValues(row * width + column, dst, 0, length);
	}

	/**
	 * Reads every factor-th pixel of the row, starting at the given column.
	 */
	public synchronized void readUndersampledRow(int row, int column, int factor, int length, short[] dst, int[] buffer) {
		final int start = row * width + column;
		for (int i = 0; i < length; i++) {
			// Row 2 from column 1 at width 128 with factor 4 reads indices 257, 261, 265 and so
			// on.
			dst[i] = (short) pixels.getPixel(start + i * factor);
		}
	}

	public synchronized void release() {
		stale = true;
		pixels.release();
	}
}
