/*
 * A two-way scalar mapping in which transform always returns a value, while inverseTransform may
 * throw when no inverse exists.
 */
package com.syrobex.lib.imaging.transform;

/**
 * A mapping of one value to another, such as stored pixel values to real values.
 */
public interface Transform1D {
	double transform(double value);

	/**
	 * @throws TransformException when the mapping cannot be inverted
	 */
	double inverseTransform(double value) throws TransformException;
}
