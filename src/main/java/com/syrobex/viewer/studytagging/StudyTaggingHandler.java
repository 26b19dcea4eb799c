/*
 * Captures the viewer's current multi-monitor layout as a study tag and saves it through the
 * web-app in StudyTaggingSaveDialog. executeAction needs a current study and, when some viewports
 * can't be captured, the user's OK. It then walks each monitor's grid cells in order and turns
 * each displayed SeriesView into a ViewportInfo with an optional encoded DICOM presentation state.
 * The StudyTag, linked to the LayoutState by UUID, is sent as a request, and the layout state is
 * stored in the user object store only after the web-app saves the tag. A second path queues study
 * UIDs and saves one-cell tags for them one request at a time.
 */
package com.syrobex.viewer.studytagging;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import StringUtilities.StringCheck;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.VirtualMonitor.MonitorCellGrid;
import Viewer.Gui.ViewingArea.VirtualMonitor.MonitorGridLayout;
import Viewer.Gui.ViewingArea.VirtualMonitor.VirtualMonitorLayoutApi;
import Viewer.Handler.BaseActionHandler;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.SliceRenderer;
import Viewer.KeyImage.KeyImageDicomBuilder;
import Viewer.KeyImage.KeyImageSeriesInfo;
import Viewer.Layout.Grid;
import Viewer.StudyInfo.SeriesKey;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.Study;
import Viewer.View3D.Fovia.FoviaViewHelper;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.Person;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.genericuserobject.datamodels.ObjectType;
import com.syrobex.genericuserobject.datamodels.SharingScope;
import com.syrobex.ivservice.protocol.userobjectstore.UserObjectParametersIv;
import com.syrobex.jxbrowser.Response;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.viewer.presentation.PresentationUtils;
import com.syrobex.viewer.studytagging.model.LayoutState;
import com.syrobex.viewer.studytagging.model.LayoutState2;
import com.syrobex.viewer.studytagging.model.Monitor;
import com.syrobex.viewer.studytagging.model.StudyTag;
import com.syrobex.viewer.studytagging.model.ViewportInfo;
import com.syrobex.viewer.userstore.UserObjectStoreAccessor;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.JOptionPane;

import org.codehaus.jackson.map.ObjectMapper;

class StudyTaggingHandler extends BaseActionHandler {

	private final ViewingFrame mViewingFrame;
	/**
	 * Modal save dialog; every save request goes through it, and each response or error path hides
	 * it again.
	 */
	private final StudyTaggingSaveDialog mDialog;
	/**
	 * Used only after the web-app accepts a tag, to persist the LayoutState under its own UUID.
	 */
	private final UserObjectStoreAccessor mUserObjectStoreService;
	/**
	 * One Jackson mapper reused to serialize every LayoutState.
	 */
	private final ObjectMapper mObjectMapper;

	/**
	 * Study UIDs still waiting for a one-cell tag; entries are taken from the front, and each
	 * createFakeStudyTags call replaces the list.
	 */
	private List<String> mStudyUidsForFakeStudyTags;

	public StudyTaggingHandler(final ViewingFrame frame, final StudyTaggingSaveDialog dialog, final UserObjectStoreAccessor service) {
		mViewingFrame = frame;
		mDialog = dialog;
		mUserObjectStoreService = service;
		mObjectMapper = new ObjectMapper();
	}

	@Override
	public void executeAction(final ActionEvent event) {
		final Study study = mViewingFrame.getLayoutManager().getCurrentStudy();
		if (study == null) {
			DebugUtilities.printTrace("Can not get main study from frame. Study tag aborted for frame: " + mViewingFrame.getFrameState().getWorkflowItemId());
			return;
		}

		// Checked before anything is built, so a cancelled confirmation leaves no request behind.
		if (!canTagStudy()) {
			DebugUtilities.printTrace(MessageFormat.format("Study Tag cancelled [Acc# {0}]. User cancelled because of presence of transient datasets.",
					study.getAccessionNumber()));
			return;
		}

		// The request is sent before show() because the dialog is modal: show() blocks until a
		// response, an error, a window close or a session lock hides it.
		sendStudyTagSaveRequest(study);

		mDialog.show();
	}

	/**
	 * Returns true without asking when no displayed series is local-only, or when the local-only
	 * count does not exceed the count of FoviaViewHelper datasets; the two totals are compared,
	 * not matched per viewport. Example: 4 viewports, 3 local-only and 1 such dataset gives 3 > 1,
	 * so the warning reads "2/4 viewport(s) can not be captured" and only OK returns true.
	 */
	private boolean canTagStudy() {
		final List<SeriesView> seriesViews = mViewingFrame.getViewingArea().getVirtualMonitor().getDisplayedViewers();

		final long transientSeriesCount = countTransientSeries(seriesViews);
		if (transientSeriesCount == 0) {
			return true;
		}

		final long foviaReformattedSeriesCount = countFoviaReformattedSeries(seriesViews);

		if (transientSeriesCount <= foviaReformattedSeriesCount) { // every transient series is a Fovia reformat, no confirmation needed
			return true;
		}

		final int selectedOption = MultiMonitorOptionDialog.showConfirmDialog(mViewingFrame,
				(transientSeriesCount - foviaReformattedSeriesCount + "/" + seriesViews.size()) + " viewport(s) can not be captured. " +
						"They will be captured as empty viewports.\nPress OK to procceed.",
				"Study Tag",
				JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.WARNING_MESSAGE);

		return selectedOption == JOptionPane.OK_OPTION;
	}

	/**
	 * Views with no dataset are skipped rather than counted.
	 */
	private static long countFoviaReformattedSeries(final List<SeriesView> seriesViews) {
		return seriesViews.stream()
				.map(SeriesView::getDataset)
				.filter(Objects::nonNull)
				.filter(FoviaViewHelper::isFoviaDataset)
				.count();
	}

	/**
	 * Views without series info are skipped; only series reporting local-only are counted.
	 */
	private static long countTransientSeries(final List<SeriesView> seriesViews) {
		return seriesViews.stream()
				.map(SeriesView::getSeriesInfo)
				.filter(Objects::nonNull)
				.filter(Series::isLocalOnly)
				.count();
	}

	/**
	 * The layout state is built first so that its UUID can go into the StudyTag; the same
	 * LayoutState object is captured for the response handler, which stores it only after the
	 * web-app accepts the tag.
	 */
	private void sendStudyTagSaveRequest(final Study study) {
		final LayoutState layoutState = createLayoutState(study, mViewingFrame.getViewingArea().getVirtualMonitor());
		final StudyTag studyTagModel = createStudyTagModel(study, layoutState.getUuid());

		DebugUtilities.printTrace("Tagging a study:\n" + studyTagModel);

		mDialog.saveStudyTag(studyTagModel).subscribe(
				response -> handleSaveRequestResponse(response, layoutState),
				error -> handleSaveRequestError(error));
	}

	/**
	 * Hides the dialog whether the web-app saved or cancelled. On a save, storing the layout state
	 * is handed to CallableUtilities.executeAsync, so a store failure is only logged and leaves
	 * the tag in its container without a layout state.
	 */
	private void handleSaveRequestResponse(final Response rxResponse, final LayoutState layoutState) {
		// The content is cast unchecked to a map; its containerUuid entry is read only for log
		// messages.
		final Map<String, Object> result = (Map<String, Object>)rxResponse.getContent();
		if (result == null) { // save cancelled by the web-app
			DebugUtilities.printTrace("Study Tag save was cancelled by the web-app.");
		} else {
			CallableUtilities.executeAsync(() -> saveLayoutStateObject(result, layoutState)).setInvoker(Invoker.EVENT_THREAD_INVOKER).onException(
					exception -> DebugUtilities.printException(exception, MessageFormat.format(
							"Study Tag was saved under container with UUID \"{0}\", but without a layout state.",
							result.get("containerUuid"))));
		}

		mDialog.hide();
	}

	/**
	 * Serializes the layout state to JSON and creates one PUBLIC LAYOUT_STATE user object under
	 * the layout's UUID, the same UUID the StudyTag references. The true result only fits the
	 * callable form; failures propagate as exceptions to the onException callback.
	 */
	private boolean saveLayoutStateObject(final Map<String, Object> result, final LayoutState layoutState) throws IOException, ServiceException {
		final String serializedObject = mObjectMapper.writeValueAsString(layoutState);
		mUserObjectStoreService.getVersion1Service().get()
				.newUserObjects(ImmutableList.of(new UserObjectParametersIv(SharingScope.PUBLIC, ObjectType.LAYOUT_STATE, serializedObject, layoutState.getUuid())));
		DebugUtilities.printTrace(MessageFormat.format("Study Tag was saved under container with UUID \"{0}\" and layout state UUID \"{1}\".",
				result.get("containerUuid"), layoutState.getUuid()));

		return true;
	}

	/**
	 * Errors are only logged and hide the dialog; on the one-cell tag path no further request
	 * follows, so the remaining UIDs stay queued.
	 */
	private void handleSaveRequestError(final Throwable error) {
		DebugUtilities.printException("Error while attempting to save a Study Tag: ", error);
		mDialog.hide();
	}

	/**
	 * Each call makes a new random container UUID, records the session's username, and leaves the
	 * third field and the comment empty.
	 */
	private StudyTag createStudyTagModel(final Study study, final String layoutStateUuid) {
		final String comment = "";
		final String containerUuid = UUID.randomUUID().toString();

		return new StudyTag(
				study.getStudyInstanceUid(),
				containerUuid,
				"",
				mViewingFrame.getSession().getUsername(),
				comment,
				layoutStateUuid);
	}

	/**
	 * Throws IllegalStateException when the displayed viewers don't match the layout's total cell
	 * count, since the walk below assumes one SeriesView per cell in order. The one-element array
	 * is a counter the lambdas can change; IntStream.range runs sequentially, so monitors take
	 * consecutive slices of seriesViews. Example: grids of 2x2 and 1x1 need 5 viewers; monitor 0
	 * takes indices 0–3 and monitor 1 takes index 4.
	 */
	private static LayoutState createLayoutState(final Study study, final VirtualMonitorLayoutApi layoutApi) {
		final MonitorGridLayout layout = layoutApi.getLayout();
		final List<SeriesView> seriesViews = layoutApi.getDisplayedViewers();
		Preconditions.checkState(seriesViews.size() == layout.getTotalCellCount());

		// Each element is cast to MonitorCellGrid when it is read below.
		final List<?> monitorCells = layout.getElements();
		final int[] seriesViewCounter = { 0 };

		final List<Monitor> monitors = IntStream.range(0, monitorCells.size())
				.mapToObj(monitorIndex -> createMonitor(
						monitorIndex,
						seriesViewCounter,
						seriesViews,
						((MonitorCellGrid)monitorCells.get(monitorIndex)).getGrid()))
				.collect(Collectors.toList());

		final Set<String> studyUids = extractStudyUids(study, monitors);

		return new LayoutState2(
				UUID.randomUUID().toString(),
				layout.getLayoutGrid(),
				monitors.toArray(new Monitor[0]),
				studyUids.toArray(new String[0]));
	}

	/**
	 * Empty viewports carry a blank study UID, so blanks are dropped; the set removes duplicates,
	 * and the current study's UID is added even when no viewport shows it.
	 */
	private static Set<String> extractStudyUids(final Study study, final Collection<Monitor> monitors) {
		// We need to extract unique study uids out of all monitors' viewport infos.
		final Set<String> studyUids = monitors.stream()
				.map(monitor -> Lists.newArrayList(monitor.getViewportInfos()))
				.flatMap(List::stream)
				.map(ViewportInfo::getStudyUid)
				.filter(uid -> !StringCheck.isStringBlank(uid))
				.collect(Collectors.toSet());

		if (!StringCheck.isStringBlank(study.getStudyInstanceUid())) {
			studyUids.add(study.getStudyInstanceUid());
		}
		return studyUids;
	}

	private static Monitor createMonitor(final int monitorIndex, final int[] seriesViewCounter, final List<SeriesView> seriesViews, final Grid grid) {
		// The shared seriesViewCounter indexes series views across all monitors.
		final List<ViewportInfo> viewportInfos = IntStream.range(0, grid.getNumberOfCells())
				.mapToObj(viewportIndex -> {
					// The counter value doubles as the viewport index, so in a 2x2 plus 1x1 layout
					// the second monitor's only viewport gets index 4, not 0.
					final ViewportInfo viewportInfo = createViewportInfo(seriesViews.get(seriesViewCounter[0]), seriesViewCounter[0]);
					// Incremented after use so each cell consumes exactly one series view.
					seriesViewCounter[0]++;
					return viewportInfo;
				})
				.collect(Collectors.toList());

		return new Monitor(monitorIndex, grid, viewportInfos.toArray(new ViewportInfo[0]));
	}

	/**
	 * Falls back to an empty ViewportInfo that keeps only the index and grid when there is no
	 * series info, the dataset is empty, the renderer has no valid image, or the series is
	 * local-only and not a FoviaViewHelper dataset.
	 */
	private static ViewportInfo createViewportInfo(final SeriesView seriesView, final int viewportIndex) {
		// The renderer comes from the first image view that shows an image, or from image view 0
		// when none does.
		final SliceRenderer sliceRenderer = getNonEmptyImageView(seriesView).getSliceDisplay();
		final ImageDataset dataset = sliceRenderer.getImageDataset();
		final Grid grid = seriesView.getSeriesSource().getGrid();
		if (seriesView.getSeriesInfo() == null || dataset.isEmpty() || !sliceRenderer.hasValidImage()) {
			return createEmptyViewportInfo(viewportIndex, grid);
		}

		if (seriesView.getSeriesInfo().isLocalOnly() && !FoviaViewHelper.isFoviaDataset(dataset)) {
			return createEmptyViewportInfo(viewportIndex, grid);
		}

		final SeriesHeader seriesHeader = dataset.getSeriesHeader();
		final ImageId currentImageId = sliceRenderer.getCurrentImageId();
		// The frame number and UIDs all refer to the image currently shown; missing UIDs become
		// empty strings.
		final int frameNumber = seriesHeader.getImageFrameNumberNoThrow(currentImageId);
		final String sopInstanceUid = Strings.nullToEmpty(seriesHeader.getImageSopInstanceUid(currentImageId));
		final String seriesUid = Strings.nullToEmpty(seriesHeader.getSeriesInstanceUid());
		final String studyUid = Strings.nullToEmpty(seriesHeader.getStudyInstanceUid());

		byte[] dicomPresentationState;
		// Read-only datasets get an empty presentation state instead of a built one.
		if (dataset.isReadOnly()) {
			dicomPresentationState = new byte[0];
		} else {
			dicomPresentationState = createPresentationStateData(viewportIndex, sliceRenderer, studyUid);
		}

		return new ViewportInfo(
				viewportIndex,
				studyUid,
				seriesUid,
				sopInstanceUid,
				frameNumber,
				grid,
				dicomPresentationState);
	}

	private static ImageView getNonEmptyImageView(final SeriesView seriesView) {
		for (final ImageView imageView : seriesView.getImageViews()) {
			if (hasImage(imageView)) {
				return imageView;
			}
		}

		return seriesView.getImageView(0); // return first empty one if all are empty
	}

	/**
	 * True only if the dataset's series key is not the empty key and the selection index lies in
	 * [0, image count); e.g. index 5 with 5 images gives false.
	 */
	private static boolean hasImage(final ImageView imageView) {
		final int imagesCount = imageView.getDataset().getImageCount();
		final int index = imageView.getImageSelection().getIndex();
		return !SeriesKey.EMPTY_KEY.equals(imageView.getDataset().getSeriesKey()) && index < imagesCount && index >= 0;
	}

	/**
	 * Builds the DICOM object, anonymizes it through StudyTagUtils, then converts it to bytes and
	 * encodes them; an IOException or DicomException affects only this viewport, not the rest of
	 * the layout.
	 */
	private static byte[] createPresentationStateData(final int viewportIndex, final SliceRenderer sliceRenderer, final String studyUid) {
		byte[] dicomPresentationState;
		try {
			final DicomObject presentationState = createPresentationStateDicomObject(studyUid, sliceRenderer);
			final DicomObject anonymizedPresentationState = StudyTagUtils.anonymizeDicomObject(presentationState);
			dicomPresentationState = StudyTagUtils.rawToEncodedData(StudyTagUtils.dicomObjectToBytes(anonymizedPresentationState));
		} catch (IOException | DicomException exception) {
			// On failure an empty presentation state is saved for this viewport
			DebugUtilities.printException("Study Tagging: Failed to create presentation state. Presentation state is not saved for viewport[" + viewportIndex + "]", exception);
			dicomPresentationState = new byte[0];
		}
		return dicomPresentationState;
	}

	private static ViewportInfo createEmptyViewportInfo(final int viewportIndex, final Grid grid) {
		final String studyUid = "";
		final String seriesUid = "";
		final String sopInstanceUid = "";
		final int frameNumber = 0;
		final byte[] dicomPresentationState = new byte[0];
		return new ViewportInfo(viewportIndex, studyUid, seriesUid, sopInstanceUid, frameNumber, grid, dicomPresentationState);
	}

	/**
	 * Built with allFrames false and the current time as content date; the info carries the given
	 * study UID and the person name STUDYTAG.
	 */
	private static DicomObject createPresentationStateDicomObject(final String studyUid, final SliceRenderer sliceRenderer) throws DicomException {
		final boolean allFrames = false;
		final Date contentDate = new Date();
		final KeyImageSeriesInfo keyImageInfo = createPresentationInfo(studyUid);

		final KeyImageDicomBuilder builder = new KeyImageDicomBuilder(keyImageInfo, contentDate, sliceRenderer, null, allFrames, 1);
		return builder.getDicomObject();
	}

	private static KeyImageSeriesInfo createPresentationInfo(final String studyUid) {
		return PresentationUtils.createKeyImageInfo(studyUid, 1, new Person("STUDYTAG"));
	}

	/**
	 * Copies the given UIDs and starts a chain that saves one tag per UID; each next save starts
	 * only from the previous response, so requests never overlap. An empty list sends nothing.
	 */
	private void createFakeStudyTags(final List<String> studyUids) {
		mStudyUidsForFakeStudyTags = new ArrayList<>(studyUids);

		saveFakeStudyTag(mStudyUidsForFakeStudyTags.isEmpty() ? null : mStudyUidsForFakeStudyTags.remove(0));
	}

	private void saveFakeStudyTag(final String studyUid) {
		// A null UID marks the end of the queue and stops the chain.
		if (studyUid == null) {
			return;
		}

		final LayoutState layoutState = createFakeLayoutState(studyUid);
		final StudyTag studyTag = createFakeStudyTag(studyUid, layoutState.getUuid());

		mDialog.saveStudyTag(studyTag).subscribe(
				response -> handleSaveRequestResponseForFakeTag(response, layoutState),
				error -> handleSaveRequestError(error));
	}

	/**
	 * The layout has a 1x1 grid, a monitor array of length one whose entry is null, and only the
	 * given study UID.
	 */
	private LayoutState createFakeLayoutState(final String studyUid) {
		final Grid emptyLayoutGrid = new Grid(1, 1);
		final String[] studyUids = new String[] { studyUid };
		return new LayoutState2(UUID.randomUUID().toString(), emptyLayoutGrid, new Monitor[1], studyUids);
	}

	/**
	 * Like createStudyTagModel but for the given UID, with "_autosave_" as the third field and an
	 * empty comment.
	 */
	private StudyTag createFakeStudyTag(final String studyUid, final String layoutStateUuid) {
		return new StudyTag(
				studyUid,
				UUID.randomUUID().toString(),
				"_autosave_",
				mViewingFrame.getSession().getUsername(),
				"",
				layoutStateUuid);
	}

	/**
	 * Handles the response like a normal save, which hides the dialog, then takes the next UID
	 * from the front; the logged count is what remains after that removal.
	 */
	private void handleSaveRequestResponseForFakeTag(final Response rxResponse, final LayoutState layoutState) {
		handleSaveRequestResponse(rxResponse, layoutState);
		saveFakeStudyTag(mStudyUidsForFakeStudyTags.isEmpty() ? null : mStudyUidsForFakeStudyTags.remove(0));
		DebugManager.getDefault().printTrace(mStudyUidsForFakeStudyTags.size() + " tags left to create.");
	}
}
