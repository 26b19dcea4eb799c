/*
 * A text annotation owned by a measurement tool. It prefixes its first line with the parent's
 * result label unless hovered, where it shows the raw lines. It stays attached, cannot be copied
 * and cannot take its own result index. An optional color switches the rendered text to that color
 * with a shadow.
 */
package Viewer.Imaging.MeasurementTools;

import MelvaVo.TextAnnotation;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.SliceDisplay.SliceViewContext;

import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.renderableobject.RenderableText;

import java.awt.Color;
import java.awt.Graphics2D;

public class MeasurementText extends TextAnnotation {
    /**
     * With a parent result label of "3" and a first line of "12.5 cm", the rendered line reads "3)
     * 12.5 cm".
     */
    private static final String LABEL_SEPARATOR = ") ";

    private final MeasurementTool parentTool;
    private boolean showIndex = true;
    private Color textColor;

    public MeasurementText(MeasurementTool parentTool, Coordinate4D origin) {
        super(origin);
        this.parentTool = parentTool;
        setTextAttached(true);
    }

    public MeasurementText(MeasurementTool parentTool, MeasurementText oldText) {
        // Only the origin and lines are taken from the old label; showIndex and textColor return
        // to their defaults.
        super(oldText.getOrigin(), oldText.getLinesCopy());
        this.parentTool = parentTool;
        setTextAttached(true);
    }

    @Override
    public MeasurementTool copy() {
        throw new UnsupportedOperationException();
    }

    @Override
    protected void setResultIndex(int idx) {
        throw new UnsupportedOperationException("MeasurementText uses the result index of its parent tool");
    }

    @Override
    public boolean isTextLocked() {
        return false;
    }

    @Override
    public String[] getLines() {
        // While hovered, the text is shown without the index prefix; otherwise a label with no
        // content shows only the parent's result label.
        if (isHovered()) {
            return getLinesCopy();
        } else {
            if (!hasContent()) {
                return new String[] { getParentResultLabel() };
            } else {
                String[] lines = getLinesCopy();
                if (showIndex) {
                    lines[0] = getParentResultLabel() + LABEL_SEPARATOR + lines[0];
                }
                return lines;
            }
        }
    }

    /**
     * @return the result label of the parent tool
     */
    private String getParentResultLabel() {
        return parentTool.getResultLabel();
    }

    @Override
    protected void onViewSet(ImageView view, boolean overrideBlocks) {
        super.onViewSet(view, overrideBlocks);
    }

    @Override
    protected void onReset() {
        super.onReset();
    }

    @Override
    public void setLines(String[] lines) {
        // Lines that are all blank are stored as a single empty line.
        if (hasNonBlankText(lines)) {
            super.setLines(lines);
        } else {
            super.setLines(new String[] { "" });
        }
    }

    public void setShowIndex(boolean showIndex) {
        this.showIndex = showIndex;
    }

    public void setTextColor(Color textColor) {
        this.textColor = textColor;
    }

    @Override
    public RenderableLayer createGraphic(Graphics2D g, SliceViewContext ctx) {
        RenderableLayer layer = super.createGraphic(g, ctx);
        if (textColor != null) {
            // The first renderable object of the layer is taken to be the text; it is recolored
            // only when a color has been set.
            RenderableText text = (RenderableText) layer.getObjects().get(0);
            text.setColor(textColor);
            text.setDrawShadow(true);
        }
        return layer;
    }
}
