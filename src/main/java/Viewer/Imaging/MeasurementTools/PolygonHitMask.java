/*
 * Rasterises a region shape once, at construction, into a 2-bit packed raster that covers its
 * integer bounds. Each row can then be read back as runs of nonzero pixels, given as inclusive
 * column ranges in the shape's own coordinates. The factories createMask and createMaskFromRegion
 * return an EmptyHitMask when the rounded bounds have no width or height. One rowBuffer is reused
 * by every row read and by dump, so the array from readRow is overwritten by the next read.
 */
package Viewer.Imaging.MeasurementTools;

import com.syrobex.lib.rendering.renderableobject.PolygonalRegion;

import org.apache.commons.collections.Transformer;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.MultiPixelPackedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

class PolygonHitMask implements RoiChunkSource
{
    /**
     * Added to the translation in renderShape, shifting the painted shape half a pixel right and
     * down within the raster.
     */
    private static final double HALF_PIXEL = 0.5;

    private final Raster raster;
    private final int[] rowBuffer;
    private final Rectangle bounds;

    static RoiChunkSource createMaskFromRegion(PolygonalRegion region)
    {
        return createMask(toShape(region));
    }
    
    static RoiChunkSource createMask(RegionShape shape)
    {
        final Rectangle intRectangle = toIntRectangle(shape.getBounds());
        // Width or height reaches 0 only for a flat rectangle on an integer line: x from 3.0 to
        // 3.0 gives 0, while x from 3.2 to 3.2 rounds out to 3..4, a width of 1.
        if (intRectangle.getWidth() < 1 || intRectangle.getHeight() < 1)
        {
            return new EmptyHitMask();
        }
        return new PolygonHitMask(shape);
    }
    
    private PolygonHitMask(RegionShape shape)
    {
        bounds = toIntRectangle(shape.getBounds());        
        raster = renderShape(shape, bounds, HALF_PIXEL);
        // Sized to one raster row, so readRow fills a whole row per call.
        rowBuffer = new int[raster.getBounds().width];
    }

    private static Raster renderShape(RegionShape shape, Rectangle intBounds, double offset)
    {
        // Two bits per pixel in bytes, sized to the integer bounds, with the raster origin at
        // (0,0); getSpansInRow adds the bounds offset back.
        final WritableRaster raster = Raster.createWritableRaster(new MultiPixelPackedSampleModel(DataBuffer.TYPE_BYTE, intBounds.width, intBounds.height, 2), new Point(0, 0));
        final IndexColorModel palette = createPalette();
        // Wrapping the raster in a BufferedImage lets the shape paint straight into it through
        // Graphics2D.
        BufferedImage output = new BufferedImage(palette, raster, false, new Hashtable());

        Graphics2D graphics2D = (Graphics2D) output.getGraphics();
        graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // transform so that (0, 0) corresponds to the top-left most corner of the polygon, plus offset.
        graphics2D.translate(-intBounds.x + offset, -intBounds.y + offset);
        shape.paint(graphics2D);
        return raster;
    }

    /**
     * Floors the minimum and ceils the maximum, so the integer rectangle covers the whole double
     * one. Example: x from 1.5 to 4.2 becomes x 1 with width 5 − 1 = 4.
     */
    private static Rectangle toIntRectangle(Rectangle2D rect)
    {
        final int intX = (int) Math.floor(rect.getX());
        final int intY = (int) Math.floor(rect.getY());
        final int intMaxX = (int) Math.ceil(rect.getMaxX());
        final int intMaxY = (int) Math.ceil(rect.getMaxY());
        return new Rectangle(intX, intY, intMaxX - intX, intMaxY - intY);
    }
    
    Rectangle getBounds()
    {
        // Returns a clone so callers cannot change the mask's bounds.
        return (Rectangle)bounds.clone();
    }
    
    @Override
    public IntRange getSpanRange()
    {
        // Inclusive row range. Example: bounds.y 10 with raster height 3 gives 10..12.
        return new IntRange(bounds.y, bounds.y + raster.getHeight() - 1);
    }
    
    @Override
    public List getSpansInRow(int row)
    {
        final int xOffset = bounds.x;
        final int yOffset = bounds.y;

        // Rows outside the raster yield an empty list rather than an out-of-range read.
        if (row < yOffset || row >= yOffset + raster.getHeight())
        {
            return Collections.EMPTY_LIST;
        }        
        
        int[] rasterRow = readRow(row - yOffset);
        
        List spans = new ArrayList();
        int pos = 0;
        // Any nonzero value counts as inside. Example: row values [0,1,1,0,1] with xOffset 10 give
        // ranges 11..12 and 14..14.
        for (;;)
        {
            while (pos < rasterRow.length && rasterRow[pos] == 0) ++pos;
            // No further nonzero pixel in the row, so the scan ends.
            if (pos == rasterRow.length) break;
            int begin = pos;
            
            while (pos < rasterRow.length && rasterRow[pos] != 0) ++pos;
            
            spans.add(new IntRange(begin + xOffset, (pos - 1) + xOffset));
        }
        
        return spans;
    }

    private int[] readRow(int row)
    {
        SampleModel sampleModel = raster.getSampleModel();
        DataBuffer dataBuffer = raster.getDataBuffer();
        
        sampleModel.getPixels(0, row, rowBuffer.length, 1, rowBuffer, dataBuffer); // x and y are already modified by bounds translation.
        return rowBuffer;
    }

    /**
     * Two palette entries: index 0 is black and index 1 is a gray of level 64 in each channel.
     */
    private static IndexColorModel createPalette()
    {
        final int nPixelValues = 2;

        final byte r[] = new byte[2];
        final byte g[] = new byte[2];
        final byte b[] = new byte[2];
        
        r[0] = g[0] = b[0] = 0;
        
        r[1] = g[1] = b[1] = (byte) 64;
        
        IndexColorModel palette = new IndexColorModel(
                /*nbits*/ 8,
                /*size*/ nPixelValues,
                r,
                g,
                b);
        
        return palette;
    }

    /**
     * Prints every raster row's pixel values to standard output, one line per row, then a blank
     * line; it overwrites rowBuffer.
     */
    void dump()
    {
        SampleModel sampleModel = raster.getSampleModel();
        DataBuffer dataBuffer = raster.getDataBuffer();
        
        for (int row = 0; row < raster.getBounds().height; row++)
        {
            sampleModel.getPixels(0, row, rowBuffer.length, 1, rowBuffer, dataBuffer);
            for (int col = 0; col < rowBuffer.length; col++)
            {
                System.out.print(rowBuffer[col]);
            }
            System.out.println();
        }
        System.out.println();
    }

    /**
     * Adapts a PolygonalRegion to RegionShape: painting draws the region at scale 1.0, and the
     * bounds come from its slice bounds.
     */
    private static RegionShape toShape(final PolygonalRegion region)
    {
        // Identity transformer that returns its input, so the region is drawn in its own
        // coordinates before renderShape's translation.
        final Transformer tx = new Transformer() { @Override public Object transform(Object o) {return o;} };
        return new RegionShape()
        {
            @Override
            public void paint(Graphics2D graphics)
            {
                region.draw(graphics, tx, 1.0);
            }

            @Override
            public Rectangle2D getBounds()
            {
                return region.getBoundsSlice();
            }
        };
    }
}
