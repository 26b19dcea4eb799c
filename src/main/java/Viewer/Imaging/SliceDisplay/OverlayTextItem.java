package Viewer.Imaging.SliceDisplay;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;
import GuiUtilities.Util.GuiUtilities;

import MelvaVo.Icons;

import StringUtilities.StringCheck;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.StudyInfo.StudyRelation;

import com.syrobex.lib.imaging.ImageId;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.Dimension2D;

import javax.swing.ImageIcon;

/**
 * An <code>OverlayItem</code> implementation for drawing text in an <code>Overlay</code>
 */
class OverlayTextItem implements OverlayItem {

    private final OverlayAnnotation source;

    private final Overlay overlay;

    /**
     * Creates a new OverlayTextItem object.
     */
    public OverlayTextItem(Overlay overlay, OverlayAnnotation source) {
        this.overlay = overlay;
        this.source = source;
    }

    /**
     * Return the size of this item when rendered with the given graphics.
     *
     * @param graphics
     *            the Graphics2D context
     * @return the measured size of this item
     */
    public Dimension2D measure(Graphics2D graphics) {
        return measureText(graphics, getText());
    }

    private Dimension2D measureText(Graphics2D graphics, String text) {
        Dimension2D dim = Overlay.measureText(graphics, text);

        // An empty text with an icon still takes the icon's height, so icon-only items keep a row.
        // With neither, the height is 0.
        double height;
        if (dim.getHeight() > 0.0) {
            height = dim.getHeight();
        } else if (hasIcon()) {
            height = iconHeight(graphics);
        } else {
            height = 0;
        }

        // Example: a 4 px space, 50 px of text and a 12 px icon give 66 px.
        int charWidth = graphics.getFontMetrics().charWidth(' ');
        return OverlayLayoutUtil.dimensionOf(charWidth + dim.getWidth() + iconWidth(graphics),
                height);
    }

    private String getText() {

        ImageDataset dataset = overlay.getDataset();
        // Without a valid image, ImageId(0) is used, with the primary dataset and id also passed
        // as the secondary ones.
        ImageId imageId = new ImageId(0);
        ImageDataset secondaryDataset = dataset;
        ImageId secondaryImageId = imageId;

        if (overlay.getRenderer().hasValidImage()) {
            imageId = overlay.getCurrentImageId();
            secondaryDataset = overlay.getCurrentDataset();
            secondaryImageId = overlay.getMappedImageId();
        }

        // Trimming keeps edge whitespace out of the measured width.
        return source.computeText(overlay, dataset, imageId, secondaryDataset, secondaryImageId)
                .trim();
    }

    /**
     * Draw this item at the specified region and zoom value.
     *
     * @param graphics
     *            the graphics context to use
     * @param zoom
     *            the current zoom level
     * @param x
     *            the drawing bounds left x location, in the current target
     *            canvas coordinates
     * @param y
     *            the drawing bounds top y location, in the current target
     *            canvas coordinates
     */
    public void draw(Graphics2D graphics, ZoomLevel zoom, double x, double y) {
        // Refresh runs before the text is computed, so the draw uses the source's current state.
        source.refresh(overlay);

        graphics = (Graphics2D) graphics.create();
        // Disposing in finally keeps color changes off the caller's context even if drawing
        // throws.
        try {

            drawAt(graphics, zoom, (int)x, (int)y);
        } finally {
            graphics.dispose();
        }
    }

    private void drawAt(Graphics2D graphics, ZoomLevel zoom, int x, int y) {
        boolean reversed = zoom.getValue() < 0.0;

        String text = getText();
        Dimension2D dim = measureText(graphics, text);

        // use an integer dimension for the outer bounds
        int right = (int) Math.ceil(dim.getWidth());

        Rectangle bound = new Rectangle(x, y, right, (int) dim.getHeight() + 1);

        // Prior highlighting fills the bound with the text color, then switches to a contrasting
        // font color.
        if (overlay.isElementVisible(source)) {
            graphics.setColor(overlay.getTextColor());
            graphics.fill(bound);
            graphics.setColor(ThemeUtils.getThemeColor("Prior.Overlay.Font.Color",
                    Color.BLACK));
        }

        // The mismatch highlight is painted after the prior highlight, so it takes over the same
        // bound.
        paintHighlight(graphics, bound);

        // Every drawn item records its bound, but only visible ones go into highlightBounds.
        overlay.elementBounds.put(source, bound);

        if (source.isVisible(overlay)) {
            overlay.clickableBounds.put(source, bound);

            graphics.setColor(graphics.getColor().brighter().brighter());
        }

        int iconX;
        int iconY;
        int lineWidth;

        // lineWidth is the x where the underline ends. Left to right, it stops before the icon at
        // the right end.
        if (!reversed) {
            // draw left to right
            iconX = x;
            lineWidth = bound.x + bound.width - iconWidth(graphics);
        } else {
            // draw right to left
            int charWidth = graphics.getFontMetrics().charWidth(' ');
            // Reversed, the icon sits at the left, so the text starts past it plus one space.
            iconX = x + iconWidth(graphics) + charWidth;     // avoid overlapping
            lineWidth = bound.x + bound.width;
        }

        // text baseline
        iconY = y + graphics.getFontMetrics().getAscent();

        GuiUtilities.drawShadowedText(text, graphics, iconX, iconY);

        // Only the current item is underlined, one pixel below the baseline.
        if (isCurrent()) {
            graphics.drawLine(iconX, iconY + 1, lineWidth, iconY + 1);
        }

        drawIcon(graphics, bound, reversed);
    }

    private void paintHighlight(Graphics2D graphics, Rectangle bound) {
        if (overlay.isMismatchElementVisible(source)) {
            Color horrible;
            if (overlay.getStudyState().getStudyInfo() == StudyRelation.CURRENT) {
                horrible = SyrobexTheme.getCurrentAccessionOrPatientIdMismatchColor();
            } else {
                horrible = overlay.getTextColor();
            }
            graphics.setColor(horrible);
            graphics.fill(bound);
            graphics.setColor(ThemeUtils.getThemeColor("Prior.Overlay.Font.Color",
                    Color.BLACK));
        }
    }

    private boolean isCurrent() {

        return overlay.hoveredElement == source;
    }

    private void drawIcon(Graphics2D graphics, Rectangle bound, boolean reversed) {

        if (!hasIcon()) {
            return;
        }

        int iconWidth = iconWidth(graphics);

        // place the image either on left or right depending on
        // if we are reversing the text or not
        int imageX;
        int imageY;

        if (reversed) {
            imageX = bound.x; // put icon on left position
        } else {
            imageX = bound.x + bound.width - iconWidth;
        }

        int iconHeight = iconHeight(graphics);

        // align the icon based on the height of the rendered text
        imageY = bound.y
                + ((graphics.getFontMetrics().getHeight() - iconHeight) / 2);

        ImageIcon imageIcon = Icons.loadScaledIcon(getIconName(), iconWidth,
                iconHeight);
        // Black copies drawn at (+1,+1) and (+1,0) form a shadow under the colored icon.
        Image icon = Icons.tintImage(imageIcon.getImage(), Color.BLACK);

        // paint shadow for the icon
        graphics.drawImage(icon, imageX + 1, imageY + 1, null);
        graphics.drawImage(icon, imageX + 1, imageY, null);

        icon = Icons.tintImage(imageIcon.getImage(), graphics.getColor());
        graphics.drawImage(icon, imageX, imageY, null);
    }

    private int iconWidth(Graphics2D graphics) {
        if (!hasIcon()) {
            return 0;
        }

        ImageIcon icon = Icons.getIcon(getIconName());
        // The aspect ratio is kept, so a 64x64 icon at height 12 is 12 wide.
        double scale = (double) iconHeight(graphics) / (double) icon.getIconHeight();
        return (int) Math.ceil((double) icon.getIconWidth() * scale);
    }

    private String getIconName() {

        // The source's text for this overlay and current state is the icon name. A blank name
        // means no icon.
        return source.getText(overlay, isCurrent());
    }

    private static int iconHeight(Graphics2D graphics) {

        // Example: a font height of 16 and descent of 3 give a 10 px icon.
        return graphics.getFontMetrics().getHeight() - 2 * graphics.getFontMetrics().getDescent();
    }

    /**
     * Returns true if this overlay item has an icon to render.
     *
     * @return boolean
     */
    private boolean hasIcon() {

        // assume null string means we don't do icons
        return !StringCheck.isStringBlank(getIconName());
    }
}
