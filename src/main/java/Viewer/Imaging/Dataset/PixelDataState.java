/*
 * Declares two constants and carries no data of its own.
 */
package Viewer.Imaging.Dataset;

/**
 * Whether a buffer's pixels may be shown. A large buffer read back from the cache is invalid until
 * it is loaded again or given a preview.
 */
public enum PixelDataState {
	VALID,
	INVALID
}
