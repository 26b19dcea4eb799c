/*
 * Hooks every image view of a frame. Each time a tomosynthesis view's slider is built, its stack
 * is positioned once by preference and a new cine player is registered for the auto stacking
 * control. Views without a dataset, and views that are not tomosynthesis, get an empty extension.
 * The toggle action looks up the current view among those given a player. Navigation passes to the
 * tomosynthesis utilities through one view info manager shared by all three navigation actions.
 * The weak sets let views and datasets be collected once nothing else refers to them.
 */
package com.syrobex.viewer.mammotomo;

import MelvaVo.CineModel;
import MelvaVo.ImageViewSliceController;

import Viewer.Feature.FeatureExtender;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Layout.MammographyViewInfoManager;
import Viewer.Layout.TomosynthesisUtils;
import Viewer.Layout.TomosynthesisUtils.NavigationDirection;

import XmlSchema.ViewerLayoutProtocol.InitialCursorLocation;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewInspector;
import com.syrobex.viewer.mammotomo.MammoStackingDirections.MammoStackingDirection;

import java.util.Collections;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Gives each tomosynthesis view of a viewing frame an auto stacking button beside its slider, and
 * shows its stack from the end that the stacking direction preference of its view asks for. The
 * toggle action plays or stops the current view; the next, previous and 2D/3D actions show the
 * neighbouring view of the current tomosynthesis view among those of the study and its priors.
 */
class TomosynthesisStackingExtender extends FrameExtender {

    /**
     * An extender that overrides nothing, returned where a view needs no extra controls.
     */
    private static final FeatureExtender NO_EXTENSION = new FeatureExtender() {
    };

    private final ViewingFrame frame;
    private final MammoTomoPreferences preferences;
    /**
     * Holds the player registered for each view, so that the toggle action can reach it later.
     */
    private final ImageViewStreamRegistry registry = new ImageViewStreamRegistry();
    /** The views that have a player in the registry. */
    private final Set<ImageView> playerViews = Collections.newSetFromMap(new WeakHashMap<ImageView, Boolean>());
    /** The stacks already put at their preferred start, so a rebuilt slider does not move them again. */
    private final Set<ImageDataset> positionedStacks = Collections.newSetFromMap(new WeakHashMap<ImageDataset, Boolean>());

    TomosynthesisStackingExtender(ViewingFrame frame, MammoTomoPreferences preferences) {
        super(frame.getSession());
        this.frame = frame;
        this.preferences = preferences;
        frame.createAction(MammoTomoFeature.TOGGLE_AUTO_STACKING_ID, event -> toggleCurrentView());
        // Created once and captured by all three navigation actions.
        MammographyViewInfoManager viewInfos = new MammographyViewInfoManager(frame);
        frame.createAction(MammoTomoFeature.NEXT_VIEW_ID, event -> navigate(viewInfos,
                com.google.common.base.Optional.of(NavigationDirection.Next)));
        frame.createAction(MammoTomoFeature.PREVIOUS_VIEW_ID, event -> navigate(viewInfos,
                com.google.common.base.Optional.of(NavigationDirection.Previous)));
        frame.createAction(MammoTomoFeature.TOGGLE_2D_3D_ID, event -> navigate(viewInfos,
                com.google.common.base.Optional.<NavigationDirection>absent()));
    }

    /**
     * Shows the neighbouring view of the current one among the mammography views of the current
     * study and its priors; without a direction, the following one (2D and 3D in turn).
     */
    private void navigate(MammographyViewInfoManager viewInfos,
            com.google.common.base.Optional<NavigationDirection> direction) {
        // With no view info cache yet, the action does nothing.
        if (viewInfos.getViewInfoCache() != null) {
            TomosynthesisUtils.navigateTomosynthesis(frame, direction, viewInfos.getStudyNames(),
                    viewInfos.getViewInfoCache());
        }
    }

    @Override
    public void extendImageView(ImageView imageView) {
        imageView.addFeatureProvider(() -> createExtension(imageView));
    }

    /**
     * Called each time the view's slider is built, so it follows what the view shows then.
     */
    FeatureExtender createExtension(ImageView view) {
        // Checked before positioning, which reads the dataset's header and images.
        if (view.getDataset() == null || !MammoTomoFeature.isTomosynthesisView(view)) {
            return NO_EXTENSION;
        }
        // Runs before the player exists; positionStack itself skips stacks it has already handled.
        positionStack(view);
        CineModel player = StackingDirectionsViewerFactory.createViewer(new ImageViewSliceController(view),
                preferences.getFrameRatePreferences());
        // A new player is created and registered on every slider rebuild of this view.
        registry.register(view, view.getEventStream(), player);
        // Marks the view as having a player, which the toggle action checks before it calls the
        // registry.
        playerViews.add(view);
        return new AutoStackingFeatureHook(AutoStackingControlFactory.create(player));
    }

    private void toggleCurrentView() {
        ImageView view = frame.getCurrentImageView();
        // If there is no current view, or the current view never got a player, the toggle does
        // nothing.
        if (view != null && playerViews.contains(view)) {
            registry.toggle(view);
        }
    }

    /**
     * A stack whose direction, or whose view's preference, is unknown stays where it is.
     */
    private void positionStack(ImageView view) {
        ImageDataset dataset = view.getDataset();
        // Set.add returns false for a dataset already in the set, so each stack is positioned only
        // once while it stays there.
        if (!positionedStacks.add(dataset)) {
            return;
        }
        MammographyView mammographyView = MammographyViewInspector.getMammographyView(
                dataset.getSeriesHeader().getValueAccessor(dataset.getCurrentImage()), false);
        // A view that TomoStackViewCode does not list has no preference, so its stack is left
        // alone.
        Optional<TomoStackViewCode> viewCode = TomoStackViewCode.lookup(mammographyView.getView());
        if (!viewCode.isPresent()) {
            return;
        }
        // Works out the direction the images actually run in, from their parameters and the
        // mammography view.
        MammoStackingDirection actual = MammoStackingDirections.determineDirection(
                ImmutableList.copyOf(dataset.getImages()), dataset::getImageParameters, mammographyView);
        MammoStackingDirection preferred = preferences.getStackingDirections().getDirection(viewCode.get());
        InitialCursorLocation start = startFor(actual, preferred);
        // Null stands for an unknown direction, so the initial cursor location stays as it was.
        if (start != null) {
            view.getSliceState().setInitialCursorLocation(start);
        }
    }

    /**
     * The stack starts at its first image when it runs in the preferred direction and at its last
     * when it runs the other way; null when either direction is unknown.
     */
    static InitialCursorLocation startFor(MammoStackingDirection actual, MammoStackingDirection preferred) {
        if (actual == MammoStackingDirection.Unknown || preferred == null
                || preferred == MammoStackingDirection.Unknown) {
            return null;
        }
        // When actual equals preferred the result is BEGINNING; any other pair of known directions
        // gives END, so viewing starts from the preferred end.
        return actual == preferred ? InitialCursorLocation.BEGINNING : InitialCursorLocation.END;
    }
}
