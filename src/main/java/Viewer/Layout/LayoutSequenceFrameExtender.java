/*
 * Adds layout-protocol features to one viewing frame: a protocol explorer menu action, protocol
 * capture and preview, quarter-magnification mouse menu and wheel handling, and prior-study
 * navigation actions. The constructor wires these up in order. It creates a classifier data
 * provider tied to the frame's lifetime, then a protocol manager controller, and gives the
 * repository provider to the frame's layout manager. Last, it builds the capture component, whose
 * controller operations feed the preview controller. The static helpers find the frame's
 * registered extender and do nothing, or return null, when it is absent. The capture component is
 * reset whenever a workflow flag event arrives or a viewing area's virtual monitor reports a
 * change.
 */
package Viewer.Layout;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.EventSourceFrames;

import Viewer.Event.WorkflowFlagEvent;
import Viewer.Feature.FeatureMenuType;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Layout.Strategy.ViewingAreaLayoutStrategy.LayoutNavigation;
import Viewer.MouseHandler.HandlerResolver;
import Viewer.MouseHandler.ImageViewMouseMotionHandler;
import Viewer.MouseHandler.PopupMenuFactory;
import Viewer.MouseHandler.ViewerMouseController;
import Viewer.StudyInfo.Study;
import Viewer.Util.LogicalModality;

import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.viewer.layout.protocol.SequenceProtocol;
import com.syrobex.viewer.layout.protocol.capture.ProtocolStepCaptureComponent;
import com.syrobex.viewer.layout.protocol.capture.ProtocolStepCaptureController;
import com.syrobex.viewer.layout.protocol.manager.DefaultStudyClassifierDataProvider;
import com.syrobex.viewer.layout.protocol.manager.ProtocolManagerController;
import com.syrobex.viewer.layout.protocol.persistence.AlmRepositoryManager;
import com.syrobex.viewer.layout.protocol.persistence.AlmRepositoryManager.AlmProtocolRepositoryProvider;
import com.syrobex.viewer.layout.protocol.ui.RealizedProtocolPreviewController;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class LayoutSequenceFrameExtender extends FrameExtender {

    private final RealizedProtocolPreviewController previewController;
    private final Action protocolMenuAction;
    private final Action nextPriorAction;
    private final Action previousPriorAction;
    /**
     * Opens the protocol manager on the frame's current sequence protocol, acting only for
     * mammography studies.
     */
    private final Consumer<ViewingFrame> showProtocolForStudy;
    /**
     * Opens the protocol manager to create a protocol for the given modality.
     */
    private final Consumer<LogicalModality> showProtocolForModality;
    private final ProtocolStepCaptureComponent protocolStepCaptureComponent;
    private final EventListener<WorkflowFlagEvent> resetListener;

    public LayoutSequenceFrameExtender(ViewingFrame frame, ProtocolCaptureFeature feature) {
        super(frame.getSession());

        AlmRepositoryManager repositoryManager = feature.getRepositoryManager();
        DefaultStudyClassifierDataProvider dataProvider = new DefaultStudyClassifierDataProvider(getSession());
        // The data provider is destroyed when the frame closes, so its lifetime matches the
        // frame's.
        frame.addFrameClosedListener(o -> dataProvider.destroy());
        ProtocolManagerController protocolManagerController = new ProtocolManagerController(getSession(), dataProvider, repositoryManager);
        protocolMenuAction = createProtocolExplorerAction(frame, protocolManagerController);
        showProtocolForStudy = createShowProtocolHandler(protocolManagerController);
        showProtocolForModality = logicalModality -> protocolManagerController.showAndCreateProtocol(logicalModality);
        AlmProtocolRepositoryProvider repositoryProvider = repositoryManager.getRepositoryProvider();
        // Gives the frame's layout manager access to stored protocols through the repository
        // provider.
        frame.getLayoutManager().setRepositoryProvider(Optional.of(repositoryProvider));

        // The last argument lets the component take the feature's pre-created capture browser, or
        // a fresh one once that has been taken.
        protocolStepCaptureComponent = new ProtocolStepCaptureComponent(
                frame, repositoryProvider, feature.getWebAppPath(),
                feature.getProtocolCaptureDialog(), dataProvider, () -> feature.takeProtocolCaptureComponent());

        ProtocolStepCaptureController protocolStepCaptureController = protocolStepCaptureComponent.getProtocolStepCaptureController();
        // Needs protocolMenuAction already assigned, so this must follow
        // createProtocolExplorerAction; the capture controller's operations are passed in so the
        // preview can trigger capture, edit, delete and matching edits.
        previewController = new RealizedProtocolPreviewController(
                frame, repositoryManager, getProtocolMenuAction(),
                protocolStepCaptureComponent.getProtocolCaptureModel(),
                protocolStepCaptureController.getCaptureOperation(),
                protocolStepCaptureController.getCaptureAndCreateOperation(),
                protocolStepCaptureController.getEditStepOperation(),
                protocolStepCaptureController.getDeleteStepOperation(),
                protocolStepCaptureController.getEditProtocolMatchingOperation());

        // Replaces the session's middle-mouse menu and wheel handler with quarter-magnification
        // variants built for each image view.
        ViewerMouseController.storeMiddleMouseMenu(frame.getViewerSession(), createMouseMenuHandler());
        ViewerMouseController.storeCustomWheelHandler(frame.getViewerSession(), createMouseMotionHandler());

        // Any workflow flag event resets the capture component's state.
        resetListener = event -> protocolStepCaptureComponent.reset();
        frame.addListener(WorkflowFlagEvent.class, resetListener);

        nextPriorAction = createNavigationAction(frame, "NEXT_PRIOR_NAVIGATION", LayoutNavigation.NEXT_PRIOR);
        previousPriorAction = createNavigationAction(frame, "PREVIOUS_PRIOR_NAVIGATION", LayoutNavigation.PREVIOUS_PRIOR);
    }

    /**
     * Builds a frame action that asks the layout strategy to navigate the series view of the
     * ImageView that fired the event; events from any other source are ignored.
     */
    private static Action createNavigationAction(ViewingFrame frame, String text, LayoutNavigation navigation) {
        return frame.createAction(text, event -> {
            Object source = event.getSource();
            if (!(source instanceof ImageView)) {
                return;
            }
            SeriesView seriesView = ((ImageView) source).getViewingArea();
            frame.getLayoutManager().getLayoutStrategy().navigate(seriesView, navigation);
        });
    }

    /**
     * No-op when the frame has no extender of this type.
     */
    public static void showProtocolForModality(ViewingFrame frame, LogicalModality logicalModality) {
        LayoutSequenceFrameExtender extender = getExtender(frame);
        if (extender == null) {
            return;
        }
        extender.showProtocolForModality.accept(logicalModality);
    }

    /**
     * The explorer opens on the current study's modality, or with null when no study is current;
     * the frame is resolved from the event source, not from the frame passed in.
     */
    private static Action createProtocolExplorerAction(ViewingFrame frame, ProtocolManagerController protocolManagerController) {
        return frame.createAction("SHOW-PROTOCOL-EXPLORER", (e) -> {
            Study study = EventSourceFrames.getWorkspaceFrame(e).getLayoutManager().getCurrentStudy();
            protocolManagerController.showFrame(study == null ? null : study.getModality());
        });
    }

    /**
     * The returned handler edits the frame's current protocol only when it is a sequence and the
     * current study is mammography; it casts a sequence layout to SequenceProtocol.
     */
    private static Consumer<ViewingFrame> createShowProtocolHandler(ProtocolManagerController protocolManagerController) {
        return frame -> {
            StudyLayoutManager mgr = frame.getLayoutManager();
            Study currentStudy = mgr.getCurrentStudy();
            LayoutDefinition layout = mgr.getProtocol();
            if (layout == null || !layout.isSequence()) {
                return;
            }
            // A null study gives a null modality, which fails the mammography check below.
            LogicalModality modality = currentStudy == null ? null : currentStudy.getModality();
            if (modality == LogicalModality.MAMMOGRAPHY) {
                protocolManagerController.showFrameAndEditProtocol(
                        modality,
                        ((SequenceProtocol)layout).getSequenceProtocolDefinitionWrapper());
            }
        };
    }

    private Action getProtocolMenuAction() {
        return protocolMenuAction;
    }

    /**
     * Returns null when the frame has no extender of this type.
     */
    public static Action getProtocolExplorerAction(ViewingFrame frame) {
        LayoutSequenceFrameExtender extender = getExtender(frame);
        if (extender == null) {
            return null;
        }
        return extender.protocolMenuAction;
    }

    /**
     * Delegates to showProtocolForStudy with the same frame; a no-op when the extender is absent.
     */
    public static void showProtocolExplorer(ViewingFrame frame) {
        LayoutSequenceFrameExtender extender = getExtender(frame);
        if (extender == null) {
            return;
        }
        extender.showProtocolForStudy.accept(frame);
    }

    /**
     * Adds the protocol explorer item only to the layout menu and returns true only for that menu
     * type.
     */
    @Override
    public boolean extendMenu(MenuType menuType, MinimalMenuInterface mmi) {

        if (menuType == FeatureMenuType.LAYOUT_MENU) {
            mmi.add(new JMenuItem(getProtocolMenuAction()));
            return true;
        }
        return false;
    }

    /**
     * Every change the area's virtual monitor reports resets the capture component, whatever the
     * offset, layout or action.
     */
    @Override
    public void extendViewingArea(ViewingArea vArea) {
        vArea.getVirtualMonitor().addListener((offset, layout, action) -> protocolStepCaptureComponent.reset());
    }

    /**
     * Advanced layout management is allowed only when the session user's privilege list contains
     * ADVANCED_LAYOUT_MGMT.
     */
    public static boolean isAdvancedLayoutAllowed(ViewingFrame frame) {
        return frame.getSession().getUser().getPrivileges().getPrivilegeList().contains(PrivilegeSet.ADVANCED_LAYOUT_MGMT);
    }

    /**
     * Looks up this class's instance among the frame's extenders; callers treat a null result as
     * the feature being absent.
     */
    private static LayoutSequenceFrameExtender getExtender(ViewingFrame frame) {
        return frame.getFrameExtender(LayoutSequenceFrameExtender.class);
    }

    /**
     * Each menu is built from a fresh quarter-magnification context for the clicked image view and
     * the session's window manager.
     */
    private PopupMenuFactory createMouseMenuHandler() {
        return new PopupMenuFactory() {
            @Override
            public JPopupMenu createMenu(ImageView imageView) {
                return QuarterMagnification.createWheelMenu(QuarterMagnification.createContext(imageView), getSession().getWindowManager());
            }
        };
    }

    /**
     * Wraps the given handler variant in a quarter-magnification wheel handler built for the image
     * view.
     */
    private HandlerResolver createMouseMotionHandler() {
        return new HandlerResolver() {
            @Override
            public ImageViewMouseMotionHandler selectHandler(ImageView imageView, ImageViewMouseMotionHandler variant) {
                return QuarterMagnification.createWheelHandler(QuarterMagnification.createContext(imageView), variant, getSession().getWindowManager());
            }
        };
    }

    /**
     * Mouse-wheel navigation modes, each carrying a display name used for lookup.
     */
    public enum LayoutSequenceMouseWheelNavigationEnum{
        STEPS_NAVIGATION("Steps Navigation"),
        PRIORS_NAVIGATION("Priors Navigation"),
        SERIES_NAVIGATION("Series Navigation"),
        SINGLE_SERIES_NAVIGATION("Single Series Navigation");

        /**
         * Maps display names, not enum constant names, to constants; the static block below fills
         * it once.
         */
        private static final Map<String, LayoutSequenceMouseWheelNavigationEnum> navigationsByName = new HashMap<>();

        static {
            for (LayoutSequenceMouseWheelNavigationEnum navigation : values()) {
                navigationsByName.put(navigation.name, navigation);
            }
        }

        private LayoutSequenceMouseWheelNavigationEnum(String s) {
            this.name = s;
        }

        private final String name;

        public String getName() {
            return this.name;
        }

        /**
         * Looks up by display name, so "Priors Navigation" gives PRIORS_NAVIGATION; an unknown
         * name gives null.
         */
        public static LayoutSequenceMouseWheelNavigationEnum fromString(String s){
            return navigationsByName.get(s);
        }
    }
}
