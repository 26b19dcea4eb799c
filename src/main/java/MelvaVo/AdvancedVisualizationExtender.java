/*
 * Wires the advanced visualization tools into one ViewingFrame. The constructor registers the
 * oblique mouse tool, an MPR slice source for the viewing area factory, a presentation listener
 * and a close listener that unregisters the frame from mprManager. Each non-animated image view
 * gets reformat and 3D tabs gated by canReformatView. The controller from createReformatter builds
 * reslice datasets and lays them out through mprManager and MprStateFactory. Reformat verdicts are
 * cached per series until reset, and static helpers read slice thickness limits from the last
 * stored session preferences.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Event.MainframeSourceEvent;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.Mainframe.FrameClosedListener;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.Selectable;
import Viewer.Gui.ViewingArea.SingleMonitorLayoutState;
import Viewer.Gui.ViewingArea.ViewingAreaDescriptor;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Layout.Grid;
import Viewer.MouseHandler.MouseHandlerRegistry;
import Viewer.Preferences.SessionPreferences;
import Viewer.StudyInfo.InternalStudySource;
import Viewer.StudyInfo.SeriesKey;
import Viewer.StudyInfo.SeriesSet;
import Viewer.View3D.Fovia.FoviaSourceDataset;
import Viewer.View3D.Fovia.FoviaViewHelper;
import Viewer.View3D.Fovia.FoviaVolumeDataset;

import com.syrobex.lib.dicomtools.Uid;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.AbsoluteLocation;
import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.advancedvisualization.mpr.MprViewManager;
import com.syrobex.viewer.advancedvisualization.ui.AdvancedVisualizationTabs;
import com.syrobex.viewer.advancedvisualization.ui.MprImageViewHandler;
import com.syrobex.viewer.advancedvisualization.ui.MprModeLayoutPanel.MprModeLayoutType;
import com.syrobex.viewer.advancedvisualization.ui.ObliqueMouseToolHandler;
import com.syrobex.viewer.advancedvisualization.ui.ObliqueToolAction;
import com.syrobex.viewer.advancedvisualization.ui.ReformatFactory;
import com.syrobex.viewer.presentation.PresentationFrameExtender;
import com.syrobex.viewer.presentation.PresentationViewingFrameController;
import com.syrobex.viewer.superseries.SuperSeriesController;
import com.syrobex.volumerendering.lib.client.View3DTransferFunction;
import com.syrobex.volumerendering.lib.client.VolumeLoaderManager;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;

import java.lang.ref.WeakReference;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import javax.swing.JToolBar;

import Viewer.Feature.ToolBarCategory;
/**
 * Extender for frames related to the Advanced Visualization feature.
 */
public class AdvancedVisualizationExtender
		extends FrameExtender
{

	/**
	 * Passed to addInstance along with the slice source built by createSeriesSource.
	 */
	private static final int MPR_ORDER = 25;
	final ViewingFrame frame;
	private final EventListener presentationListener;
	final MprViewManager mprManager;
	private final ObliqueToolAction obliqueManager;
	private final FrameClosedListener frameCloseListener;
	/**
	 * Memo of whether each series can be reformatted, keyed by SeriesKey. isReformattable fills it
	 * lazily and reset empties it, so ReformatDataset runs at most once per series between resets.
	 */
	private final Map<SeriesKey, Boolean> reformatCache = new HashMap<>();
	/**
	 * Static, so all extenders share it, and each constructor replaces it. The thickness getters
	 * therefore read the preferences of the most recently built extender's frame. Once the weak
	 * reference is cleared they fall back to their defaults.
	 */
	private static WeakReference<SessionPreferences> preferences;
	/**
	 * Reset by reset() together with the reformat cache.
	 */
	private ResliceTransformFactory foviaManager;

	public AdvancedVisualizationExtender(final ViewingFrame frame)
	{
		super(frame.getSession());
		frame.addMouseHandler("ObliqueTool", new ObliqueMouseToolHandler(), "STACK", "3D-CURSOR", MouseHandlerRegistry.NO_OP_ACTION);

		this.frame = frame;

		mprManager = new MprViewManager(frame);
		obliqueManager = new ObliqueToolAction(frame);

		foviaManager = FoviaViewHelper.createFoviaController(frame);

		// The source reads mprManager when asked, answering with that view's MPR slices.
		frame.getViewingAreaFactory().addInstance(
			createSeriesSource(), MPR_ORDER);

		presentationListener = createPresentationListener();

		this.frame.addListener(MainframeSourceEvent.class, presentationListener);

		frameCloseListener = createFrameListener(frame);
		frame.addFrameClosedListener(frameCloseListener);

		preferences = new WeakReference <SessionPreferences> (frame.getPreferences());
	}

	/**
	 * Adds nothing to menus and returns false; the toolbar hook below does the same, and no keys
	 * are bound.
	 */
	@Override
	public boolean extendMenu(MenuType type, MinimalMenuInterface mmi)
	{
		return false;
	}

	@Override
	public boolean extendToolBar(ToolBarCategory category,
			JToolBar bar)
	{
		return false;
	}

	@Override
	public void registerKeyListener(KeyBinder r)
	{
	}

	@Override
	public void extendImageView(ImageView view)
	{
		// Animated series get no reformat or 3D tab at all.
		if (view.getSliceState().getSeries().isAnimated()) {
			return;
		}

		AdvancedVisualizationTabs tabFactory = new AdvancedVisualizationTabs(view,
				getSessionState(), createMprCallback(), obliqueManager);
		ViewingAreaDescriptor view3d = tabFactory.create3DTab();
		ViewingAreaDescriptor view2d = tabFactory.createReformatTab();
		Selectable filter = createVisibilityCheck(view);

		// The reformat tab also needs the basic 3D privilege, while the 3D tab is added
		// regardless. Both share one Selectable backed by canReformatView.
		if (getSessionState().hasBasic3DPrivilege()) {
			view.addManagedComponent(view2d, filter);
		}
		view.addManagedComponent(view3d, filter);
	}

	/**
	 * Clears every cached verdict, so the next isReformattable call re-checks each series from
	 * scratch.
	 */
	public void reset()
	{
		foviaManager.reset();
		reformatCache.clear();
	}

	/**
	 * Each call returns a new controller. It closes over this extender, so every method acts on
	 * this frame's mprManager and reformat cache.
	 */
	public VolumeViewController createReformatter()
	{
		return new VolumeViewController() {
			@Override
			public boolean supportsVolumeRendering(ImageDataset dataset)
			{
				return FoviaViewHelper.isFoviaDataset(dataset);
			}

			@Override
			public FoviaVolumeDataset createVolumeView(
				ImageDataset dataset, ImageId firstImage, SeriesSet set, final String uid)
			{
				// A dataset that is already a reslice cannot be resliced again.
				if (dataset instanceof FoviaVolumeDataset) {
					throw new IllegalArgumentException("The dataset is already reformatted");
				}

				// Returns null instead of throwing when the session has no volume loader or no
				// source dataset can be made, so callers must handle null.
				VolumeLoaderManager volumeManager = FoviaViewHelper.getVolumeLoaderManager(frame.getSession());
				if (volumeManager == null) {
					return null;
				}
				// With no first image given, the dataset's current image is used.
				if (firstImage == null) {
					firstImage = dataset.getCurrentImage();
				}
				FoviaSourceDataset foviaDataset = FoviaViewHelper.getOrCreateDataset(dataset, firstImage, set, volumeManager, false);
				if (foviaDataset == null) {
					return null;
				}
				try {
					// Each reslice gets a freshly generated random UID, passed alongside the
					// caller's uid.
					FoviaVolumeDataset reslice = FoviaViewHelper.createReslice(foviaDataset, Uid.getRandomUid(), uid, set, InternalStudySource.INTERNAL_VISIBLE);
					FoviaViewHelper.registerReslice(frame, reslice);
					return reslice;
				}finally {
					foviaDataset.getSource().release();
				}
			}

			@Override
			public void updateVolumeView(ViewingFrame volumeExtender)
			{
				mprManager.deactivateAll(volumeExtender);
			}

			@Override
			public void layoutVolumeView(ViewingFrame layoutArea,
					final FoviaVolumeDataset volumeView, int firstOffset,
					int secondOffset, int thirdOffset, int fourthOffset)
			{
				// Skips the layout when mprManager already reports this volume active for the
				// fourth offset.
				if (mprManager.isActiveForDataset(volumeView, fourthOffset)) {
					return;
				}

				// The first and third offsets are handed over swapped, and MprStateFactory swaps
				// them back when it has no prior state. Offsets 0,1,2,3 become indices 2,1,0,3,
				// which createMprModes receives again as 0,1,2,3.
				MprStateFactory modeSelector = new MprStateFactory(AdvancedVisualizationExtender.this, thirdOffset, secondOffset, firstOffset, fourthOffset);
				mprManager.addView(layoutArea, volumeView, modeSelector, null);
			}

			@Override
			public void setFilterType(ImageView imageView,
					FilterType filterType)
			{
				FoviaViewHelper.setFilterType(filterType, imageView);
			}

			@Override
			public void setOrientation(ImageView imageView,
					ViewOrientation orientation)
			{
				FoviaViewHelper.setOrientation(orientation, imageView);
			}

			@Override
			public void setSlabThickness(ImageView imageView,
					double thickness)
			{
				FoviaViewHelper.setZoom(thickness, imageView);
			}

			@Override
			public void setTransferFunction(
				ImageView imageView, View3DTransferFunction function)
			{
				FoviaViewHelper.setTransferFunction(function, imageView);
			}

			@Override
			public boolean isVolumeRenderable(ImageDataset dataset)
			{
				// Shares the cached per-series verdict with the tab visibility check.
				return isReformattable(dataset);
			}
		};
	}

	/**
	 * Does nothing for a frame that has no extender of this type.
	 */
	public static void refreshFrame(ViewingFrame frame)
	{
		AdvancedVisualizationExtender extender = findExtender(frame);
		if (extender == null) {
			return;
		}
		extender.refreshObliqueTool();
	}

	/**
	 * False for a null view or a frame without this extender; otherwise asks mprManager whether
	 * the view is active.
	 */
	public static boolean isMprView(ImageView view)
	{
		if (view == null) {
			return false;
		}

		AdvancedVisualizationExtender extender = findExtender(view.getMainframe());
		if (extender == null) {
			return false;
		}
		return extender.isInMprLayout(view);
	}

	final boolean isInMprLayout(ImageView view)
	{
		return mprManager.isActive(view);
	}

	private void refreshObliqueTool()
	{
		obliqueManager.refresh();
	}

	private ImageListSource createSeriesSource()
	{
		return new ImageListSource() {
			@Override
			public List<ReferenceLine> collectItems(
				ImageView imageView)
			{
				return mprManager.getSlices(imageView);
			}
		};
	}

	private AdvancedVisualizationSessionState getSessionState()
	{
		return getSession().getFeatureState(AdvancedVisualizationSessionState.class);
	}

	/**
	 * Lets the tabs ask whether a view is in an MPR layout and request one; both routes end in
	 * this extender.
	 */
	private MprImageViewHandler createMprCallback()
	{
		return new MprImageViewHandler() {
			@Override
			public boolean isApplicable(ImageView view)
			{
				return isInMprLayout(view);
			}

			@Override
			public void applyMprLayout(ImageView view,
					MprModeLayoutType layoutType,
					final Grid newGrid)
			{
				setUpMprLayout(view, layoutType, newGrid);
			}
		};
	}

	private Selectable createVisibilityCheck(final ImageView view)
	{
		return new Selectable() {
			@Override
			public boolean isSelected()
			{
				return canReformatView(view);
			}
		};
	}

	/**
	 * Empty datasets are rejected before the cache is consulted, so they never get an entry.
	 * Otherwise the first call per series runs reconstructionProblem with a null second argument
	 * and stores true when it returns null. Later calls with the same SeriesKey reuse that answer
	 * until reset.
	 */
	private boolean isReformattable(ImageDataset dataset)
	{

		if(dataset.isEmpty()) {
			return false;
		}
		if(!reformatCache.containsKey(dataset.getSeriesKey())) {
			boolean value = ReformatDataset.reconstructionProblem(dataset, null) == null;
			reformatCache.put(dataset.getSeriesKey(), value);
		}

		return reformatCache.get(dataset.getSeriesKey());
	}

	/**
	 * Checks run in this order. An empty dataset gives false. A view inside an MPR layout that is
	 * not that layout's active view gives false. A view already showing a FoviaVolumeDataset gives
	 * true without the cache. Anything else gets the cached reformat verdict.
	 */
	final boolean canReformatView(ImageView view)
	{
		ImageDataset dataset = view.getDataset();
		if (dataset.isEmpty()) {
			return false;
		}

		if (isInMprLayout(view) && mprManager.getActiveView(view) != view) {
			return false;
		}

		if(view.getDataset() instanceof FoviaVolumeDataset) {
			return true;
		}
		return isReformattable(dataset);
	}

	/**
	 * For a view not yet in MPR, it adds the view to newGrid from startIndex and registers a state
	 * factory for the layout type. It also passes a layout state built from the view, then moves
	 * the reformat views to the view's current absolute location. The cast needs a
	 * FoviaVolumeDataset, or it throws ClassCastException. A view already in MPR is just
	 * reactivated.
	 */
	private void setUpMprLayout(ImageView view, MprModeLayoutType layoutType,
			final Grid newGrid)
	{
		if (!mprManager.isActive(view)) {
			SingleMonitorLayoutState state = new SingleMonitorLayoutState(view);
			int startIndex = ReformatFactory.addViewToArea(view, newGrid);
			MprStateFactory modeSelector = createLayoutState(layoutType, startIndex);
			mprManager.addView(frame, (FoviaVolumeDataset) view.getDataset(),
					modeSelector, state);

			AbsoluteLocation location = view.getSliceDisplay().getCurrentAbsoluteLocation();

			ReformatFactory.updateReformatLocation(frame, startIndex, location);
		} else {
			mprManager.activate(frame, view);
		}

		// Runs on both branches, after the layout is set up or reactivated.
		SuperSeriesController.toggleSelectedView(frame);
	}

	/**
	 * The indices land in the slots MprStateFactory's other overload fills with the coronal,
	 * sagittal, axial and result indices. With startIndex 4, three-plus-one gives coronal 5,
	 * sagittal 6, axial 4 and result 7. Any other type gives coronal 6, sagittal 5, axial 7 and
	 * result 4.
	 */
	private MprStateFactory createLayoutState(
		MprModeLayoutType layoutType, int startIndex)
	{
		switch (layoutType) {
		case THREE_PLUS_ONE_LANDSCAPE:
		case THREE_PLUS_ONE_PORTRAIT:
			return new MprStateFactory(this, startIndex, startIndex + 2,
					startIndex + 1, startIndex + 3);
		default:
			return new MprStateFactory(this, startIndex + 3,
					startIndex + 1, startIndex + 2, startIndex);
		}
	}

	/**
	 * Static, so it uses the event's frame rather than this extender's. It ignores other event
	 * types and frames without a presentation controller. For the rest it registers a
	 * reformatted-object provider and a presentation-state factory.
	 */
	private static EventListener createPresentationListener()
	{
		return new EventListener() {
			@Override
			public void eventReceived(EventObject obj)
			{
				if (!(obj instanceof MainframeSourceEvent)) {
					return;
				}
				ViewingFrame frame = ((MainframeSourceEvent) obj).getMainframe();
				PresentationViewingFrameController presentationExtender = PresentationFrameExtender.getPresentationStore(frame);
				if (presentationExtender == null) {
					return;
				}
				presentationExtender.getPresentationStore().register(new ReformattedObjectProvider(frame));
				presentationExtender.getPresentationTools().register(new PresentationStateFactory(frame));
			}
		};
	}

	/**
	 * Reacts only to this extender's own frame: it unregisters that frame from mprManager, then
	 * removes itself from the frame.
	 */
	private FrameClosedListener createFrameListener(final ViewingFrame frame)
	{
		return new FrameClosedListener() {
			@Override
			public void frameClosed(ViewingFrame frameClosed)
			{
				if(frame != frameClosed) {
					return;
				}
				mprManager.unregister(frameClosed);
				frame.removeFrameClosedListener(this);
			}
		};
	}

	private static AdvancedVisualizationExtender findExtender(
			AbstractMainframe mainframe)
	{
		return mainframe.getFrameExtender(AdvancedVisualizationExtender.class);
	}

	/**
	 * Defaults are 10.0f here and 5.0f for slabs when no preferences are reachable.
	 */
	public static float getMaxReformatSliceThickness(){
		return getPreferenceOrDefault(pref -> pref.getMaxReformatSliceThickness(), 10.0f,
			"Ignoring user preferences for maximum slice thickness for reformat");
	}

	public static float getSlabSliceThickness(){
		return getPreferenceOrDefault(pref -> pref.getCustomSlabSliceThickness(), 5.0f,
			"Ignoring user preferences for custom slabbing slice thickness for reformat");
	}

	/**
	 * Logs errorMessage as a warning and returns defaultValue when the preferences are unset or
	 * collected. The getter's Float is unboxed, so a null from the preference throws
	 * NullPointerException.
	 */
	private static float getPreferenceOrDefault(Function<SessionPreferences, Float> getter, float defaultValue, String errorMessage){
		Optional<SessionPreferences> pref = getPreferences();
		if(pref.isPresent()) {
			return getter.apply(pref.get());
		}
		DebugManager.getDefault().printWarning(errorMessage);
		return defaultValue;
	}

	/**
	 * Empty when no extender has stored preferences yet or the weak reference has been cleared;
	 * the nested Optional is flattened by orElse.
	 */
	private static Optional<SessionPreferences> getPreferences(){
		return Optional.ofNullable(preferences)
				.map(ref -> Optional.ofNullable(ref.get()))
				.orElse(Optional.empty());
	}
}
