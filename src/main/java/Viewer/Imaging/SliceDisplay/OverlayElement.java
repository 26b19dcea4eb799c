package Viewer.Imaging.SliceDisplay;

public interface OverlayElement {
    
    /**
     * Returns this element's state, typed as an ImageStack.
     */
    ImageStack getState();
   
} // end interface OverlayElement
