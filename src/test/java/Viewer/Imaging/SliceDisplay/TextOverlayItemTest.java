/*
 * Measures a TextOverlayItem built with 2.0f on a 12-point font and draws it at (10, 20). It then
 * compares the tooltip rectangle the overlay recorded for the item with the measured size.
 */
package Viewer.Imaging.SliceDisplay;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.common.base.Optional;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Dimension2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/**
 * The hover area an item records when drawn is the size the layout measured for it.
 */
class TextOverlayItemTest {

    @Test
    void scaledItemRecordsItsMeasuredSizeAsTooltipArea() {
        Overlay overlay = new Overlay();
        TextOverlayItem item = new TextOverlayItem(Optional.of(overlay), "Calibrated", null, 2.0f, false,
                Optional.<String>absent(), Optional.of("hint"));
        Graphics2D graphics = new BufferedImage(400, 100, BufferedImage.TYPE_INT_RGB).createGraphics();
        graphics.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 12));

        Dimension2D measured = item.measure(graphics);
        item.draw(graphics, null, 10, 20);

        // Truncating casts turn the measured double size into int, so a measured width of 70.6 is
        // expected as 70.
        assertEquals(new Rectangle(10, 20, (int) measured.getWidth(), (int) measured.getHeight()),
                overlay.tooltipBounds.get(item));
        // The graphics must still hold the 12-point font after drawing, so draw does not leave its
        // own font set.
        assertEquals(12, graphics.getFont().getSize());
    }
}
