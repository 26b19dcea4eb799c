/*
 * Measures a Cobb angle between two straight lines: each instance is one line, and it only yields
 * a value once findSiblingTool returns a partner of this same class. The angle is found by
 * intersecting this tool's line (start plus a multiple of its full vector) with the sibling's
 * bounded start–end line, then taking the angle between the vectors from that crossing point to
 * each tool's origin. Unpaired tools report NaN and an unpaired label. The tool is overlayable but
 * not closed, not world-based, not renderable and never selectable.
 */
package Viewer.Imaging.MeasurementTools;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.BoundedLine;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import Viewer.Imaging.Dataset.ImageDataset;

public class CobbAngleMeasurementTool extends LinearMeasurementTool
{
    public static final String NAME2 = MeasurementToolsLocalizer.localize("CobbAngleMeasurementTool.CobbAngleMeasurementTool.Name");
    private static final String unpairedText = MeasurementToolsLocalizer.localize("CobbAngleMeasurementTool.Unpaired.Label");
    /**
     * The result name is this prefix followed by the sibling's result label, so each tool of a
     * pair is named after its partner.
     */
    private static final String pairPrefix = ANGLE_WITH_LABEL;
    private static final String angleUnits = DEGREES_UNITS;
    
    /**
     * Leaves the end point null for the superclass to handle, for a line begun at a single
     * position.
     */
    public CobbAngleMeasurementTool(ImageDataset dataset, ImageId id, Coordinate4D p)
    {
        this(dataset, id, p, null);
    }
    
    public CobbAngleMeasurementTool(ImageDataset dataset, ImageId id, Coordinate4D p, Coordinate4D q)
    {
        super(dataset, id, p, q);
    }
    
    /**
     * Copy constructor backing copy(), so a duplicate stays a CobbAngleMeasurementTool rather than
     * a plain linear tool.
     */
    public CobbAngleMeasurementTool(CobbAngleMeasurementTool tool)
    {
        super(tool);
    }
    
    @Override
    public MeasurementTool copy()
    {
        return new CobbAngleMeasurementTool(this);
    }

    /**
     * No per-dataset setup is done; dispose is likewise empty.
     */
    protected void prepare(ImageDataset dataset)
    {
    }

    protected void dispose(ImageDataset dataset)
    {
    }

    /**
     * Exactly one result, so the index i passed to getResultName, getResultValue and
     * getResultUnits is ignored.
     */
    @Override
    public int getResultCount()
    {
        return 1;
    }

    @Override
    public String getResultName(int i)
    {
        // The sibling is looked up again on every call, so pairing or unpairing takes effect
        // without any cached state.
        final CobbAngleMeasurementTool sibling = (CobbAngleMeasurementTool) findSiblingTool(CobbAngleMeasurementTool.class);
        if (sibling == null)
        {
            return unpairedText;
        }
        
        return pairPrefix + sibling.getResultLabel();
    }

    @Override
    public double getResultValue(int i)
    {
        // NaN marks the unpaired case, distinct from the 0.0 that computeAngle returns for
        // parallel lines or a degenerate vector.
        final CobbAngleMeasurementTool sibling = (CobbAngleMeasurementTool) findSiblingTool(CobbAngleMeasurementTool.class);
        if (sibling == null)
        {
            return Double.NaN;
        }
        
        return computeAngle(sibling);
    }

    @Override
    public String getResultUnits(int i)
    {
        return angleUnits;
    }
    
    @Override
    public boolean isOverlayable()
    {
        return true;
    }
    
    @Override
    public String toString()
    {
        return "CobbAngleMeasurementTool " + getResultLabel() + "\n" +
               "   Start: " + getStartPoint() + "\n" +
               "   End:   " + getEndPoint();
    }
    
    @Override
    public String describe()
    {
        StringBuilder results = new StringBuilder();
        // Unpaired tools show only the unpaired label; paired ones show "name: value units", and
        // both then append the origin and half vector.
        if (findSiblingTool(CobbAngleMeasurementTool.class) == null)
        {
            results.append("| ").append(unpairedText);
        }
        else
        {
            results.append("| ")
                    .append(getResultName(0))
                    .append(": ")
                    .append(getResultValue(0))
                    .append(" ")
                    .append(getResultUnits(0));
        }
        
        results.append("| pos: ");
        results.append(formatCoordinate(getOrigin()));
        
        results.append("| halfVector: ");
        results.append(formatCoordinate(getHalfVector()));
        
        return getName() + " " + getResultLabel() + results.toString();
    }
    
    /**
     * Uses acos of the normalised dot product, converted to degrees, so the result lies between 0
     * and 180. Example: origins (1,0) and (0,1) with the crossing at (0,0) give vectors (1,0) and
     * (0,1), a dot product of 0 and acos(0) = 90 degrees.
     */
    private double computeAngle(final CobbAngleMeasurementTool sibling)
    {
        final Coordinate4D centerLineIntersectionPoint = findIntersection(sibling);
        if (centerLineIntersectionPoint == null)
        {
            // No crossing point, as with parallel lines, reports 0.0 rather than NaN.
            return 0.0;
        }
        
        Coordinate4D thisLine = new Coordinate4D(getOrigin());
        thisLine.minusEquals(centerLineIntersectionPoint);
        Coordinate4D siblingLine = new Coordinate4D(sibling.getOrigin());
        siblingLine.minusEquals(centerLineIntersectionPoint);

        final double lengthThis = thisLine.spatialLength();
        final double lengthSibling = siblingLine.spatialLength();
        
        // An origin lying exactly on the crossing point gives a zero-length vector; returning 0.0
        // avoids dividing by zero.
        if ((lengthThis == 0) || (lengthSibling == 0))
        {
            return 0.0;
        }

        double dotProd = thisLine.spatialDotProduct(siblingLine) / lengthThis / lengthSibling;
        return Math.acos(dotProd) * (180 / Math.PI);
    }

    /**
     * Returns start + lambda * fullVector, where lambda comes from the sibling's BoundedLine, or
     * null when it finds none. Example: start (0,0), full vector (4,0), lambda 0.5 gives (2,0).
     */
    private Coordinate4D findIntersection(final CobbAngleMeasurementTool sibling)
    {
        final BoundedLine siblingBound = new BoundedLine(sibling.getStartPoint(), sibling.getEndPoint());
        final Coordinate4D start = getStartPoint();
        final Coordinate4D fullVector = getFullVector();
        final Double lambda = siblingBound.findLineIntersection(start, fullVector);
        
        if (lambda == null) return null;
        
        Coordinate4D intersectionPoint = new Coordinate4D(fullVector);
        intersectionPoint.timesEquals(lambda);
        intersectionPoint.plusEquals(start);

        return intersectionPoint;
    }
    
    @Override
    public String getName()
    {
        return NAME2;
    }

    @Override
    public boolean isClosed()
    {
        return false;
    }

    @Override
    public boolean isWorldBased()
    {
        return false;
    }

    @Override
    public boolean canRender()
    {
        return false;
    }

    /**
     * Selection is refused whatever singleSliceView is.
     */
    @Override
    public boolean allowsSelection(boolean singleSliceView)
    {
        return false;
    }
}
