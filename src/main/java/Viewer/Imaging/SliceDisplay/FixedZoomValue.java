/*
 * Supplies a constant zoom base and marks itself available as soon as it is built.
 */
package Viewer.Imaging.SliceDisplay;

class FixedZoomValue extends ZoomValue{

    private final double zoomValue;

    public FixedZoomValue(double zoom){
        this.zoomValue = zoom;
        setValueAvailable(true);
    }

    @Override
    protected Double calculateZoom() {
        return zoomValue;
    }
}
