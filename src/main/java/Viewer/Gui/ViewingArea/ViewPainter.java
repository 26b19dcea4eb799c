/*
 * Paints content at a given size; reset releases what painting holds.
 */
package Viewer.Gui.ViewingArea;

import java.awt.Dimension;
import java.awt.Graphics2D;

interface ViewPainter {
    void paintContent(Graphics2D g, Dimension d);

    void reset();
}
