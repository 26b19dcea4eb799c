/*
 * Holds the viewing state of one session for its frame: the referenced series set, the link mode
 * with its linked-stacking and 3-D cursor flags, the annotation and status toggles, markup tools,
 * spine labels and keyed attachments. The constructor wires listeners onto the frame, and dispose
 * removes them. Link changes funnel through applyLinkMode. On a ViewingFrame it persists the mode,
 * refreshes the toolbar, menu and overlays, replaces the SeriesStackAligner and fires a
 * ViewLinkChangeEvent. Linked stacking and the 3-D cursor exclude each other in one direction
 * each: enabling stacking turns the cursor off, and enabling the cursor turns manual stacking off.
 * Grid and initiation events also cancel manual stacking, except initiation events during a layout
 * zoom.
 */
package Viewer.Session;

import GuiUtilities.Event.EventListener;

import MelvaVo.KeyBinder;
import MelvaVo.LinkModeState;
import MelvaVo.ViewingMenuBar;

import Viewer.Event.GridIndexEvent;
import Viewer.Event.ImageViewChangeEvent;
import Viewer.Event.InitiatedEvent;
import Viewer.Event.LayoutZoomEvent;
import Viewer.Event.MainframeStatusEvent;
import Viewer.Event.ViewLinkChangeEvent;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesStackAligner;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Handler.ShutterHandler;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelingState;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelingRegistry;
import Viewer.Imaging.Dataset.DatasetType;
import Viewer.Imaging.Dataset.ImageTransformFactory;
import Viewer.Markup.Markup;
import Viewer.Markup.MarkupController;
import Viewer.Markup.MarkupFactory;
import Viewer.MouseHandler.MouseHandlerProvider;
import Viewer.MouseHandler.ViewerMouseController;
import Viewer.Preferences.UserConfiguration.MouseShortcuts.MouseButton;
import Viewer.StudyInfo.Patient;
import Viewer.StudyInfo.ReferencedSeriesSet;
import Viewer.StudyInfo.SeriesSetListener;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.Study;
import Viewer.Util.ValueSource;

import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.viewer.dicomstorage.StackingDebugLog;

import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ViewSessionBase implements MouseHandlerProvider{
    public final AbstractMainframe frame;
    
    protected KeyBinder keyListener;
    
    private final MouseBindingController mouseBindingController;
    
    private boolean linkedStackingEnabled = false;
    
    private boolean threeDCursorEnabled = false;

    private ViewLinkMode linkMode;
    
    private EventListener layoutListener;
    
    /**
     * Written only by the layout listener: true from a LayoutZoomEvent that is not done until one
     * that is.
     */
    boolean layoutZoomActive = false;
    
    private boolean cursorAnnotationsEnabled = false;
    
    private boolean viewAnnotationsEnabled = false;
    
    /**
     * isLoaded reports the inverse of this flag.
     */
    private boolean pending = false;

    private boolean tiled = false;

    private boolean viewedStatusEnabled = false;

    private ImageTransformFactory imageRefFactory = ImageTransformFactory.DEFAULT;
    
    private ShutterHandler eventHandler;
    
    private DatasetType datasetType = DatasetType.DEFAULT;

    /**
     * Keyed by any object; putting under an existing key replaces its source.
     */
    private final Map<Object,ValueSource> attachments = new HashMap<Object, ValueSource>();

    private EventListener sessionListener;
    
    private final ReferencedSeriesSet studyInfo;
    
    /**
     * Replaced with a fresh aligner on every link-mode or 3-D cursor change made on a
     * ViewingFrame, so alignment never carries over between modes.
     */
    private SeriesStackAligner viewerState = new SeriesStackAligner();
    
    private SpineLabelingRegistry spineLabeler;
    
    private final MarkupController markupManager;
    
    public ViewSessionBase(AbstractMainframe frame){
        this.frame = frame;
        // Any change to the series set fires a MainframeStatusEvent on the frame.
        this.studyInfo = new ReferencedSeriesSet(createSeriesSetListener());
        // initViews is abstract and runs inside this constructor, so subclass field initialisers
        // have not run yet and the mouse, shutter, markup and spine fields here are still null.
        initViews();
        mouseBindingController = new MouseBindingController(frame);
        addPreferenceListener();
        eventHandler = new ShutterHandler(frame);
        // initLinkMode runs before markupManager and spineLabeler are assigned, so the link-mode
        // path must not use them.
        initLinkMode();
        addLayoutListeners();
        this.markupManager = new MarkupController(frame);
        this.spineLabeler = new SpineLabelingRegistry(frame);
    }

    private SeriesSetListener createSeriesSetListener() {
        return new SeriesSetListener() {
            @Override
            public void onChanged() {
                frame.fireEvent(new MainframeStatusEvent(frame));
            }
        };
    }

    public void setDatasetType(DatasetType type){
        datasetType = type;
    }
    
    public DatasetType getDatasetType(){
        return datasetType;
    }

    /**
     * Undoes the constructor's wiring: closes the shutter handler, shuts down mouse bindings and
     * detaches both listener sets; layoutListener is null afterwards.
     */
    public void dispose(){
        eventHandler.close();
        mouseBindingController.shutdown();
        removeLayoutListeners();
        frame.removeListener(ImageViewChangeEvent.class, sessionListener);
    }

    private void addPreferenceListener() {
        sessionListener = new EventListener(){
            @Override
            public void eventReceived(EventObject event) {
                // Any ImageViewChangeEvent recomputes interactive layout. It is on only while cursor
                // annotations are enabled and the selected view is visible.
                frame.setInteractiveLayout(hasCursorAnnotation());
            }		
        };
        // Registered only for ImageViewChangeEvent; dispose removes it with the same instance.
        frame.addListener(ImageViewChangeEvent.class, sessionListener);
    }

    protected void initLinkMode() {
        // The stored preference is mapped to a mode; a null result is traced as "null" and then
        // replaced by AUTO in applyLinkMode.
        ViewLinkMode mode = ViewLinkMode.getInstance(frame.getSession().getWindowManager().getLinkModePreference());
        StackingDebugLog.trace("Initializing linked stacking mode to "+
                (mode == null ? "null" : mode.getShortDescription())+" per user preferences.");
        setLinkMode(mode);
    }

    private void addLayoutListeners() {
        layoutListener = new EventListener(){
            @Override
            public void eventReceived(EventObject event) {
                // Initiated events that arrive during a layout zoom are ignored, so zooming does
                // not cancel manual stacking.
                if (event instanceof InitiatedEvent && layoutZoomActive){
                    return;
                }
                if (event instanceof LayoutZoomEvent){
                    // A zoom event only updates the zoom flag and never touches stacking.
                    layoutZoomActive = !((LayoutZoomEvent)event).isDone();
                    return;
                }
                // Any other event, a grid index change or an initiation outside a zoom, turns
                // manual linked stacking off; auto linked stacking is left on.
                if (isManualLinkedStacking()) {
                    StackingDebugLog.trace("Received event "+ event.getClass().getCanonicalName() +
                            " while manual linked stacking is enabled. Disabling manual linked stacking.");
                    setLinkedStacking(false);
                }
            }	
        };
        frame.addListener(GridIndexEvent.class, layoutListener);
        frame.addListener(InitiatedEvent.class, layoutListener);
        frame.addListener(LayoutZoomEvent.class, layoutListener);
    }

    private void removeLayoutListeners() {
        frame.removeListener(GridIndexEvent.class, layoutListener);
        frame.removeListener(InitiatedEvent.class, layoutListener);
        frame.removeListener(LayoutZoomEvent.class, layoutListener);
        layoutListener = null;
    }

    protected abstract void initViews();
    
    public void addKeyListener() {
        frame.registerKeyListener(keyListener);
    }
    
    public KeyBinder getKeyListener(){
        return keyListener;
    }
    
    @Override
    public ViewerMouseController getMouseHandler() {
        return mouseBindingController.getMouseHandler();
    }

    public boolean handleMouseShortcut(String characters, MouseButton source) {
        return mouseBindingController.matchesBoundAction(characters, source);
    }

    public boolean isMouseBound() {
        return mouseBindingController.isMarkupMode();
    }

    public Markup getMarkup() {
        return markupManager.getCurrentTool();
    }

    public void putMarkup(String key, MarkupFactory factory) {
        markupManager.registerHandler(key, factory);
    }
    
    /**
     * setLinkedStacking keeps the current mode, while setLinkMode keeps the current enabled flag;
     * both go through applyLinkMode.
     */
    public void setLinkedStacking(boolean enabled) {
        applyLinkMode(getLinkMode(), enabled);
    }
    
    public void setLinkMode(ViewLinkMode mode) {
        applyLinkMode(mode, isLinkedStackingEnabled());
    }

	public void applyLinkMode(ViewLinkMode mode, boolean active) {
		if (active) {
			// Enabling stacking first turns the 3-D cursor off. That call fires its own
			// ViewLinkChangeEvent if the cursor was on.
			setThreeDCursorEnabled(false);
		}
		if (mode == null) {
			// A null mode becomes AUTO, so linkMode is never null after this, which
			// persistLinkMode and the final trace rely on.
			mode = ViewLinkMode.AUTO_LINKED_STACKING;
		}
		ViewLinkMode oldMode = linkMode;
		linkMode = mode;
		boolean oldStacking = linkedStackingEnabled;
		linkedStackingEnabled = active;
		persistLinkMode();
		// Only a ViewingFrame gets refreshed views, a new aligner and the event; any other frame
		// just keeps the new state.
		if (frame instanceof ViewingFrame){
			refreshViews();
			viewerState = new SeriesStackAligner();
			// The cursor was already changed at the top, so the event reports the same old and new
			// cursor value.
			boolean oldThreeD = threeDCursorEnabled;
			frame.fireEvent(new ViewLinkChangeEvent((ViewingFrame)frame, 
					oldMode, 
					oldStacking, 
					mode, 
					linkedStackingEnabled, 
					threeDCursorEnabled, 
					oldThreeD));
		}
		StackingDebugLog.trace(linkMode.getShortDescription()+" is now "+ (linkedStackingEnabled ? "enabled." : "disabled."));
	}

    protected void persistLinkMode() {
        // The mode is stored by its action command, the string initLinkMode reads back through the
        // preference.
        frame.getSession().getWindowManager().storeLinkMode(linkMode.getActionCommand());
    }
    
    public ViewLinkMode getLinkMode(){
        return linkMode;
    }
    
    public boolean isLinkedStackingEnabled() {
        return this.linkedStackingEnabled;
    }

    public void toggleLinkedStacking() {
        setLinkedStacking(!isLinkedStackingEnabled());
    }

    public boolean isThreeDCursorEnabled(){
    	return threeDCursorEnabled;
    }

    public void setThreeDCursorEnabled(boolean threeDCursorEnabled) {
    	// Only manual stacking is dropped, and it is done by setting the field directly, so the
    	// mode is not persisted; auto linked stacking stays on alongside the cursor.
    	if (threeDCursorEnabled && isManualLinkedStacking()){
    		StackingDebugLog.trace("Disabling manual linked stacking because 3-D cursor is being enabled.");
    		this.linkedStackingEnabled = false;
			refreshViews();
    	}
    	
    	boolean oldThreeD = this.threeDCursorEnabled;
    	this.threeDCursorEnabled = threeDCursorEnabled;
    	if (frame instanceof ViewingFrame){
    		viewerState = new SeriesStackAligner();
    		// The event fires only when the cursor flag really changed, which is why the old value
    		// can be given as the negation of the new one; link mode and stacking appear unchanged
    		// in it.
    		if (oldThreeD != this.threeDCursorEnabled){
    			frame.fireEvent(new ViewLinkChangeEvent((ViewingFrame)frame, linkMode, linkedStackingEnabled, linkMode, linkedStackingEnabled, this.threeDCursorEnabled, !this.threeDCursorEnabled));
    		}
    	}
    }
    
    public boolean isAutoLinkedStacking(){
    	return isLinkedStackingEnabled() && getLinkMode() == ViewLinkMode.AUTO_LINKED_STACKING;
    }
    
    public boolean isManualLinkedStacking(){
    	return isLinkedStackingEnabled() && getLinkMode() == ViewLinkMode.MANUAL_LINKED_STACKING;
    }

    public boolean isCursorAnnotationsEnabled() {
        return cursorAnnotationsEnabled;
    }

    public void setCursorAnnotationsEnabled(boolean cursorAnnotationsEnabled) {
        this.cursorAnnotationsEnabled = cursorAnnotationsEnabled;
    }
    
    public void setViewAnnotationsEnabled(boolean viewAnnotationsEnabled) {
        this.viewAnnotationsEnabled = viewAnnotationsEnabled;
    }
    
    public boolean isViewAnnotationsEnabled(){
        return viewAnnotationsEnabled;
    }

    public final boolean addSeries(Series study) {
        // A null series yields false. Only series the frame reports as viewable by header are
        // added, and the return value is that viewable answer.
        if (study == null) {
            return false;
        }
        boolean viewable = frame.isViewableSeries(study.getHeader());
        if (viewable) {
            studyInfo.add(study);
        }
        return viewable;
    }

    public final ReferencedSeriesSet getStudyInfo() {
        return studyInfo;
    }

    public final Series findSeries(String seriesUID) {
        return studyInfo.getSeries(seriesUID);
    }

    public final boolean hasSeries(String seriesUID) {
        return findSeries(seriesUID) != null;
    }

    public final List<Series> getSeriesList() {
        // Read-only view over the list from the series set; callers cannot change the set through
        // it.
        return Collections.unmodifiableList(studyInfo.getAllSeries());
    }
    
    public final List<Patient> getStudyList(){
    	return studyInfo.getPatients();
    }
    
    public final List<Study> getEntryList(){
    	return studyInfo.getStudies();
    }

    public final void removeSeries(Series series) {
        studyInfo.remove(series);
    }

    public final void setSeries(Collection series) {
        // Keeps only the given series by delegating to removeAllExcept; clearSeries passes null as
        // the collection to keep.
        studyInfo.removeAllExcept(series);
    }
    
    public final void clearSeries() {
        studyInfo.removeAllExcept(null);
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    /**
     * Loaded once nothing holds the session pending.
     */
    public boolean isLoaded() {
        return !pending;
    }

    /**
     * Every frame's image menu offers the tool set the user chose.
     */
    public boolean isToolSetEnabled() {
        return true;
    }

    /**
     * No frame of this viewer runs a teaching-file training mode.
     */
    public boolean isTrainingModeActive() {
        return false;
    }

    public boolean isTiled() {
        return tiled;
    }

    public void setTiled(boolean tiled) {
        this.tiled = tiled;
    }

    public ImageTransformFactory getImageRefFactory() {
        return imageRefFactory;
    }

    public void setImageRefFactory(ImageTransformFactory imageRefFactory) {
        this.imageRefFactory = imageRefFactory;
    }

    public boolean isViewedStatusEnabled() {
        return viewedStatusEnabled;
    }

    public void setViewedStatusEnabled(boolean viewedStatusEnabled) {
        this.viewedStatusEnabled = viewedStatusEnabled;
    }

    public void enableThreeDCursor(boolean enabled) {
        setThreeDCursorEnabled(enabled);
    }

    /**
     * The mode is switched to AUTO whether stacking is being turned on or off.
     */
    public void setAutoLinkedStacking(boolean autoStackingOn) {
        applyLinkMode(ViewLinkMode.AUTO_LINKED_STACKING, autoStackingOn);	
    }

    private void refreshViews() {
        // Does nothing unless the frame is a ViewingFrame that already has its toolbar, menu bar
        // and viewing area. The toolbar controller is cast to ViewingMenuBar.
        if (!(frame instanceof ViewingFrame)){
            return;
        }
        ViewingFrame viewingFrame = (ViewingFrame)frame;
        LinkModeState toolbar = viewingFrame.getToolbar();
        ViewingMenuBar menuBar = (ViewingMenuBar)viewingFrame.getToolbarController();
        ViewingArea viewingArea = viewingFrame.getViewingArea();
        if (toolbar == null || menuBar == null || viewingArea == null){
            return;
        }
        toolbar.applyLinkMode(getLinkMode(), isLinkedStackingEnabled());
        menuBar.setViewLinkMode(getLinkMode());
        viewingArea.toggleAllOverlays();
    }

    /**
     * The shortcut never turns stacking off; it cycles: off becomes on with the current mode (AUTO
     * if none), AUTO on becomes MANUAL on, MANUAL on becomes AUTO on. For example, two presses
     * from AUTO enabled give MANUAL then AUTO.
     */
    public void handleShortcutKey() {
        String message = "Shortcut key pressed. ";
        if (getLinkMode() == null || !isLinkedStackingEnabled()) {
            StackingDebugLog.trace(message + "Linked stacking is currently disabled, enabling it.");
            toggleLinkedStacking();
        }else {
            if (getLinkMode() == ViewLinkMode.AUTO_LINKED_STACKING){
                StackingDebugLog.trace(message + "Switching linked stacking mode from Auto to Manual and enabling it.");
                applyLinkMode(ViewLinkMode.MANUAL_LINKED_STACKING, true);
            } else {
                StackingDebugLog.trace(message + "Switching linked stacking mode from Manual to Auto and enabling it.");
                applyLinkMode(ViewLinkMode.AUTO_LINKED_STACKING, true);
            }
        }
    }

    public ShutterHandler getHandler() {
        return eventHandler;
    }
    
    
    public SeriesStackAligner getViewerState(){
    	return viewerState;
    }

    public boolean hasSpineLabel() {
        // Needs cursor annotations enabled, a selected series view, and that view's series source
        // selected.
        if (!cursorAnnotationsEnabled) {
            return false;
        }
        SeriesView seriesView = frame.getViewingArea().getSelectedSeriesView();
        if (seriesView == null) {
            return false;
        }
        return seriesView.getSeriesSource().isSelected();
    }

    public boolean hasCursorAnnotation(){
        // Same gate as hasSpineLabel, but the last test is whether the selected view is visible;
        // the ImageViewChangeEvent listener feeds this into interactive layout.
        if (!cursorAnnotationsEnabled) {
            return false;
        }
        SeriesView seriesView = frame.getViewingArea().getSelectedSeriesView();
        if (seriesView == null) {
            return false;
        }
        return seriesView.isVisible();
    }

    public void setSpineLabels(SpineLabelingState labels) {
        // Labels are registered with the registry, and getSpineLabels looks them up by frame of
        // reference.
        spineLabeler.register(labels);
    }

    public SpineLabelingState getSpineLabels(FrameOfReference frameOfRef) {
        return spineLabeler.findEntry(frameOfRef);
    }

    public void clearSpineLabels() {
        spineLabeler.clearAll();
    }
    
    public void refreshSpineLabels(FrameOfReference imageor) {
        // Drops only the entry registered for that frame of reference; clearSpineLabels drops all.
        spineLabeler.unregister(imageor);
    }

    public void putAttachment(Object key, ValueSource source) {
        attachments.put(key, source);
    }

    public Map<Object, ValueSource> getAttachments() {
        // Read-only view, so attachments put later are still visible through it.
        return Collections.unmodifiableMap(attachments);
    }

    public void reset() {
        // Turns linked stacking off but keeps the mode, publishes a SessionEventStub on the
        // frame's event bus, then clears all spine labels.
        setLinkedStacking(false);
        frame.getEventBus().publish(new SessionEventStub());
        clearSpineLabels();
    }

}
