/*
 * Restores a saved arrangement. Every slot is reset first. Then each non-null element, cast to a
 * restore state, supplies the state for the slot at the same position. The slots are changed in
 * place and the same layout object is returned.
 */
package Viewer.Gui.ViewingArea.VirtualMonitor;

import Viewer.Gui.ViewingArea.GridSlot;
import Viewer.Gui.ViewingArea.ViewingAreaMarker;
import Viewer.Gui.ViewingArea.ViewingGridElementRestoreState;

import com.google.common.base.Preconditions;

import java.util.List;

final class AssignViewsOperation extends BaseLayoutOperation {
	final List elements;

	AssignViewsOperation(final LayoutOperation.LayoutOperationChangeType changeType, final List elements) {
		super(changeType);
		this.elements = elements;
	}

	@Override
	public MonitorGridLayout apply(final MonitorGridLayout layout, final MonitorContext context) {
		final List<GridSlot> views = VirtualMonitorUtils.flattenViews(layout.getElements());
		// Sizes must match so that positions pair one to one; a mismatch throws
		// IllegalArgumentException before any slot is reset.
		Preconditions.checkArgument(views.size() == elements.size());
		for (final GridSlot view : views) {
			view.reset();
		}

		int index = 0;
		for (final ViewingAreaMarker element : (List<ViewingAreaMarker>) elements) {
			// A null entry leaves its slot in the reset state, but the index still advances so
			// later entries stay aligned.
			if (element != null) {
				final ViewingGridElementRestoreState state = (ViewingGridElementRestoreState) element;
				views.get(index).setElementState(state.getRestoredElement());
			}
			++index;
		}

		return layout;
	}
}
