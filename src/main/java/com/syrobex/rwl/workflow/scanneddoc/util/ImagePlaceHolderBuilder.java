/*
 * Lazily draws two fixed images, a plain grey page and the same page with a warning icon centred
 * on it, and caches each in a static field. Both getters are static synchronized, so they share
 * the class lock. Each image is therefore drawn at most once, even when several threads ask for it
 * at the same time.
 */
package com.syrobex.rwl.workflow.scanneddoc.util;

import com.syrobex.rwl.util.ui.GuiCache;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * Builds the page-shaped images shown while a page loads, and in place of a page that cannot be
 * shown. Each image is built once and shared.
 */
public final class ImagePlaceHolderBuilder {

	/**
	 * Letter-size proportions, so the placeholder keeps the shape of a typical scanned page.
	 */
	private static final int PAGE_WIDTH = 170;
	private static final int PAGE_HEIGHT = 220;
	private static final Color PAGE_COLOR = new Color(230, 230, 230);

	private static BufferedImage mPlaceHolderImage;
	private static BufferedImage mWarningImage;

	private ImagePlaceHolderBuilder() {
	}

	public synchronized static BufferedImage getPlaceHolderImage() {
		if (mPlaceHolderImage == null) {
			mPlaceHolderImage = createPage(null);
		}
		// The same instance is returned on every call, so drawing on it changes it for every later
		// caller.
		return mPlaceHolderImage;
	}

	public synchronized static BufferedImage getWarningImage() {
		if (mWarningImage == null) {
			mWarningImage = createPage(GuiCache.loadImage("warning.png", 48, 48));
		}
		return mWarningImage;
	}

	private static BufferedImage createPage(ImageIcon centeredIcon) {
		BufferedImage image = new BufferedImage(PAGE_WIDTH, PAGE_HEIGHT, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(PAGE_COLOR);
		graphics.fillRect(0, 0, PAGE_WIDTH, PAGE_HEIGHT);
		graphics.setColor(Color.GRAY);
		// drawRect covers one pixel more than the width and height it is given, so subtracting one
		// keeps the border inside the image.
		graphics.drawRect(0, 0, PAGE_WIDTH - 1, PAGE_HEIGHT - 1);
		if (centeredIcon != null) {
			// Centres the icon by half the spare space on each axis, so a 48 by 48 icon lands at
			// (61, 86).
			graphics.drawImage(centeredIcon.getImage(), (PAGE_WIDTH - centeredIcon.getIconWidth()) / 2,
					(PAGE_HEIGHT - centeredIcon.getIconHeight()) / 2, null);
		}
		graphics.dispose();
		return image;
	}
}
