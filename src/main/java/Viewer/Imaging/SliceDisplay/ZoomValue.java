package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Util.ValueSource;

import com.syrobex.lib.imaging.ImageId;

/**
 * Calculates the zoom percentage for the zoom element overlay.
 * <p>
 * There is a need for 3 different types of zoom percentages:
 * - monitor zoom percent
 * - viewport zoom percent
 * - fixed/user-specified zoom percent
 * </p>
 * <p>Subclass this class in order to calculate the zoom value for these unique cases.</p>
 */
class ZoomValue implements ValueSource {

    /**
     * Message shown when the zoom cannot be calculated.
     */
    private String message = "N/A";
    /**
     * Starts false, so subclasses other than FixedZoomValue show "N/A" until
     * setValueAvailable(true) is called.
     */
    private boolean valueAvailable = false;

    public Double getCalculatedZoom(){
        // Always throws, so getValue() also always throws, and the zoom is only obtained through
        // calculate().
        throw new UnsupportedOperationException("Use calculateZoom() instead.");
    }

    @Override
    public boolean isValueAvailable(){
        return valueAvailable;
    }

    public String getMessage() {
        return message;
    }

    protected void setMessage(String message){
        this.message = message;
    }

    public Double calculate(Overlay overlay, ImageDataset properDataset, ImageId properImage){
        // A null, zero or negative source value gives null, and the caller then shows
        // getMessage().
        Double valueToUse = calculateZoom();
        if (valueToUse == null || valueToUse <= 0){
            return null;
        }
        double rotatedWidthParam = properDataset.getImageParameters(properImage).getPixelWidth();
        double rotatedHeightParam = properDataset.getImageParameters(properImage).getPixelHeight();
        // Passed as dotPitchUnit, so a scaling factor of 1 gives 100 and a factor of 2 gives 50.
        double zoomfactorPercent = 100 / properDataset.getScalingFactor(properImage);
        return TrueSizeZoomElement.computeZoomPercent(overlay.getRenderer().getRenderedAbsoluteZoom(), valueToUse,
                rotatedWidthParam, rotatedHeightParam, zoomfactorPercent);
    }

    /**
     * Returns the appropriate zoom value to use for calculations various cases
     * @return the value to use
     */
    protected Double calculateZoom() {
        // The base class never produces a zoom, so only subclasses yield a result.
        return null;
    }

    public void setValueAvailable(boolean available){
        valueAvailable = available;
    }

    @Override
    public Object getValue() {
        return getCalculatedZoom();
    }
}
