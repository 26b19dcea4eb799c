/*
 * Drives interactive spine labeling for one frame of reference. A position from the user becomes
 * the next scheme label, which the subclass stores and which is pushed to one controller per
 * series view. Label choice depends on the stored labels, the session's saved default label and a
 * labeling order that starts as AUTO and becomes fixed once the order tracker returns another
 * order. Subclasses supply the label store, the listener and the view map; activate registers the
 * event listeners and seeds the tracker. Switching schemes remaps the stored labels, and the sole
 * stored label is saved to the session as the default.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import Viewer.Event.GridIndexEvent;
import Viewer.Event.StringSourceEvent;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;

import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class SpineLabelingBase {
	
	// abstract methods
	public abstract SpineLabelStore getLabelList();
	public abstract void resetLabeling();
	protected abstract void applyLabel(SpineSchemeLabel label, Coordinate4D location);
	public abstract SpineLabelChangeListener getLabelListener();
	protected abstract Map<SeriesView, ? extends SpineLabelingController<?, ?>> getLabelViews();
	protected abstract SpineLabelingController<?, ?> createView(SeriesView view);
	
	/**
	 * Package-private so the event listener can reach the session through it.
	 */
	final AbstractMainframe mainframe;
	
	private final FrameOfReference frameOfReference;
	private final SpineLabelingEventListener eventListener;
    private final SpineLabelListener labelingHelper;
    /**
     * Order tracker, distinct from the label store returned by getLabelList; ManagedSpineLabeling
     * reaches it through getLabelListRef.
     */
    private final LabelOrderTracker labelList;
    
    private LabelingOrder labelingOrder;
    private SpineLabelingScheme<?> labelingScheme;
	private final SpineLabelingCallback callback;
    
    public SpineLabelingBase(AbstractMainframe mainframe, FrameOfReference frameOfReference, SpineLabelingCallback callback, 
			            LabelingOrder labelingOrder, SpineLabelingScheme<? extends SpineSchemeLabel> labelingScheme) {
		
		this.frameOfReference = frameOfReference;
		this.mainframe = mainframe;
		this.callback = callback;
		this.labelingOrder = labelingOrder;
		this.labelingScheme = labelingScheme;
		
		eventListener = new SpineLabelingEventListener(this);
		labelingHelper = new SpineLabelMenuPresenter(this);
		labelList = new LabelOrderTracker(this);
    }
    
    protected void activate() {
        registerListeners();
        
        //track ordering of labels
        if (getLabelList().getLabelCount() > 0) {
        	SpineSchemeLabel label = getLabelList().getLastLabel();
        	labelList.trackOrder(label, getLabelList().getPosition(label));
        }
		updateAllViews();
    }
	
	protected AbstractMainframe getMainframe() {
		return mainframe;
	}
	
	protected SpineLabelingCallback getCallback() {
		return callback;
	}
	
	public FrameOfReference getFrameOfReference() {
		return frameOfReference;
	}

	public SpineLabelingScheme<? extends SpineSchemeLabel> getLabelingScheme() {
		return (SpineLabelingScheme<? extends SpineSchemeLabel>)labelingScheme;
	}

	public void setLabeler(Coordinate4D position) {
		// Chooses a label, lets the subclass store it, adds it to every view, saves it as the
		// default when it is the only label, and fires onChanged once two or more labels exist.
		SpineSchemeLabel spineLabel = findLabel(position);
		if (spineLabel == SpineLabelingScheme.NO_LABEL) {
			return; //no label available
		}
		   
		applyLabel(spineLabel, position);
		   
		for (SpineLabelingController<?, ?> view : getLabelViews().values()) {
			view.addAnnotation(spineLabel);
		}
		
		onLabelChanged(spineLabel);
		
		if (getLabelList().getLabelCount() > 1) {
			getCallback().onChanged();
		} 
	}
	
	public void setLabelingOrder(LabelingOrder order) {
		this.labelingOrder = order;
		if (this.labelingOrder == LabelingOrder.AUTO) {
			// Leaving a fixed order clears whatever the tracker had gathered.
			labelList.reset();
		}
	}
	
	protected void notifyOrderChanged() {
		callback.onOrderChanged(labelingOrder);
	}
	
	public SpineLabelListener getLabelingHelper() {
		return labelingHelper;
	}
	
	public SpineLabelingScheme<? extends SpineSchemeLabel> getCurrentScheme() {
		return (SpineLabelingScheme<? extends SpineSchemeLabel>)this.labelingScheme;
	}
	
	public void setLabelingScheme(SpineLabelingScheme<?> newScheme) {
		if (newScheme == this.labelingScheme) {
			return;
		}
		
		// A snapshot, so deselecting labels inside the loop does not shift the indices that pair
		// old and new labels.
		ImmutableList<SpineSchemeLabel> previousLabels = getLabelList().getLabels();
		
		ImmutableList<SpineSchemeLabel> newLabels = SpineLabelingScheme.mapLabels(previousLabels, 
				(SpineLabelingScheme<? extends SpineSchemeLabel>)this.labelingScheme, 
				(SpineLabelingScheme<? extends SpineSchemeLabel>)newScheme);
	
		// The i-th new label is paired with the i-th previous label; a NO_LABEL entry means the
		// old label has no counterpart and is deselected instead of swapped.
		for (int i = 0; i < newLabels.size(); ++i) {
			if (newLabels.get(i) == SpineLabelingScheme.NO_LABEL) {
				//no mapping exists for this label - deselect
				getLabelListener().onLabelSelected(previousLabels.get(i));
			} else {
				swapLabel(newLabels.get(i), previousLabels.get(i));
			}
		}
		
		// Assigned only after remapping; the first new label, or null when none were stored, is
		// then passed to onLabelChanged, which saves it only if exactly one label remains.
		this.labelingScheme = newScheme;
		onLabelChanged(newLabels.isEmpty() ? null : newLabels.get(0) );
	}
	
	protected SpineSchemeLabel findLabel(Coordinate4D position) {
		
		SpineSchemeLabel spineLabel = chooseLabel();
		
		if (spineLabel == SpineLabelingScheme.NO_LABEL) {
			return spineLabel; //no label available
		}
		
		// In AUTO the tracker sees each candidate placement. When it returns a fixed order, the
		// label is chosen again using that order. If none exists in that direction, the order
		// reverts to AUTO and nothing is placed. Otherwise listeners hear of the new order and the
		// tracker is cleared.
		if (labelingOrder == LabelingOrder.AUTO) {
			labelingOrder = labelList.trackOrder(spineLabel, position);
		
			if (labelingOrder != LabelingOrder.AUTO) {
				spineLabel = chooseLabel();
				if (spineLabel == SpineLabelingScheme.NO_LABEL) {
					labelingOrder = LabelingOrder.AUTO;
					return spineLabel;
				}
				
				notifyOrderChanged();
				labelList.reset();
			}
		}
		
		return spineLabel;
	}
	
	private SpineSchemeLabel chooseLabel() {
		// An empty store falls back to the session's saved default, used only when the saved
		// scheme is this same scheme instance and it contains the saved label name; otherwise
		// selection continues below.
		if (getLabelList().isEmpty()) {
			//use default label
			
			String schemeName = SpineLabelSettings.of(mainframe.getSession()).getSchemeName();
			String labelName = SpineLabelSettings.of(mainframe.getSession()).getLabelName();
			
			if ((labelingScheme == SpineLabelingScheme.schemeForName(schemeName)) && labelingScheme.containsLabelName(labelName)) {
				return labelingScheme.parseLabel(labelName);
			}
		}
		
		ImmutableList<SpineSchemeLabel> labels = getLabelList().getLabels();
		
		// Two or more labels with the order still AUTO means no label is offered.
		if ((labels.size() > 1) && (labelingOrder == LabelingOrder.AUTO)) {
			return SpineLabelingScheme.NO_LABEL;
		}
		
		// Steps from the last stored label in the current order, skipping labels already stored.
		// For example, with stored [B, A] and order A→B→C, stepping from A skips B and returns C.
		// The loop ends at NO_LABEL when the scheme runs out.
		SpineSchemeLabel spineLabel = labelingScheme.getAdjacentLabel(getLabelList().getLastLabel(), labelingOrder);
		while ((spineLabel != SpineLabelingScheme.NO_LABEL) && labels.contains(spineLabel)) {
			spineLabel = labelingScheme.getAdjacentLabel(spineLabel, labelingOrder);
		}
		
		return spineLabel;
	}
	
	protected void onLabelChanged(SpineSchemeLabel label) {
		// Only a sole label becomes the session default that chooseLabel uses for an empty store.
		if (getLabelList().getLabelCount() == 1 ) {
			if (label != null) {
				SpineLabelSettings.of(mainframe.getSession()).saveLabel(labelingScheme.getName(), label.getName());
			}
		}
	}
	
	/**
	 * Return list of possible labels remaining when 'currentLabel' is disregarded
	 */
	ImmutableList<SpineSchemeLabel> findOtherLabels(SpineSchemeLabel currentLabel) {
		ImmutableList<SpineSchemeLabel> existing = getLabelList().getLabels();
		
		// currentLabel is dropped from the taken set so the scheme treats it as free, then removed
		// from the result, leaving the labels it could be changed to.
		Set<SpineSchemeLabel> labels = Sets.newHashSet(existing);
		labels.remove(currentLabel);
		
		List<SpineSchemeLabel> remaining = Lists.newArrayList(labelingScheme.getRemainingLabels(ImmutableSet.copyOf(labels)));
		remaining.remove(currentLabel);
		
		return ImmutableList.copyOf(remaining);
	}
	
	final void updateAllViews() {
		if (mainframe.getViewingArea() == null) {
			//no viewing area to update
			return;
		}
		
		for (SeriesView seriesView : mainframe.getViewingArea().getSeriesViews()) {
			if (seriesView != null) {
				updateView(seriesView);
			}
			}
	}
		
	/**
	 * Make sure specified view is labeled, if appropriate.
	 */
	public void updateView(SeriesView seriesView) {
		ImageDataset dataset = seriesView.getDisplayedDataset().getSeries(); 
		
		// A view loses its controller when its series is active, read-only, empty or detached, or
		// when its current image lies in another frame of reference, compared by identity.
		if (dataset.isActive() || dataset.isReadOnly() || dataset.getImages().size() < 1 ||
				seriesView.isDetached()) {
			getLabelViews().remove(seriesView);
		} else {
			ImageId currentImage = dataset.getCurrentImage();
			FrameOfReference imageFrame = dataset.getImageParameters(currentImage).getFrameOfReference();
			if (frameOfReference == imageFrame) {
				refreshView(seriesView);
			} else {
				getLabelViews().remove(seriesView);
			}
		}
	}
		
	private void refreshView(SeriesView seriesView) {
		SpineLabelingController<?, ?> guide = getLabelViews().get(seriesView);
		// With no mapped controller, one comes from the subclass's createView before being
		// updated.
		if (guide == null) {
			guide = createView(seriesView);
		}
			
		guide.update();
	}
		
	public void swapLabel(SpineSchemeLabel newLabel, SpineSchemeLabel oldLabel) {
		getLabelList().replaceLabel(newLabel, oldLabel);
		
		// The tracker follows label identities only while the order is still AUTO.
		if (labelingOrder == LabelingOrder.AUTO) {
			labelList.replaceLabel(newLabel, oldLabel);
		}
		
		for (SpineLabelingController<?,?> viewType : getLabelViews().values()) {
			viewType.replaceAnnotation(newLabel, oldLabel);
		}
		
		onLabelChanged(newLabel);
	}
	
	protected void registerListeners() {
		mainframe.addListener(StringSourceEvent.class, eventListener);
		mainframe.addListener(GridIndexEvent.class, eventListener);
	}
	
	public void unregisterListeners() {
		mainframe.removeListener(StringSourceEvent.class, eventListener);
		mainframe.removeListener(GridIndexEvent.class, eventListener);
		
		// Each label is deselected through the subclass listener while iterating a snapshot, so
		// removal during the loop is allowed; views are cleared last.
		for (SpineSchemeLabel label : getLabelList().getLabels()) {
			getLabelListener().onLabelSelected(label);
		}
		
		getLabelViews().clear();
	}
	
	public boolean isLabelingEnabled() {
		return SpineLabelSettings.of(mainframe.getSession()).isLabelingEnabled();
	}
	
	public void setLabelingEnabled(boolean enabled) {
		SpineLabelSettings.of(mainframe.getSession()).setLabelingEnabled(enabled);
		notifyConfigChanged();
	}
	
	private void notifyConfigChanged() {
		// invokeLater runs the task on the Swing event thread after the current event completes.
		javax.swing.SwingUtilities.invokeLater(new ConfigChangeTask(this));
	}
	
	LabelOrderTracker getLabelListRef() {
		return labelList;
	}
	
	LabelingOrder getCurrentOrder() {
		return labelingOrder;
	}
}
