/*
 * Owns the Swing actions for image enhancement and keeps their selection state in step with the
 * current view's DisplayParameters. One handler serves every action and calls setFilter. That
 * method applies the filter to the active parameters, remembers non-identity filters per
 * parameters object, and calls updateSelection to mark the matching filter action selected and set
 * the toggle action's selected state. The last chosen filter is persisted through
 * ImageEnhancementPreferences and restored at construction.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Handler.BaseActionHandler;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeManager;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.util.imageenhancement.ImageEnhancementFilter;
import com.syrobex.lib.rendering.util.imageenhancement.ImageEnhancementUtils;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ImageEnhancementActions {

	public static final ImageEnhancementFilter SHARPEN = ImageEnhancementUtils.SHARPEN_FILTER;

	final Supplier<ImageView> imageViewSupplier;
	private final Supplier<LinkModeState> ownerSupplier;
	final ImageEnhancementPreferences preferenceStore;

	private final Action toggleAction;
	private final Action cycleAction;
	private final Action clearAction;
	private final List<Action> filterActions;

	final Map<String, ImageEnhancementFilter> filtersById;

	/**
	 * Last non-identity filter per DisplayParameters; weak keys let entries go once a parameters
	 * object is no longer referenced elsewhere.
	 */
	private final WeakHashMap<DisplayParameters, ImageEnhancementFilter> filterByParameters;

	public ImageEnhancementActions(ViewingFrame viewingFrame) {
		this(viewingFrame::createAction,
			() -> viewingFrame.getSession().getWindowManager().getPreferenceNode("/Gui/Tools"),
			viewingFrame::getCurrentImageView,
			viewingFrame::getToolbar);
	}

	@VisibleForTesting
	protected ImageEnhancementActions(
		BiFunction<String, BaseActionHandler, Action> actionFactory,
		Supplier<PreferenceNodeManager> preferenceStore,
		Supplier<ImageView> viewSupplier,
		Supplier<LinkModeState> ownerSupplier) {
		imageViewSupplier = viewSupplier;
		this.ownerSupplier = ownerSupplier;
		this.preferenceStore = new ImageEnhancementPreferences(this, preferenceStore.get());

		ImageEnhancementActionHandler handler = new ImageEnhancementActionHandler(this);

		// The toggle action is not registered through actionFactory; it forwards events to the
		// handler and takes its properties from the selected filter action in updateSelection.
		this.toggleAction = createAction(handler);
		this.cycleAction = actionFactory.apply(ImageEnhancementFeature.CYCLE_ACTION.getActionId(), handler);
		this.clearAction = actionFactory.apply(ImageEnhancementFeature.CLEAR_ACTION.getActionId(), handler);
		this.filterActions = createFilterActions(actionFactory, handler);

		this.filtersById = indexFilters();
		this.filterByParameters = new WeakHashMap<>();

		// ImageEnhancementPreferences reads filtersById through this owner, so loading must wait
		// until indexFilters has run; restoring is therefore the final step.
		restoreLastFilter();
	}

	private Action createAction(ImageEnhancementActionHandler handler) {
		return new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				handler.handle(e);
			}
		};
	}

	public void restoreLastFilter() {
		updateSelection(preferenceStore.loadLastFilter());
	}

	public void setFilter(ImageEnhancementFilter filter) {
		Optional<DisplayParameters> parameters = getActiveParameters();
		// Without a view or display parameters nothing changes, not even the selection.
		if (!parameters.isPresent()) {
			return;
		}

		DisplayParameters activeParameters = parameters.get();
		activeParameters.setImageEnhancement(filter);
		DebugUtilities.printTrace("Image Enhancement: setting filter to " + filter.getId());

		// IDENTITY is never stored, so clearing keeps the previous filter in the map and the
		// dropdown still shows it as selected.
		if (filter != ImageEnhancementUtils.IDENTITY) {
			filterByParameters.put(activeParameters, filter);
		}

		// Example: after clearing a view that had CLAHE, CLAHE stays selected from the map; a view
		// never filtered falls back to the saved preference.
		updateSelection(filterByParameters.getOrDefault(activeParameters, preferenceStore.loadLastFilter()));
	}

	private void updateSelection(ImageEnhancementFilter filter) {
		for (Action action : filterActions) {
			// Ids are compared by reference, not with equals.
			if (action.getValue(Action.ACTION_COMMAND_KEY) == filter.getId()) {
				action.putValue(Action.SELECTED_KEY, true);
				ActionBuilder.copyActionProperties(action, toggleAction);

				// ownerSupplier may return null, in which case icon sizes are not updated.
				LinkModeState owner = ownerSupplier.get();
				if (owner != null) {
					owner.updateIconSizes();
				}
			}
			else {
				action.putValue(Action.SELECTED_KEY, false);
			}
		}

		if (getActiveParameters().isPresent()) {
			// The toggle's selected state follows the active filter, not the dropdown: it is false
			// after clearing even though a filter action stays selected.
			boolean enabled = getActiveParameters().get().getImageEnhancement() != ImageEnhancementUtils.IDENTITY;
			toggleAction.putValue(Action.SELECTED_KEY, enabled);
		}
	}

	private static List<Action> createFilterActions(
		BiFunction<String, BaseActionHandler, Action> registrar,
		ImageEnhancementActionHandler handler) {
		return ImageEnhancementFeature.FILTERS.stream()
			.map(filter -> registrar.apply(filter.getId(), handler)).collect(Collectors.toList());
	}

	private static Map<String, ImageEnhancementFilter> indexFilters() {
		return ImageEnhancementFeature.FILTERS.stream()
			.collect(Collectors.toMap(ImageEnhancementFilter::getId, Function.identity()));
	}

	public Action getToggleAction() {
		return toggleAction;
	}

	public Action getCycleAction() {
		return cycleAction;
	}

	public Action getClearAction() {
		return clearAction;
	}

	public List<Action> getFilterActions() {
		return filterActions;
	}

	public void setEnabled(boolean enabled) {
		toggleAction.setEnabled(enabled);
		cycleAction.setEnabled(enabled);
		clearAction.setEnabled(enabled);
		for (Action action : filterActions) {
			action.setEnabled(enabled);
		}
	}

	/**
	 * Empty when there is no current view or the view has no display parameters.
	 */
	final Optional<DisplayParameters> getActiveParameters() {
		ImageView view = imageViewSupplier.get();
		if (view == null) {
			return Optional.empty();
		}

		return Optional.ofNullable(view.getDisplayParameters());
	}
}
