/*
 * Every accessor locks the instance. set marks the holder as set even for a null value, so
 * hasValue, not a null check, tells whether set has run.
 */
package Viewer.Imaging.Dataset;

/**
 * Holds one value kept with an image buffer; empty until set.
 */
public class LayoutConstants {
	private Object value;
	private boolean set = false;

	public synchronized boolean hasValue() {
		return set;
	}

	public synchronized Object get() {
		return value;
	}

	public synchronized void set(Object newValue) {
		value = newValue;
		set = true;
	}
}
