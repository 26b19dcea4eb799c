/*
 * Groups several volume region measurements under one non-interactive tool, labelled V plus its
 * result index, and sums their computed statistics into a total. Regions are added to and removed
 * from one list, which the total, the first-measurement lookup and the distinct image ids all
 * read. Most MeasurementTool hooks are overridden to report no control points, no results and
 * empty bounds, so the tool draws nothing itself. Selection and enabled state are plain flags set
 * by callers.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import Viewer.Imaging.MeasurementTools.ControlPointId;
import Viewer.Imaging.MeasurementTools.MeasurementText;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.MeasurementTools.RenderableLayer;
import Viewer.Imaging.MeasurementTools.VolumeRegionTool;
import Viewer.Imaging.SliceDisplay.SliceViewContext;

import com.syrobex.lib.imaging.transform.Coordinate4D;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.Transformer;

public class VolumeMeasurementTool extends MeasurementTool {

    public static final String NAME = AnnotationMessages.getMessage("VolumeOfInterestTool.VolumeMeasurementTool.Name");

    /**
     * Entries are cast to VolumeRegionTool when read, so any other type fails with
     * ClassCastException in getTotal, getFirstMeasurement or getDistinctValues.
     */
    private final List measurements = new ArrayList();
    private final MeasurementText handle;
    private boolean selected2;
    private boolean enabled;

    public VolumeMeasurementTool(int resultIndex) {
        // The handle text starts at the zero coordinate and refers back to this tool.
        this.handle = new MeasurementText(this, Coordinate4D.ZERO_COORD);
        this.selected2 = false;
        setResultIndex(resultIndex);
    }

    public void addMeasurement(VolumeRegionTool measurement) {
        this.measurements.add(measurement);
    }

    public void removeMeasurement(VolumeRegionTool measurement) {
        // List.remove drops only the first equal entry, so a region added twice stays in the list
        // once.
        this.measurements.remove(measurement);
    }

    public boolean hasMeasurements() {
        return !this.measurements.isEmpty();
    }

    public VolumeRegionTool getFirstMeasurement() {
        // Returns null when there are no regions, rather than throwing.
        return hasMeasurements() ? (VolumeRegionTool)this.measurements.get(0) : null;
    }

    /**
     * Calls computeStatistics on each region on every call. Regions returning 2.5 and 4.0 give
     * 6.5, and a tool with no regions gives 0.
     */
    public double getTotal() {
        double total = 0;
        for(Iterator iter = this.measurements.iterator(); iter.hasNext();) {
            total += ((VolumeRegionTool)iter.next()).computeStatistics();
        }
        return total;
    }

    public boolean getSelected() {
        return this.selected2;
    }

    /**
     * This flag is the one getSelected returns; isSelectable still reports false.
     */
    public void setVolumeSelected(boolean selected) {
        this.selected2 = selected;
    }

    @Override
    public String getResultLabel() {
        return formatLabel(getResultIndex());
    }

    public MeasurementText getHandle() {
        return this.handle;
    }

    /**
     * Collects each region's image id, as the measurement report reads them. Duplicates collapse
     * through the HashSet, so regions on images 1, 1 and 2 give two ids, in no fixed order.
     */
    public List getDistinctValues() {
        Transformer imageIdExtractor = new Transformer() {
            public Object transform(Object input) {
                return ((VolumeRegionTool)input).getImageId();
            }
        };
        List values = CollectionUtilities.collect(this.measurements, imageIdExtractor);
        return new ArrayList(new HashSet(values));
    }
    
    @Override
    public String toString() {
        return getResultLabel();
    }

    /**
     * Result index 3 gives the label V3; getResultLabel and toString both use this.
     */
    public static String formatLabel(int serialNumber) {
        return "V" + serialNumber;
    }

    @Override
    public boolean isInteractive() {
        return false;
    }

    @Override
    protected Coordinate4D constrain(Coordinate4D point) {
        return point;
    }

    @Override
    protected Coordinate4D getControlPointCoordinate(ControlPointId controlPoint) {
        // Every control point query answers with the tool's origin, and the count is 0, so callers
        // iterating control points find none.
        return getOrigin();
    }

    @Override
    protected int getControlPointCount() {
        return 0;
    }

    @Override
    protected ControlPointId getControlPoint(int index) {
        return NO_CONTROL_POINT;
    }
    
    @Override
    public int getResultCount() {
        return 0;
    }

    @Override
    public String getResultUnits(int index) {
        return null;
    }

    @Override
    public boolean isComplete() {
        return false;
    }

    @Override
    protected boolean isInsideShape(Coordinate4D point, double tolerance) {
        return false;
    }

    @Override
    protected void moveControlPoint(Coordinate4D point) {
        // Both point-moving hooks throw, as the tool has no control points to move.
        throw new UnsupportedOperationException();
    }

    @Override
    protected void recalculate() {

    }

    /**
     * The copy keeps neither the regions nor the result index: it starts empty with index 0.
     */
    @Override
    public MeasurementTool copy() {
        return new VolumeMeasurementTool(0);
    }

    @Override
    public Rectangle getBounds(Graphics2D gfx, SliceViewContext context) {
        return new Rectangle(0, 0, 0, 0);
    }

    @Override
    public RenderableLayer createGraphic(Graphics2D gfx, SliceViewContext context) {
        // The layer is anchored at the origin and drawMeasurement paints nothing, so nothing
        // visible comes from the tool itself.
        return new RenderableLayer(getOrigin());
    }

    @Override
    protected void drawMeasurement(Graphics2D gfx, SliceViewContext context) {

    }

    @Override
    public void updateControlPoint(Coordinate4D point) {
        throw new UnsupportedOperationException();
    }

    @Override
    public double getResultValue(int index) {
        return 0;
    }

    @Override
    public String getResultName(int index) {
        return null;
    }

    @Override
    public boolean isDraggable() {
        return true;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    protected void updateGeometry() {

    }

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public boolean isShowingResults() {
		return false;
	}

	/**
	 * Only stored here; within this class, getEnabled is the only reader.
	 */
	public void setEnabled(boolean enabledd)
	{
		this.enabled = enabledd;
	}
	
	public boolean getEnabled()
	{
		return	this.enabled;
	}
}
