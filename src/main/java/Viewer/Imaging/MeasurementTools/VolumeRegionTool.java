/*
 * One slice's outline that feeds a shared VolumeMeasurementTool: it registers with that volume
 * source on construction and unregisters in onDeactivate. Numbering, label, editability and the
 * single reported result are all delegated to the source, so every slice of one volume reports the
 * same index and total. getHandleCount adds 100 to the source's index, and that value is what
 * MeasurementToolSet sorts on.
 */
package Viewer.Imaging.MeasurementTools;

import MelvaVo.VolumeMeasurementTool;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;

import java.util.List;

public class VolumeRegionTool extends PolygonalFreehandRoi
{
    private static final int BASE_INDEX = 100;
    static final int DISPLAY_TYPE = 1;
    static final int HOLE_TYPE = 0;
    private static final String resultName = VOLUME_LABEL;
    private static final String availableUnits = CUBIC_CM_UNITS;
    private static final String unavailableUnits = CUBIC_PIXELS_UNITS;
    private final VolumeMeasurementTool volumeSource;
    /**
     * The pixelArea constructor argument; computeArea returns it and computeStatistics scales by a
     * tenth of it.
     */
    private final double scale3;

    public VolumeRegionTool(ImageDataset dataset, ImageId imageId, VolumeMeasurementTool volume, double pixelArea, List closedPolygon)
    {
        super(dataset, imageId, closedPolygon);
        scale3 = pixelArea;
        volumeSource = volume;
        volumeSource.addMeasurement(this);
        // Calls the superclass setter directly, because this class's own override ignores every
        // index.
        super.setResultIndex(volume.getResultIndex());
    }

    public VolumeRegionTool(ImageDataset dataset, ImageId imageId, VolumeMeasurementTool volume, double pixelArea, Coordinate4D normal, List closedPolygon)
    {
        super(dataset, imageId, normal, closedPolygon);
        scale3 = pixelArea;
        volumeSource = volume;
        volumeSource.addMeasurement(this);
        super.setResultIndex(volume.getResultIndex());
    }

    public VolumeMeasurementTool getVolumeSource()
    {
        return volumeSource;
    }

    /**
     * Multiplies the outline's own base value by pixelArea / 10; for example, 40 with pixelArea
     * 2.5 gives 10.
     */
    public double computeStatistics()
    {
        return getBaseValue() * (scale3 / 10D);
    }

    public double computeArea()
    {
        return scale3;
    }

    /**
     * Calls the superclass result, not this class's override, which would return the volume total.
     */
    private double getBaseValue()
    {
        return super.getResultValue(HOLE_TYPE);
    }

    /**
     * Also registers the volume source as a shared tool in the set's store, and this happens on
     * each setParent, including every reload.
     */
    @Override
    void setParent(MeasurementToolSet toolSet)
    {
        super.setParent(toolSet);
        toolSet.getToolStore().addSharedTool(volumeSource);
    }

    @Override
    protected MeasurementText getTextLabel()
    {
        return volumeSource.getHandle();
    }

    @Override
    protected boolean isEditable()
    {
        return volumeSource.getEnabled();
    }

    @Override
    public String getResultLabel()
    {
        return volumeSource.getResultLabel();
    }

    /**
     * For example, a source index of 3 gives 103.
     */
    @Override
    public int getHandleCount()
    {
        return offsetIndex(volumeSource.getResultIndex());
    }

    static int offsetIndex(int base)
    {
        return BASE_INDEX + base;
    }

    /**
     * Ignores the numbering from MeasurementToolSet, so the index always comes from the volume
     * source.
     */
    @Override
    protected void setResultIndex(int i)
    {
    }

    @Override
    public int getResultIndex()
    {
        return volumeSource.getResultIndex();
    }

    /**
     * Reports exactly one result: the volume total.
     */
    @Override
    public int getResultCount()
    {
        return DISPLAY_TYPE;
    }

    @Override
    public String getResultName(int i)
    {
        checkResultIndex(i);
        return resultName;
    }

    @Override
    public String getResultUnits(int i)
    {
        // Cubic centimetre units when the data is available, cubic pixel units otherwise.
        checkResultIndex(i);
        if (isDataAvailable())
        {
            return availableUnits;
        }
        else
        {
            return unavailableUnits;
        }
    }

    @Override
    public double getResultValue(int i)
    {
        // Returns the whole volume's total rather than this slice's value.
        checkResultIndex(i);
        return volumeSource.getTotal();
    }

    @Override
    public MeasurementTool copy()
    {
        // Freezes this slice into a snapshot holding the volume total, the area and the current
        // index; getResultValue here is the override, so it is the total rather than the base
        // value.
        return new VolumeSnapshotMeasurement(getDataset(), getImageId(), getOrigin(), getPolygons(), getTextLabel().getLines(), getTextOffset(), getResultValue(HOLE_TYPE), computeArea(), getResultIndex());
    }

    @Override
    public void onDeactivate()
    {
        // Unregisters from the volume source so the total no longer includes this slice;
        // MeasurementToolSet.removeTool calls this.
        super.onDeactivate();
        volumeSource.removeMeasurement(this);
    }

    @Override
    public String getName()
    {
        return MeasurementToolsLocalizer.localize("VolumeRegionMeasurementTool.Name");
    }
}
