/*
 * For each viewer frame, keeps a checkbox action, a stored preference and a transform cache in
 * step. The constructor seeds the action from the preference, hands the cache to a DICOM search
 * that fills it, and copies the preference back into the action on preference changes. Clicking
 * the action writes the preference and repaints the viewing area. Image views get an overlay value
 * that reports whether a transform exists to their dataset.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Event.PreferenceChangedEvent;
import Viewer.Feature.FeatureMenuType;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Handler.BaseActionHandler;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.Overlay;
import Viewer.Util.Log;
import Viewer.Util.ValueSource;

import com.syrobex.lib.guiutilities.actions.ActionHandler;
import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.event.ActionEvent;
import java.util.EventObject;

import javax.swing.Action;

/**
 * This frame extender manages the registration data action on the frame.
 * It registers a search for registration data that fills the transform cache.
 *
 * While the registration action is deselected, no transforms are handed out.
 */
public class RegistrationDataFrameExtender extends FrameExtender {

	final Action registrationAction;
	private final TransformCache transformCache;
	private final EventListener<PreferenceChangedEvent> registrationListener;
	final PreferenceNodeInterface preferences;

	RegistrationDataFrameExtender(ViewingFrame frame, PreferenceNodeInterface preferences) {
		super(frame.getSession());
        // Must be set before createAction, which reads the stored preference to seed the selected
        // state.
        this.preferences = preferences;
		this.registrationAction = createAction(frame);
		this.transformCache = new TransformCache();
		// The search shares this cache instance, so transforms it adds become visible to
		// getTransform.
		frame.addDicomSearch(new RegistrationDataSearch(transformCache));
		this.registrationListener = createSelectionListener();
		frame.addListener(PreferenceChangedEvent.class, registrationListener);
	}

	private EventListener<PreferenceChangedEvent> createSelectionListener() {
		return new EventListener<PreferenceChangedEvent>() {

			public void onRegistrationEvent(PreferenceChangedEvent object) {
				boolean isSelected = RegistrationDataPreferences.getUseRegistrationData(preferences);
				// Copies the stored preference into the action on every preference change event,
				// whichever preference changed.
				registrationAction.putValue(Action.SELECTED_KEY, isSelected);
			}

			@Override
			public void eventReceived(PreferenceChangedEvent object) {
				onRegistrationEvent(object);
			}
		};
	}

	private Action createAction(final ViewingFrame frame) {
		Action action = frame.createAction(RegistrationDataFeature.USE_REGISTRATION_DATA_KEY, createActionHandler(frame));
		action.putValue(Action.SELECTED_KEY, RegistrationDataPreferences.getUseRegistrationData(preferences));
		return action;
	}

	private ActionHandler createActionHandler(final ViewingFrame frame) {
		return new BaseActionHandler() {
			@Override
			public void executeAction(final ActionEvent event) {
				// Reads the action's current selected state and persists it, then repaints so
				// views and indicators reflect the new setting.
				boolean enable = isSelected();
				RegistrationDataPreferences.setUseRegistrationData(enable, preferences);
				frame.getViewingArea().repaintPanel();
			}

		};
	}

	final boolean isSelected() {
		// Unboxes SELECTED_KEY, which createAction sets while the constructor runs.
		return (boolean) registrationAction.getValue(Action.SELECTED_KEY);
	}

	SpatialTransform getTransform(FrameOfReference src, FrameOfReference dest) {
		// A deselected action hides all cached transforms without clearing them, so selecting it
		// again makes them available.
		if (!isSelected()) {
			return null;
		}
		return transformCache.getTransform(src, dest);
	}

	@Override
	public boolean extendMenu(MenuType type, MinimalMenuInterface mmi) {
		// Only the registration menu receives the checkbox; returning false for other menu types
		// reports that nothing was added.
		if (type != FeatureMenuType.REGISTRATION) {
			return false;
		}
		mmi.add(createCheckBoxMenuItem(registrationAction));
		return true;
	}

	@Override
	public void extendImageView(final ImageView view) {
		Overlay overlay = view.getOverlay();
		// Without an overlay there is nowhere to register the indicator, so the view only logs a
		// warning.
		if (overlay == null) {
			Log.warning("Cannot add value data provider for RegistrationDataIndicator");
			return;
		}
		overlay.putValueSource("RegistrationDataIndicatorProviderKey", createValueProvider(view));
	}

	private ValueSource<Boolean> createValueProvider(final ImageView view) {
		return new ValueSource<Boolean>() {
			// Walks from the view to its series view, that series view's viewing area, the area's
			// selected series view and that view's dataset; any null link yields false. The
			// transform is looked up from the selected series' frame of reference to this view's,
			// so the answer follows the current selection and the on/off action at each call.
			public Boolean isRegistrationAvailable() {
				ImageDataset thisViewsDataset = view.getDataset();
				if (thisViewsDataset == null) {
					return false;
				}
				SeriesView selectedSeriesView = view.getViewingArea();
				if (selectedSeriesView == null) {
					return false;
				}
				ViewingArea viewingArea = selectedSeriesView.getViewingArea();
				if (viewingArea == null) {
					return false;
				}
				SeriesView seriesView = viewingArea.getSelectedSeriesView();
				if (seriesView == null) {
					return false;
				}
				ImageDataset seriesDataset = seriesView.getDataset();
				if (seriesDataset == null) {
					return false;
				}
				FrameOfReference selectedFOR = seriesDataset.getFrameOfReference();
				FrameOfReference thisViewsFOR = thisViewsDataset.getFrameOfReference();

				SpatialTransform transform = getTransform(selectedFOR, thisViewsFOR);
				return transform != null;
			}

			@Override
			public boolean isValueAvailable() {
				// The value is computed afresh on each getValue call, so it is always reported as
				// available.
				return true;
			}

			@Override
			public Boolean getValue() {
				return isRegistrationAvailable();
			}
		};
	}
}
