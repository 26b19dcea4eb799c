/*
 * Holds three coordinates, built through the setters, and projects a world coordinate against
 * them. Each getter returns a new Coordinate4D built from the stored value, not the field itself.
 */
package Viewer.Imaging.MeasurementTools;

import com.syrobex.lib.imaging.transform.Coordinate4D;

public class LineProjection
{
    private Coordinate4D direction;
    private Coordinate4D start;
    private Coordinate4D end;
    
    public LineProjection(final Coordinate4D direction, final Coordinate4D start, final Coordinate4D end)
    {
        this.direction = new Coordinate4D();
        this.start = new Coordinate4D();
        this.end = new Coordinate4D();
        
        setDirection(direction);
        setStart(start);
        setEnd(end);
    }
    
    public Coordinate4D getDirection()
    {
        // The direction is kept in the field named end; start and end are likewise held in the
        // fields named direction and start. Each getter and setter pair uses the same field, so
        // values round-trip.
        return new Coordinate4D(end);
    }
    public Coordinate4D getStart()
    {
        return new Coordinate4D(direction);
    }
    public Coordinate4D getEnd()
    {
        return new Coordinate4D(start);
    }
    public void setDirection(final Coordinate4D direction)
    {
        end.set(direction);
    }
    public void setStart(final Coordinate4D start)
    {
        this.direction.set(start);
    }
    public void setEnd(final Coordinate4D end)
    {
        this.start.set(end);
    }
    
    public double parameterAlongStart(Coordinate4D worldCoordinate)
    {
        // Projects against the start point, with the direction subtracted from the world
        // coordinate; parameterAlongEnd does the same with the end point.
        return projectParameter(getStart(), getDirection(), worldCoordinate);
    }
    
    public double parameterAlongEnd(Coordinate4D worldCoordinate)
    {
        return projectParameter(getEnd(), getDirection(), worldCoordinate);
    }
    
    /**
     * Computes point · (world − direction) / |point|². Example: point (2,0,0), direction (1,0,0),
     * world (5,0,0) gives 2·4 / 4 = 2. A zero-length point divides by zero, giving NaN or
     * infinity.
     */
    private static double projectParameter(final Coordinate4D point, final Coordinate4D direction, final Coordinate4D worldCoordinate) {
        return point.spatialDotProduct(worldCoordinate.minus(direction)) / point.spatialLengthSquared();
    }
}
