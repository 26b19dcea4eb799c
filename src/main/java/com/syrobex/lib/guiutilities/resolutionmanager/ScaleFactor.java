/*
 * Wraps a multiplier in an immutable value with scaling helpers. It is stored on components as a
 * client property and on graphics as a rendering hint, under keys private to this class.
 */
package com.syrobex.lib.guiutilities.resolutionmanager;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

/**
 * The ratio of a screen's resolution to 96 DPI, by which sizes in pixels and font sizes are multiplied. A
 * component keeps its factor as a client property; a Graphics2D carries it as a rendering hint while painting.
 */
public final class ScaleFactor {

	public static final ScaleFactor ONE = new ScaleFactor(1.0);

	private static final String PROPERTY_KEY = ScaleFactor.class.getName();

	/**
	 * A rendering hint key of this class only; it accepts only ScaleFactor values.
	 */
	private static final RenderingHints.Key RENDERING_HINT_KEY = new RenderingHints.Key(0) {
		@Override
		public boolean isCompatibleValue(Object value) {
			return value instanceof ScaleFactor;
		}
	};

	private final double mValue;

	private ScaleFactor(double value) {
		mValue = value;
	}

	public static ScaleFactor valueOf(double value) {
		// Returns the shared ONE for 1.0, so unscaled code paths allocate nothing.
		return value == 1.0 ? ONE : new ScaleFactor(value);
	}

	public int scale(int size) {
		// Integer sizes round to the nearest pixel: 11 at factor 1.5 gives 16.5, rounded to 17.
		// The float and double overloads do not round.
		return (int) Math.round(size * mValue);
	}

	public float scale(float size) {
		return (float) (size * mValue);
	}

	public double scale(double size) {
		return size * mValue;
	}

	public float scaleFontSize(float fontSize) {
		return (float) (fontSize * mValue);
	}

	public int scaleIntegerFontSize(int fontSize) {
		// Rounds like scale(int): 9 at factor 1.25 gives 11.25, so 11.
		return (int) Math.round(fontSize * mValue);
	}

	public float floatValue() {
		return (float) mValue;
	}

	public double doubleValue() {
		return mValue;
	}

	/**
	 * The factor stored on the component itself, or null when none is.
	 */
	public static ScaleFactor getOwnProperty(JComponent component) {
		return (ScaleFactor) component.getClientProperty(PROPERTY_KEY);
	}

	/**
	 * The factor stored on the component or, failing that, on its nearest ancestor that has one; ONE when none has.
	 */
	public static ScaleFactor getProperty(JComponent component) {
		// Containers that are not JComponents are passed over, not stopped at; the walk ends at
		// the top of the hierarchy.
		for (Container c = component; c != null; c = c.getParent()) {
			if (c instanceof JComponent) {
				ScaleFactor factor = getOwnProperty((JComponent) c);
				if (factor != null) {
					return factor;
				}
			}
		}
		return ONE;
	}

	public static void putProperty(JComponent component, ScaleFactor factor) {
		component.putClientProperty(PROPERTY_KEY, factor);
	}

	public static void setRenderingHint(Graphics2D g, ScaleFactor factor) {
		// Painting code further down can read the factor back with getRenderingHint.
		g.setRenderingHint(RENDERING_HINT_KEY, factor);
	}

	/**
	 * The factor set on the graphics by setRenderingHint; ONE when none is.
	 */
	public static ScaleFactor getRenderingHint(Graphics g) {
		// Graphics that are not Graphics2D, and hints of another type, count as unscaled.
		if (g instanceof Graphics2D) {
			Object hint = ((Graphics2D) g).getRenderingHint(RENDERING_HINT_KEY);
			if (hint instanceof ScaleFactor) {
				return (ScaleFactor) hint;
			}
		}
		return ONE;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ScaleFactor && ((ScaleFactor) obj).mValue == mValue;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(mValue);
	}

	@Override
	public String toString() {
		return "ScaleFactor[" + mValue + "]";
	}
}
