/*
 * Supplies the cursor and icon for a chosen markup tool by asking the MarkupType it was built
 * with; it overrides only the cursor and the icon, and getType lets callers tell which tool is
 * active.
 */
package Viewer.MouseHandler;

import MelvaVo.MarkupType;

import java.awt.Cursor;

import javax.swing.ImageIcon;

/**
 * The primary button handler while a markup tool is chosen. The markup is drawn by the measurement
 * binding; this handler shows the markup type's cursor and icon.
 */
public class MarkupMouseHandler extends ImageViewMouseMotionHandler {
    /**
     * Fixed at construction, so one handler always answers for the same markup type.
     */
    private final MarkupType type;

    public MarkupMouseHandler(MarkupType type) {
        this.type = type;
    }

    public MarkupType getType() {
        return type;
    }

    @Override
    public Cursor getCursor() {
        return type.getCursor();
    }

    @Override
    public ImageIcon getIcon() {
        return type.getIcon();
    }
}
