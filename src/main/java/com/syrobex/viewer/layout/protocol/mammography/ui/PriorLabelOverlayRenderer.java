/*
 * Draws the short chronology name of a prior mammography view in a chosen corner of an image. The
 * text gets a one-pixel black shadow. The method returns the label's pixel width, or 0 when
 * nothing is drawn. inWidthOffset moves the label horizontally away from its corner edge, and the
 * font size follows the scale factor but is capped by the image height.
 */
package com.syrobex.viewer.layout.protocol.mammography.ui;

import MelvaVo.ChronologyTags;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.viewer.layout.protocol.DefaultViewDescription;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewDatasetType;
import com.syrobex.viewer.layout.protocol.ui.OverlayRenderer;
import com.syrobex.viewer.layout.protocol.ui.OverlayRenderingUtilities;
import com.syrobex.viewer.layout.protocol.ui.OverlayRenderingUtilities.OverlayLocation;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

public class PriorLabelOverlayRenderer implements OverlayRenderer
{

	public PriorLabelOverlayRenderer()
	{
	}

	/**
	 * Returns 0 and draws nothing when the dataset is not mammography or the view is not a prior.
	 */
	@Override
	public int render(Component inTargetComponent, Graphics2D inGraphics2D, int inImageWidth, int inImageHeight, int inWidthOffset,
			ViewDescription inViewDescription, OverlayLocation inOverlayLocation, ScaleFactor inScaleFactor)
	{
		if (!(inViewDescription.getDatasetType() instanceof MammographyViewDatasetType))
		{
			return 0;
		}

		if (!DefaultViewDescription.isPrior(inViewDescription))
		{
			return 0;
		}

		// Font, colour and hint changes go to a copy of the graphics, so they do not leak to the
		// caller's context; the finally block disposes the copy.
		Graphics2D graphics = (Graphics2D)inGraphics2D.create();

		String priorLabel = ChronologyTags.getShortName(inViewDescription.getChronologyTag());

		// The size is 12 scaled, capped at 20% of the image height. For example, a 40 px tall
		// image gives 8 even if the scale factor would give 18.
		float scaledFontSize = Math.min(inScaleFactor.scale(12), inImageHeight * 0.20f);

		try
		{
			graphics.setFont(inGraphics2D.getFont().deriveFont(scaledFontSize));
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			
			FontMetrics fontMetrics = graphics.getFontMetrics();
			
			int stringWidth = fontMetrics.stringWidth(priorLabel);
			
			int overlayX = 0, overlayY = 0;
			
			if (inOverlayLocation == OverlayLocation.NORTH_EAST || inOverlayLocation == OverlayLocation.SOUTH_EAST)
			{
				// Right-aligns the label with a 4 px margin plus the offset, clamped at 0. For
				// example, width 200, label 30 and offset 10 give x = 156.
				overlayX = Math.max(0, inImageWidth - stringWidth - 4 - inWidthOffset);
			}
			else if (inOverlayLocation == OverlayLocation.NORTH_WEST || inOverlayLocation == OverlayLocation.SOUTH_WEST)
			{
				overlayX = 4 + inWidthOffset;
			}
			
			if (inOverlayLocation == OverlayLocation.NORTH_EAST || inOverlayLocation == OverlayLocation.NORTH_WEST)
			{
				// The baseline sits 4 px plus the font's maximum descent above the bottom edge;
				// the SOUTH branch instead puts the text top 4 px below the top edge. Locations
				// not matched here leave the coordinate at 0.
				overlayY = inImageHeight - fontMetrics.getMaxDescent() - 4;
			}
			else if (inOverlayLocation == OverlayLocation.SOUTH_EAST || inOverlayLocation == OverlayLocation.SOUTH_WEST)
			{
				overlayY = 4 + fontMetrics.getMaxAscent();
			}

			// The black copy, offset by one pixel down and right, is drawn first, so the
			// overlay-coloured text ends up on top of it.
			graphics.setColor(Color.BLACK);
			graphics.drawString(priorLabel, overlayX + 1, overlayY + 1);
			graphics.setColor(OverlayRenderingUtilities.OVERLAY_COLOR);
			graphics.drawString(priorLabel, overlayX, overlayY);
			
			return stringWidth;
		}
		finally
		{
			graphics.dispose();
		}
	}

}
