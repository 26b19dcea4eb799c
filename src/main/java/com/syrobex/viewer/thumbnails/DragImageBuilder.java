/*
 * Builds one drag image from several thumbnails by rendering up to five of them off-screen and
 * drawing them left to right on a black background, with a two-pixel gap between them.
 */
package com.syrobex.viewer.thumbnails;

import GuiUtilities.Image.RenderingUtilities;

import com.google.common.collect.ImmutableList;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

public class DragImageBuilder {

	private static final int gap = 2;
	private static final int maxThumbnails = 5;

	private final ImmutableList<ThumbnailItem> thumbnails;
	private final int count;
	private final Dimension size;

	public DragImageBuilder(ImmutableList<ThumbnailItem> thumbnails) {
		this.thumbnails = thumbnails;
		// Only the first five items are drawn; a list of eight gives a count of 5, and an empty
		// list throws at thumbnails.get(0).
		count = Math.min(maxThumbnails, thumbnails.size());

		// The size comes from the first thumbnail alone; for example, three 80-pixel-wide items
		// give 3*80 + 2*2 = 244 pixels.
		int totalGap = (count - 1) * gap;
		this.size = new Dimension(thumbnails.get(0).getComponent().getWidth() * count + totalGap,
				thumbnails.get(0).getComponent().getHeight());
	}

	public BufferedImage render() {
		BufferedImage image = RenderingUtilities.createTransparentImage(size.width, size.height);

		Graphics2D graphics = image.createGraphics();
		graphics.setColor(Color.BLACK);
		// The black fill covers the whole image, so the gaps between thumbnails show as black.
		graphics.fillRect(0, 0, size.width, size.height);

		int offset = 0;

		for (int i = 0; i < count; i++) {
			JComponent component = thumbnails.get(i).getComponent();

			BufferedImage thumbnail = RenderingUtilities.renderOffScreen(
					component, component.getWidth(), component.getHeight());
			graphics.drawImage(thumbnail, offset, 0, null);
			// The offset advances by each component's own width plus the gap; with 80-pixel items
			// the third one is drawn at x = 2*(80+2) = 164.
			offset += component.getWidth() + gap;
		}

		graphics.dispose();

		return image;
	}

}
