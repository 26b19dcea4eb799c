/*
 * Paints a view's whole area solid black; it keeps no state, so reset has nothing to do.
 */
package Viewer.Gui.ViewingArea;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;

final class BlackFillPainter
    implements ViewPainter {

    @Override
    public void paintContent(final Graphics2D g, final Dimension size) {
        g.setColor(Color.BLACK);
        g.fillRect(0, 0, size.width, size.height);
    }

    @Override
    public void reset() {
    }

}
