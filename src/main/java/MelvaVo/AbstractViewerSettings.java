/*
 * Reads and writes one modality's viewer options as typed keys in a preference node, with a fixed
 * default for each key when nothing is stored. Each setter hands the node the new value together
 * with the value stored now, read with the same default its getter uses. Overlay corner lists are
 * kept as '|'-joined element names, defaulting to lists from the modality's display config, while
 * the not-shown list is computed from the corners and never stored. The layout methods of
 * ViewerSettings, including getCurrentLayout, which getDefaultPane relies on, are left to
 * subclasses.
 */
package MelvaVo;

import StringUtilities.StringJoin;
import StringUtilities.StringSplit;

import Viewer.Imaging.SliceDisplay.OverlayAnnotation;
import Viewer.Imaging.SliceDisplay.OverlayElements;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Util.LogicalModality;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Viewer settings of one modality, stored in a preference node.
 */

public abstract class AbstractViewerSettings implements ViewerSettings
{		
	/**
	 * Backing node for every key read and written below; getPreferences returns this same object,
	 * so values written through it elsewhere are the ones these getters see.
	 */
	private final PreferenceNodeInterface preferences;
	/**
	 * Fixed at construction; it selects the display config for overlay defaults and is the
	 * argument given to the group-scalar predicate.
	 */
	protected final LogicalModality modality;
	
	public AbstractViewerSettings(PreferenceNodeInterface preferences, LogicalModality modality)
	{
		this.preferences = preferences;
		this.modality = modality;
	}
	
    public PreferenceNodeInterface getPreferences()
    {
        return preferences;
    }

    @Override
    public SeriesViewDescription getDefaultPane() {
		// Takes the first series view (index 0) of whatever layout the subclass reports as
		// current; a null current layout would end in a NullPointerException here.
		return getCurrentLayout().getSeriesView(0);
	}
    
    @Override
    public LogicalModality getModality()
    {
    	return modality;
    }
    
    @Override
    public boolean isModalitySpecific()
    {
    	// Unset means false, so settings are not modality specific until explicitly turned on.
    	return preferences.getBoolean(ViewerSettings.USE_MODALITY_SPECIFIC, false);
    }
    
    @Override
    public void setModalitySpecific(boolean isModalitySpecific)
    {
    	// The third argument is the value stored before this write (false if none); every setter
    	// below follows this read-then-write pattern with its own getter.
    	preferences.putBoolean(ViewerSettings.USE_MODALITY_SPECIFIC, isModalitySpecific , isModalitySpecific());
    }
    
    @Override
    public double getCompressionRatio()
    {
    	return preferences.getDouble( ViewerSettings.COMPRESSION_RATIO, ViewerSettings.DEFAULT_COMPRESSION_RATIO);
    }
    
    @Override
    public void setCompressionRatio(double compressionRatio)
    {
    	preferences.putDouble(ViewerSettings.COMPRESSION_RATIO, compressionRatio, getCompressionRatio());
    }
    
    @Override
    public boolean isShowImageScroller() {
		// Unlike most flags here, the scroller defaults to true when nothing is stored.
		return preferences.getBoolean(SHOW_IMAGE_SCROLLER, true);
	}

	@Override
	public void setShowImageScroller(boolean showImageScroller) {
		preferences.putBoolean(SHOW_IMAGE_SCROLLER, showImageScroller, isShowImageScroller());
	}    
	
	@Override
	public boolean isHideEmptyElements(){
	    // The key is a literal rather than a ViewerSettings constant, and an unset value means
	    // empty elements are hidden.
	    return preferences.getBoolean( "Hide Empty Elements", true );
    }

    @Override
    public void setHideEmptyElements( boolean show ){
    	preferences.putBoolean( "Hide Empty Elements", show, isHideEmptyElements() );
    }
	    
    @Override
    public String getDefaultCinePlayback() {
    	// Falls back to ViewerSettings.NONE when no playback mode has been stored; the prior-study
    	// variant below uses the same fallback under its own key.
    	return preferences.get(DEFAULT_CINE_PLAYBACK ,ViewerSettings.NONE);
    }
    
    @Override
    public void setDefaultCinePlayback(String defaultCinePlayback) {
        preferences.put(DEFAULT_CINE_PLAYBACK, defaultCinePlayback, getDefaultCinePlayback());
    }
    
    @Override
    public String getDefaultCinePlaybackPrior() {
        return preferences.get(DEFAULT_CINE_PLAYBACK_PRIOR, ViewerSettings.NONE);
    }

    @Override
    public void setDefaultCinePlaybackPrior(String defaultCinePlaybackPrior) {
        preferences.put(DEFAULT_CINE_PLAYBACK_PRIOR, defaultCinePlaybackPrior, getDefaultCinePlaybackPrior());
    }
    @Override
    public boolean isCineRestrictUpdateToSelected() {
        return preferences.getBoolean(CINE_RESTRICT_UPDATE_TO_SELECTED, false);
    }
    
    @Override
    public void setCineRestrictUpdateToSelected(boolean cineRestrictUpdateToSelected) {
        preferences.putBoolean(CINE_RESTRICT_UPDATE_TO_SELECTED, cineRestrictUpdateToSelected,
                isCineRestrictUpdateToSelected());
    }
    
    @Override
    public void setLinkedStacking( boolean isLinkedStacking )
    {
    	preferences.putBoolean( LINKED_STACKING, isLinkedStacking, isLinkedStacking() );
    }
    
    @Override
    public boolean isLinkedStacking() {
    	return preferences.getBoolean(LINKED_STACKING, false);
    }
    
    @Override
    public void setLinkedZoom( boolean isLinkedZoom )
    {
    	preferences.putBoolean( LINKED_ZOOM, isLinkedZoom, isLinkedZoom() );
    }
    
    @Override
    public boolean isLinkedZoom() {
    	return preferences.getBoolean(LINKED_ZOOM, false);
    }
    
    @Override
    public void setLinkedPan( boolean isLinkedPan )
    {
    	preferences.putBoolean( LINKED_PAN, isLinkedPan, isLinkedPan() );
    }
    
    @Override
    public boolean isLinkedPan() {
    	return preferences.getBoolean(LINKED_PAN, false);
    }
    
    @Override
    public void setLinkedWindowLevel( boolean isLinkedWindowLevel )
    {
    	preferences.putBoolean( LINKED_WINDOW_LEVEL, isLinkedWindowLevel, isLinkedWindowLevel() );
    }
    
    @Override
    public boolean isLinkedWindowLevel() {
    	return preferences.getBoolean(LINKED_WINDOW_LEVEL, false);
    }
    
    @Override
    public void setLinkedInvert( boolean isLinkedInvert )
    {
    	preferences.putBoolean( LINKED_INVERT, isLinkedInvert, isLinkedInvert() );
    }
    
    @Override
    public boolean isLinkedInvert() {
    	return preferences.getBoolean(LINKED_INVERT, false);
    }
    
    @Override
    public void setForceImageLayout(boolean forceImageLayout)
    {
    	preferences.putBoolean( FORCE_IMAGE_LAYOUT, forceImageLayout, isForceImageLayout() );
    }
    
    @Override
    public boolean isForceImageLayout() {
    	return preferences.getBoolean(FORCE_IMAGE_LAYOUT, false);
    }
    
    @Override
    public void setGroupScalarImages(boolean forceImageLayout, ModalityPredicate adapter)
    {
    	preferences.putBoolean( GROUP_SCALAR_IMAGES, forceImageLayout, isGroupScalarImages(adapter) );
    }
    
    @Override
    public void setSplitOnSecondaryCapture(boolean value)
    {
    	preferences.putBoolean( SPLIT_ON_SECONDARY_CAPTURE, value, isSplitOnSecondaryCapture() );
    }
    
    @Override
    public void setSplitOnImageSize(boolean value)
    {
    	preferences.putBoolean( SPLIT_ON_IMAGE_SIZE, value, isSplitOnImageSize() );
    }
    
    @Override
    public boolean isGroupScalarImages(ModalityPredicate adapter)
    {
		 // With no stored value the default comes from the predicate applied to this modality, so
		 // two predicates can return different results for the same unset key;
		 // setGroupScalarImages reads the current value through the same predicate it is given.
		 return preferences.getBoolean(GROUP_SCALAR_IMAGES,
				 adapter.matchesModality(getModality()));
    }
    
    @Override
    public boolean isSplitOnSecondaryCapture()
    {
    	return preferences.getBoolean( SPLIT_ON_SECONDARY_CAPTURE, false );
    }
    
    @Override
    public boolean isSplitOnImageSize()
    {
    	return preferences.getBoolean( SPLIT_ON_IMAGE_SIZE, false );
    }
    
    @Override
    public void setMouseWheelNavigates(boolean mouseWheelNavigates)
    {
    	preferences.putBoolean( MOUSE_WHEEL_NAVIGATES, mouseWheelNavigates, isMouseWheelNavigates() );
    }
    
    @Override
    public boolean isMouseWheelNavigates()
    {
    	return preferences.getBoolean(MOUSE_WHEEL_NAVIGATES, false);
    }
    

    @Override
    public List<OverlayAnnotation> getOverlayList(String whichOverlay)    {
		// The not-shown list has no key of its own and is recomputed on every call.
		if(whichOverlay.equals(OVERLAY_NOT_SHOWN)){
			return getUnshownOverlays();
		}
		else{
			String overlayPreference = getOverlayPreference(whichOverlay);
			// For a stored value "A|X|B" where X names no known element, findElement returns null
			// for X and the result is [A, B], in stored order.
			List overlayNames = StringSplit.split(overlayPreference, "|");
			List overlays = new ArrayList();
			for (Iterator iterator = overlayNames.iterator(); iterator.hasNext();) {
				String overlayName = (String) iterator.next();
				OverlayAnnotation overlay = OverlayElements.findElement(overlayName);
				if(overlay != null){
					overlays.add(overlay);
				}
			}
			return overlays;
		}
	}
	
	private List getUnshownOverlays(){
		// Starts from every known element and removes whatever the top-left, top-right and
		// lower-right lists hold; each of those calls reads its stored string again.
		Set unshown = new HashSet(Arrays.asList(OverlayElements.allElements));
		List topLeft = getOverlayList(OVERLAY_TOP_LEFT);
		List topRight = getOverlayList(OVERLAY_TOP_RIGHT);
		List lowerRight = getOverlayList(OVERLAY_LOWER_RIGHT);
		unshown.removeAll(topLeft);
		unshown.removeAll(topRight);
		unshown.removeAll(lowerRight);
		// A HashSet has no order, so sorting gives a repeatable list. This requires OverlayAnnotation
		// to be Comparable.
		ArrayList overlayList = new ArrayList(Arrays.asList(unshown.toArray()));
		Collections.sort(overlayList);
		return overlayList;
	}

	private String getOverlayPreference(String whichOverlay) {	
    	
		// Looked up before the location is checked, so it supplies the defaults for the three
		// corners handled below.
		ModalityDisplayConfig displayConfig = ModalityDisplayConfig.forModality(this.modality);
		if (whichOverlay.equals(OVERLAY_NOT_SHOWN))
		{
			// Guards direct calls; getOverlayList already answers this location without reaching
			// here.
			throw new IllegalArgumentException("This list should be dynamically generated");
		}
		else if(whichOverlay.equals(OVERLAY_TOP_LEFT)){
			// Each corner has its own default from the display config: top left from the displayed
			// items, top right from the overlay items, lower right from the excluded items, all
			// joined with '|'.
			return preferences.get(whichOverlay, StringJoin.listJoin(displayConfig.getDisplayedItems(), "|"));		
		}
		else if(whichOverlay.equals(OVERLAY_TOP_RIGHT)){
			return preferences.get(whichOverlay, StringJoin.listJoin(displayConfig.getOverlayItems(), "|"));		
		}
		else if(whichOverlay.equals(OVERLAY_LOWER_RIGHT)){
			return preferences.get(whichOverlay, StringJoin.listJoin(displayConfig.getExcludedItems(), "|"));	
			
		}
		else{
			// Any location string not matched above throws here.
			throw new IllegalArgumentException("Illegal overlay location string");
		}
    	
	}
    
    @Override
    public void setOverlayList(String whichOverlay, List overlayList)
    {
    	if(whichOverlay.equals(OVERLAY_NOT_SHOWN))
    	{
    		// The not-shown list is rejected before validation, since validateOverlayLocation
    		// would accept it.
    		throw new IllegalArgumentException("Do not set overlay not shown list; this list is dynamically generated");
    	}
    	else
    	{
    		validateOverlayLocation(whichOverlay);
    	}
    	// Joins element names with '|' and no trailing separator, so [A, B] becomes "A|B" and an
    	// empty list becomes an empty string; getOverlayList later splits this back and looks each
    	// name up again.
    	StringBuffer list = new StringBuffer();
    	for (Iterator iterator = overlayList.iterator(); iterator.hasNext();) {
			OverlayAnnotation elm = (OverlayAnnotation) iterator.next();
			list.append(elm.getName());
			if(iterator.hasNext()){
				list.append('|');
			}
		}
    	// The third argument is the string stored now, or the display-config default when nothing
    	// is stored yet.
    	preferences.put(whichOverlay, list.toString(), getOverlayPreference(whichOverlay) );
    }
    
    private void validateOverlayLocation(String whichOverlay ){
    	// Accepts exactly five location strings, including the not-shown one, and throws for
    	// anything else.
    	if(!whichOverlay.equals(OVERLAY_TOP_LEFT) && 
    	   !whichOverlay.equals(OVERLAY_LOWER_RIGHT) && 
    	   !whichOverlay.equals(OVERLAY_TOP_RIGHT) &&
    	   !whichOverlay.equals(OVERLAY_LOWER_LEFT) &&
    	   !whichOverlay.equals(OVERLAY_NOT_SHOWN)) {
			throw new IllegalArgumentException("Illegal overlay location string");
    	}
    }

}
