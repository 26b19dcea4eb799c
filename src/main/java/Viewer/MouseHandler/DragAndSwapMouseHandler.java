/*
 * Gives the drag-and-swap tool the hand cursor and a status icon scaled to 18 by 18 from its image
 * name; the press, drag, release and wheel callbacks keep the empty defaults.
 */
package Viewer.MouseHandler;

import MelvaVo.Icons;

import java.awt.Cursor;

import javax.swing.ImageIcon;

/**
 * The handler of the drag-and-swap tool. The views are dragged by the viewing area's drag and drop
 * listeners, which the tool enables; this handler gives the cursor and icon shown meanwhile.
 */
public class DragAndSwapMouseHandler extends ImageViewMouseMotionHandler {
    private static final String DRAG_AND_SWAP_ICON_NAME = "dragandswap.png";

    @Override
    public Cursor getCursor() {
        return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
    }

    @Override
    public ImageIcon getIcon() {
        return Icons.loadScaledIcon(DRAG_AND_SWAP_ICON_NAME, 18, 18);
    }
}
