/*
 * Declares a single constant, so every session uses DEFAULT.
 */
package Viewer.Imaging.Dataset;

/**
 * The kind of datasets a view session shows; sessions start with DEFAULT.
 */
public enum DatasetType {
	DEFAULT
}
