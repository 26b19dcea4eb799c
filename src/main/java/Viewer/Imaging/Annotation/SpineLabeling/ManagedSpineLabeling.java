/*
 * Reacts to label change events by updating the owner's label store and telling each of the
 * owner's view controllers. Deselecting a label removes it and may put the owner back into
 * automatic ordering. Moving a label updates its stored position. All state is read from the
 * owner.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import com.syrobex.lib.imaging.transform.Coordinate4D;

import java.util.Collection;

public class ManagedSpineLabeling<T extends SpineLabelingBase> implements SpineLabelChangeListener {
	
	private final T owner;
	
	public ManagedSpineLabeling(T owner) {
		this.owner = owner;
	}
	
	protected T getOwner() {
		return owner;
	}
	
	@Override
	public void onLabelSelected(SpineSchemeLabel label) {
		// removeLabel returns false for a label that was not stored, so views hear only of real
		// removals, while ordering is re-checked either way.
		if (getLabelList().removeLabel(label)) {
			notifyRemoved(label);
		}
		
		updateOrdering();
	}
	
	private void notifyRemoved(SpineSchemeLabel label) {
		for (SpineLabelingController<?,?> view : getViews()) {
			view.moveAnnotation(label);
		}
	}
	
	protected Collection<? extends SpineLabelingController<?,?>> getViews() {
		return owner.getLabelViews().values();
	}
	
	private SpineLabelStore getLabelList() {
		return owner.getLabelList();
	}

	private void updateOrdering() {
		// reset ordering when at most one label remains or ordering is automatic
		if ((getLabelList().getLabelCount() > 1) && (owner.getCurrentOrder() != LabelingOrder.AUTO)) {
			return;
		}
		
		// Setting AUTO resets the owner's order tracker, which is then reseeded from the last
		// remaining label.
		owner.setLabelingOrder(LabelingOrder.AUTO);
		
		SpineSchemeLabel label = getLabelList().getLastLabel();
		if (label != SpineLabelingScheme.NO_LABEL) {
			Coordinate4D location = getLabelList().getPosition(label);
			owner.getLabelListRef().trackOrder(label, location);
		}
		
		owner.notifyOrderChanged();
	}

	@Override
	public void onLabelMoved(SpineSchemeLabel label, Coordinate4D location) {
		// updatePosition ignores labels not already stored, yet views are notified regardless.
		getLabelList().updatePosition(label, location);
		
		notifyChanged(label);
	}
	
	protected void notifyChanged(SpineSchemeLabel label) {
		for (SpineLabelingController<?,?> view : getViews()) {
			view.removeAnnotation(label);
		}
	}
}
