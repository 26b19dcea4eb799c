/*
 * Collects an OVERLAY element: ORIGIN's X and Y go to their own fields and every other value to
 * saveSimpleTag. getBitmapOverlayDescriptor later parses them into a descriptor, with defaults for
 * the optional parts.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import com.syrobex.lib.imaging.BitmapOverlayDescriptor;
import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;

import java.awt.Dimension;
import java.awt.Point;

/**
 * An OVERLAY element of an image: OVERLAYNUMBER, BOZFRAMEINDEX, TYPE, ROWS, COLUMNS, ORIGIN (X,
 * Y), BOZFILENAME and descriptive tags.
 */
public class OverlayNode extends TagNode {

    private String mOriginX;
    private String mOriginY;

    public OverlayNode() {
        super(4);
    }

    @Override
    void processTagValue(String[] tagPath, int level, String value) {
        // Returning here keeps ORIGIN's X and Y away from saveSimpleTag; other children of ORIGIN
        // are dropped.
        if (level >= 2 && "ORIGIN".equals(tagPath[level - 2])) {
            if ("X".equals(tagPath[level - 1])) {
                mOriginX = value;
            } else if ("Y".equals(tagPath[level - 1])) {
                mOriginY = value;
            }
            return;
        }
        saveSimpleTag(tagPath, level, value);
    }

    /**
     * @throws SeriesHeaderMissingValueException when the number, size or origin is missing
     */
    public BitmapOverlayDescriptor getBitmapOverlayDescriptor() throws SeriesHeaderMissingValueException {
        // Number, rows and columns are required, while frame index defaults to 0, each origin
        // coordinate to 1 and type to G; OVERLAYNUMBER 1, ROWS 512 and COLUMNS 256 alone give
        // frame 0, origin (1, 1) and a size 256 wide by 512 high.
        int number = parse(getSimpleTag("OVERLAYNUMBER"), "overlay number");
        String frame = getSimpleTag("BOZFRAMEINDEX");
        int frameIndex = frame == null ? 0 : parse(frame, "overlay frame index");
        int rows = parse(getSimpleTag("ROWS"), "overlay rows");
        int columns = parse(getSimpleTag("COLUMNS"), "overlay columns");
        int originX = mOriginX == null ? 1 : parse(mOriginX, "overlay origin");
        int originY = mOriginY == null ? 1 : parse(mOriginY, "overlay origin");
        String type = getSimpleTag("TYPE");
        // Dimension takes width then height, hence columns before rows.
        return new BitmapOverlayDescriptor(number, frameIndex, type == null ? "G" : type, new Dimension(columns, rows),
            new Point(originX, originY));
    }

    /**
     * Missing and malformed text both become SeriesHeaderMissingValueException with the label in
     * the message, for example Invalid overlay rows: abc.
     */
    private static int parse(String value, String what) throws SeriesHeaderMissingValueException {
        if (value == null) {
            throw new SeriesHeaderMissingValueException("Missing " + what);
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new SeriesHeaderMissingValueException("Invalid " + what + ": " + value);
        }
    }
}
