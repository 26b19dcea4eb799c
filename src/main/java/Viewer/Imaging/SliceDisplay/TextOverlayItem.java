/*
 * Overlay item that draws one line of shadowed text, which may be scaled, bold, coloured and
 * preceded by an icon sized to the text. measure and draw work out the same size, so layout and
 * drawing agree. When a tooltip is given, draw records the item's screen rectangle in the
 * overlay's tooltipBounds map.
 */
package Viewer.Imaging.SliceDisplay;

import GuiUtilities.Util.GuiUtilities;

import MelvaVo.Icons;

import Viewer.Imaging.SliceDisplay.RenderableOverlay.TooltipProvider;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.Dimension2D;

import javax.swing.ImageIcon;

public class TextOverlayItem implements OverlayItem, TooltipProvider
{
    /**
     * Font size factor used by the short constructors.
     */
    public static final float DEFAULT_SCALE = 1.0f;

    private final Optional<Overlay> overlay;
    private final String text;
    /**
     * Null means the text is drawn in the graphics' current colour.
     */
    private final Color color;
    private final float scale;
    private final boolean bold;
    private final Optional<String> iconPath;
    private final Optional<String> tooltipText;

    public TextOverlayItem(final String text)
    {
        this(text, null, DEFAULT_SCALE);
    }

    public TextOverlayItem(final String text,
            final Color color,
            final float scale)
    {
        this(Optional.<Overlay>absent(), text, color, scale, false, Optional.<String>absent(), Optional.<String>absent());
    }

    public TextOverlayItem(final Optional<Overlay> overlay,
            final String text,
            final Color color,
            final float scale,
            final boolean bold,
            final Optional<String> iconPath,
            final Optional<String> tooltipText)
    {
        // Overlay and tooltip must be both present or both absent, because draw needs the overlay
        // to record tooltip bounds.
        Preconditions.checkArgument(overlay.isPresent() == tooltipText.isPresent());
        this.overlay = overlay;
        this.text = text;
        this.color = color;
        this.scale = scale;
        this.bold = bold;
        this.iconPath = iconPath;
        this.tooltipText = tooltipText;
    }

    @Override
    public Dimension2D measure(final Graphics2D graphics)
    {
        // Measures on a copy so the scaled font never leaks into the caller's graphics; the copy
        // is disposed before returning.
        final Graphics2D copy = (Graphics2D) graphics.create();
        applyFont(copy);
        Dimension2D size = Overlay.measureText(copy, text);

        if (iconPath.isPresent())
        {
            // With an icon, the width grows by one space plus the scaled icon width, and the
            // height stays the text height.
            final int spaceWidth = graphics.getFontMetrics().charWidth(' ');
            size = OverlayLayoutUtil.dimensionOf(size.getWidth() + spaceWidth + getIconWidth(graphics), size.getHeight());
        }

        copy.dispose();
        return size;
    }

    protected Font applyFont(final Graphics2D graphics)
    {
        final Font oldFont = graphics.getFont();
        // Bold forces bold style, otherwise the current style is kept. The size is multiplied, so
        // 12 pt at scale 1.5 becomes 18 pt.
        final Font newFont = oldFont.deriveFont(bold ? Font.BOLD : oldFont.getStyle(), oldFont.getSize() * scale);
        graphics.setFont(newFont);
        // Returns the previous font so the caller can restore it.
        return oldFont;
    }

    @Override
    public void draw(final Graphics2D graphics,
            final ZoomLevel zoom,
            final double x,
            final double y)
    {
        final Color oldColor = graphics.getColor();
        // Measured before the font is applied, because measure applies the font itself on its own
        // copy.
        final Dimension2D size = measure(graphics);
        final Font oldFont = applyFont(graphics);

        final Rectangle rectangle = new Rectangle((int) x, (int) y, (int) size.getWidth(), (int) size.getHeight());
        if (tooltipText.isPresent())
        {
            // The rectangle uses the truncated position and size.
            overlay.get().tooltipBounds.put(this, rectangle);
        }

        int iconTextSpace = 0;
        if (iconPath.isPresent())
        {
            // Drawn before the item colour is set, so the icon is tinted with the graphics colour
            // in effect on entry.
            drawIcon(graphics, rectangle);
            final int spaceWidth = graphics.getFontMetrics().charWidth(' ');
            iconTextSpace = getIconWidth(graphics) + spaceWidth;
        }

        if (color != null)
        {
            graphics.setColor(color);
        }

        // The baseline sits one ascent below y, so y is the top of the row; the text starts after
        // the icon and one space.
        GuiUtilities.drawShadowedText(text, graphics, color != null ? color : graphics.getColor(), (int) x + iconTextSpace, (int) y + graphics.getFontMetrics().getAscent());

        // Restores colour and font so later items start from the caller's state.
        graphics.setColor(oldColor);
        graphics.setFont(oldFont);
    }

    private void drawIcon(final Graphics2D graphics,
            final Rectangle rectangle)
    {
        final int iconWidth = getIconWidth(graphics);
        final int iconX = rectangle.x;
        final int iconHeight = getTextAscent(graphics);
        // The icon is as tall as the text ascent and is centred vertically within the line height.
        final int iconY = rectangle.y + (graphics.getFontMetrics().getHeight() - iconHeight) / 2;
        final ImageIcon icon = Icons.loadScaledIcon(iconPath.get(), iconWidth, iconHeight);
        final Image shadowImage = Icons.tintImage(icon.getImage(), Color.BLACK);
        // Two black copies, offset right and down, form the shadow before the tinted icon is drawn
        // on top.
        graphics.drawImage(shadowImage, iconX + 1, iconY + 1, null);
        graphics.drawImage(shadowImage, iconX + 1, iconY, null);
        graphics.drawImage(Icons.tintImage(icon.getImage(), graphics.getColor()), iconX, iconY, null);
    }

    private int getIconWidth(final Graphics2D graphics)
    {
        if (!iconPath.isPresent())
        {
            return 0;
        }
        final ImageIcon icon = Icons.getIcon(iconPath.get());
        // Keeps the aspect ratio: a 32x16 icon with ascent 12 scales by 0.75 to a width of 24.
        final double scale = (double) getTextAscent(graphics) / icon.getIconHeight();
        return (int) (icon.getIconWidth() * scale);
    }

    private static int getTextAscent(final Graphics2D graphics)
    {
        // Line height minus descent, which is ascent plus leading.
        return graphics.getFontMetrics().getHeight() - graphics.getFontMetrics().getDescent();
    }

    public String getText()
    {
        return text;
    }

    @Override
    public String getTooltip()
    {
        // Null when no tooltip was given.
        return tooltipText.orNull();
    }
}
