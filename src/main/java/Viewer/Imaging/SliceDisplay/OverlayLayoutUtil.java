/*
 * Static helpers that turn text and indicators into overlay groups and draw them. Layout measures
 * a group's items, aligns the whole block vertically around the origin, aligns each row
 * horizontally on its own and hands each row to a placer; drawGroup uses a placer that draws at
 * once. It also derives orientation letters from a direction vector and the screen side of an
 * anchor from display parameters.
 */
package Viewer.Imaging.SliceDisplay;

import StringUtilities.StringCheck;

import Viewer.Imaging.SliceDisplay.RenderableOverlay.IndicatorDescriptor;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.AnchorPoint;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.jai.JaiSliceToScreenConverter;
import com.syrobex.tools.lib.functional.CollectorsUtils;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class OverlayLayoutUtil
{
    public static final int ZERO = 0;
    public static final int NEGATIVE_ONE = -1;
    public static final int POSITIVE_ONE = 1;
    public static final int UNIT_POSITIVE = 1;
    public static final int UNIT_NEGATIVE = NEGATIVE_ONE;
    /**
     * Also used as the axis indices 0, 1 and 2 in getOrientationLabel.
     */
    private static final int ALIGN_START = 0;
    private static final int ALIGN_CENTER = 1;
    private static final int ALIGN_END = 2;

    static String getOrientationLabel(final Coordinate4D coordinate,
            final boolean forward)
    {
        // Picks the axis with the largest magnitude. Strict comparisons send ties to the earlier
        // axis, so (0.5, -0.5, 0.2) selects x.
        int axisIndex = ALIGN_START;
        double axisValue = coordinate.getX();

        if (Math.abs(coordinate.getY()) > Math.abs(axisValue))
        {
            axisIndex = ALIGN_CENTER;
            axisValue = coordinate.getY();
        }

        if (Math.abs(coordinate.getZ()) > Math.abs(axisValue))
        {
            axisIndex = ALIGN_END;
            axisValue = coordinate.getZ();
        }

        // Reversing the direction flips the letter, e.g. y = -0.9 gives "A" forward and "P"
        // backward.
        if (!forward)
        {
            axisValue *= -1.0f;
        }

        switch (axisIndex)
        {
            case ALIGN_START:
                return axisValue < ZERO ? "R" : "L";
            case ALIGN_CENTER:
                return axisValue < ZERO ? "A" : "P";
            case ALIGN_END:
                return axisValue < ZERO ? "I" : "S";
            default:
                return "";
        }
    }

    public static AnchorPoint anchorPointOf(final DisplayParameters params)
    {
        // Turns the anchor into a relative point and applies the rotation and flip of the
        // parameters, so the result shows where the anchor lands on screen.
        final Point2D anchorPoint = JaiSliceToScreenConverter.getAnchorPointRelative(params.getAnchorPoint());
        final Point2D transformedPoint = JaiSliceToScreenConverter.createRotationFlipMatrix(params).transform(anchorPoint, null);

        // X is tested before Y, so (0.5, 0.5) gives Right; values within 0.001 of zero on both
        // axes give Center.
        if (transformedPoint.getX() < -0.001)
        {
            return AnchorPoint.Left;
        }
        else if (transformedPoint.getX() > 0.001)
        {
            return AnchorPoint.Right;
        }
        else if (transformedPoint.getY() > 0.001)
        {
            return AnchorPoint.Bottom;
        }
        else if (transformedPoint.getY() < -0.001)
        {
            return AnchorPoint.Top;
        }

        return AnchorPoint.Center;
    }

    public static void drawWrappedText(final Graphics2D graphics,
            final Dimension panelSize,
            final String text)
    {
        // Null text throws and blank text draws nothing.
        Objects.requireNonNull(text);
        if (StringCheck.isStringBlank(text))
        {
            return;
        }

        // Centre of the panel with zero directions, so the whole block is centred both ways.
        final OverlayOrigin origin = new OverlayOrigin(panelSize.width / 2, panelSize.height / 2, 0, 0);
        final int border = 10;
        final AttributedString as = new AttributedString(text);
        as.addAttribute(TextAttribute.FONT, graphics.getFont());
        final AttributedCharacterIterator iterator = as.getIterator();
        final LineBreakMeasurer measurer = new LineBreakMeasurer(iterator, graphics.getFontRenderContext());
        // Leaves a 10-pixel border on each side, with a floor of 1 so a very narrow panel still
        // yields layouts.
        final int wrappingWidth = Math.max(1, panelSize.width - border * 2);

        int offset = 0;
        final ImmutableList.Builder<String> builder = ImmutableList.builder();
        // Each layout covers the next run of characters that fits the width; cutting the original
        // text by these counts gives one item per line.
        while (measurer.getPosition() < iterator.getEndIndex())
        {
            final TextLayout layout = measurer.nextLayout(wrappingWidth);
            builder.add(text.substring(offset, offset + layout.getCharacterCount()));
            offset += layout.getCharacterCount();
        }
        final ImmutableList<OverlayItem> items = builder
                .build()
                .stream()
                .map(TextOverlayItem::new)
                .collect(CollectorsUtils.toImmutableList());
        drawGroup(graphics, new OverlayGroup(origin, items));
    }

    public static void drawText(final Graphics2D graphics,
            final OverlayOrigin origin,
            final String text)
    {
        drawGroup(graphics, new OverlayGroup(origin, Collections.singletonList(new TextOverlayItem(text))));
    }

    public static void addRenderables(final List<OverlayGroup> groups,
            final List<IndicatorDescriptor> renderables)
    {
        for (final IndicatorDescriptor renderable : renderables)
        {
            final TextOverlayItem textItem = new TextOverlayItem(renderable.getText(), renderable.getColor(), renderable.getAlpha());
            // The hint's position is an index into groups; a value outside the list throws
            // IndexOutOfBoundsException.
            groups.get(renderable.getHint().getPosition()).addItem(textItem);
        }
    }

    public static void drawGroups(final Graphics2D graphics,
            final List<OverlayGroup> groups)
    {
        for (final OverlayGroup overlayGroup : groups)
        {
            drawGroup(graphics, overlayGroup);
        }
    }

    static void drawGroup(final Graphics2D graphics,
            final OverlayGroup group)
    {
        final GroupItemPlacer placer = new GroupItemPlacer(graphics, group);
        layoutGroup(graphics, group, placer);
    }

    static void layoutGroup(final Graphics2D graphics,
            final OverlayGroup group,
            final OverlayItemPlacer itemPlacer)
    {
        final OverlayOrigin origin = group.getOrigin();
        final List<OverlayItem> items = group.getItems();
        double originX = origin.x;
        final double originY = origin.y;
        final double x = origin.xDirection;
        final double y = origin.yDirection;
        final Dimension2D dimension = measureItems(graphics, items);
        // The block is aligned by its total height, truncated to int: yDirection 1 keeps the
        // origin at the top, -1 puts it at the bottom and 0 centres it.
        double currentY = alignOffset(originY, -y, (int) dimension.getHeight());

        Dimension2D size;
        for (final OverlayItem item : items)
        {
            size = item.measure(graphics);

            // Items that measure equal to a 0x0 Dimension are skipped here and in measureItems, so
            // they take no space.
            if (new Dimension(0, 0).equals(size))
            {
                continue;
            }

            // Each row is aligned on its own width, so rows of different length line up on the
            // side that xDirection selects.
            double currentX = alignOffset(originX, -x, (int) size.getWidth());
            itemPlacer.placeItem(item, currentX, currentY, size);
            // Rows stack downward in list order.
            currentY += size.getHeight();
        }
    }

    /**
     * The argument order is the reverse of SizedDimension, which takes height first.
     */
    static Dimension2D dimensionOf(final double width,
            final double height)
    {
        return new SizedDimension(height, width);
    }

    private static Dimension2D measureItems(final Graphics2D graphics,
            final List<OverlayItem> items)
    {
        // Height is the sum of the item heights and width is the widest item.
        double finalHeight = 0;
        double finalWidth = 0;
        Dimension2D size;
        for (final OverlayItem item : items)
        {
            size = item.measure(graphics);

            if (new Dimension(0, 0).equals(size))
            {
                continue;
            }

            finalHeight += size.getHeight();
            finalWidth = Math.max(finalWidth, size.getWidth());
        }
        return dimensionOf(finalWidth, finalHeight);
    }

    // Moves the position back by none, half or all of the length for a direction of -1, 0 or 1.
    private static double alignOffset(final double position,
            final double alignment,
            final int length)
    {
        if (alignment == -1 || alignment == 1 || alignment == 0)
        {
            // With position 100 and length 40, alignment -1 gives 100, 0 gives 80 and 1 gives 60;
            // the arithmetic is done in double, so 0 halves exactly.
            return position - (alignment + 1) / 2 * length;
        }
        else
        {
            // Any other value, such as 0.5, aborts layout.
            throw new IllegalStateException("Direction Mag should be 1, 0 or -1 but is: " + alignment);
        }

    }

    private OverlayLayoutUtil()
    {
        //not called
    }
}
