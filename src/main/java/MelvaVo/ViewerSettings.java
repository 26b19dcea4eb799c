package MelvaVo;

import Viewer.Layout.LayoutProtocol;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Util.LogicalModality;

import java.util.List;

/**
 * Viewer settings of one modality.
 */

public interface ViewerSettings {

    /**
     * These strings are the stored preference key names. Renaming one orphans the values already
     * saved under it.
     */
    public static final String USE_MODALITY_SPECIFIC = "Use Modality Specific Setting";
    public static final String COMPRESSION_RATIO = "Compression Ratio";
    /**
     * The compression ratio used when nothing is stored.
     */
    public static final double DEFAULT_COMPRESSION_RATIO = 1.0;
    public static final String SHOW_IMAGE_SCROLLER = "Show Image Scroller";
    public static final String DEFAULT_CINE_PLAYBACK = "Default Cine Playback";
    public static final String DEFAULT_CINE_PLAYBACK_PRIOR = "Default Cine Playback Prior";
    public static final String CINE_RESTRICT_UPDATE_TO_SELECTED = "Cine Restrict Update to Selected";
    public static final String LINKED_STACKING = "Linked Stacking";
    public static final String LINKED_ZOOM = "Linked Zoom";
    public static final String LINKED_PAN = "Linked Pan";
    public static final String LINKED_WINDOW_LEVEL = "Linked Window Level";
    public static final String LINKED_INVERT = "Linked Invert";
    public static final String FORCE_IMAGE_LAYOUT = "Force Image Layout";
    public static final String GROUP_SCALAR_IMAGES = "Group Scalar Images";
    public static final String SPLIT_ON_SECONDARY_CAPTURE = "Split On Secondary Capture";
    public static final String SPLIT_ON_IMAGE_SIZE = "Split On Image Size";
    public static final String MOUSE_WHEEL_NAVIGATES = "Mouse Wheel Navigates";
    /**
     * Location names double as preference keys. The not-shown list is computed from the other
     * locations and cannot be set.
     */
    public static final String OVERLAY_NOT_SHOWN = "Overlay Not Shown";
    public static final String OVERLAY_TOP_LEFT = "Overlay Top Left";
    public static final String OVERLAY_TOP_RIGHT= "Overlay Top Right";
    public static final String OVERLAY_LOWER_RIGHT = "Overlay Lower Right";
    public static final String OVERLAY_LOWER_LEFT = "Overlay Lower Left";
    /**
     * Default for both cine playback settings when nothing is stored.
     */
    public static final String NONE = "None";
	/**
	 * @return Returns the modality.
	 */
	LogicalModality getModality();
	/**
	 * Add a new user specified layout
	 */
	void addLayout(LayoutProtocol layout);
	/**
	 * Remove a user specified layout
	 */
	void removeLayoutNamed(String generalProtocolName);
	/**
	 * @return current layout
	 */
	LayoutProtocol getCurrentLayout();
	/**
	 * @return Returns the default pane.
	 */
	SeriesViewDescription getDefaultPane();
	/**
	 * Invalidates the layouts, so that they are reloaded from the preferences.
	 */
	void invalidateLayouts();
	/**
	 * Remove the given layout.
	 */
	void removeLayout(LayoutProtocol layout);
	/**
	 * @return Returns the layouts.
	 */
	List getLayouts();
	/**
	 * Sets the list of layouts.
	 * @param layouts The list of layouts to use.
	 */
	
	void setLayouts(List layouts);
	
	/**
	 * Clears the existing layouts.
	 */
	void clearLayouts();
	/**
	 * @return Returns whether modality specific
	 */
	boolean isModalitySpecific();
	/**
	 * @param isModalitySpecific The modality specific boolean to set.
	 */
	void setModalitySpecific(boolean isModalitySpecific);
	
	/**
	 * @return Returns the compression ratio
	 */
	double getCompressionRatio();
	/**
	 * @param compressionRatio The compression ratio setting.
	 */
	void setCompressionRatio(double compressionRatio);
	boolean isShowImageScroller();
	void setShowImageScroller(boolean showImageScroller);
     
	boolean isHideEmptyElements();
	void setHideEmptyElements( boolean hide );
        
    String getDefaultCinePlayback();
    
    String getDefaultCinePlaybackPrior();

    void setDefaultCinePlayback(String defaultCinePlayback);
    
    void setDefaultCinePlaybackPrior(String defaultCinePlaybackPrior);
    
    boolean isCineRestrictUpdateToSelected();
    void setCineRestrictUpdateToSelected(boolean cineRestrictUpdateToSelected);
    
    void setLinkedStacking(boolean isLinkedStacking);
    boolean isLinkedStacking();
    
    void setLinkedZoom(boolean isLinkedZoom);
    boolean isLinkedZoom();
    
    void setLinkedPan(boolean isLinkedPan);
    boolean isLinkedPan();
    
    void setLinkedWindowLevel(boolean isLinkedWindowLevel);
    boolean isLinkedWindowLevel();
    
    void setLinkedInvert(boolean isLinkedInvert);
    boolean isLinkedInvert();
    
    /**
     * The default depends on the predicate's answer for this modality; a stored value overrides
     * it.
     */
    void setGroupScalarImages(boolean groupScalarImages, ModalityPredicate adapter);
    boolean isGroupScalarImages(ModalityPredicate adapter);
    
    boolean isSplitOnSecondaryCapture();
    
    boolean isSplitOnImageSize();
    
    void setMouseWheelNavigates(boolean mouseWheelNavigates);
    boolean isMouseWheelNavigates();
    
    void setForceImageLayout(boolean forceImageLayout);
    boolean isForceImageLayout();
    
    void setSplitOnSecondaryCapture(boolean value);
    void setSplitOnImageSize(boolean value);

    /**
     * whichOverlay must be one of the OVERLAY_* names. AbstractViewerSettings throws
     * IllegalArgumentException for any other string.
     */
    List getOverlayList(String whichOverlay);

    void setOverlayList(String whichOverlay, List overlayList);

}
