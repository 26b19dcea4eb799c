/*
 * Builds and saves DICOM presentation objects for the views of a viewing frame. In saveStates, the
 * frame's views are grouped by series and one view is picked per series, asking the user when
 * several could be saved. The method can stop early when nothing differs from the captured display
 * states. It then builds key images per study, merges the non-matching-slice ones with the study's
 * existing presentations, appends the isFoviaSlice ones, runs the filter chain, uploads, updates
 * the status bar and turns the uploaded objects into StudyPresentation values. Objects are created
 * only while the current view has an order. A measurement series is added per study only when the
 * session's presentation feature reports a clinical trial user. Public helpers also build objects
 * for datasets outside any view, using default slices.
 */
package com.syrobex.viewer.presentation;

import DataStructures.CollectionUtilities;
import DataStructures.Pair;

import MelvaVo.MeasurementReportBuilder;
import MelvaVo.PresentationRegistry;
import MelvaVo.PresentationStateConflictDialog;
import MelvaVo.ConnectionInfo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingAreaUtils;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.Overlay;
import Viewer.Imaging.SliceDisplay.OverlayContext;
import Viewer.Imaging.SliceDisplay.SliceRenderer;
import Viewer.Imaging.SliceDisplay.SliceStack;
import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.Imaging.SliceDisplay.StudyOverlayState;
import Viewer.KeyImage.DicomUploadClient;
import Viewer.KeyImage.KeyImageDicomBuilder;
import Viewer.KeyImage.KeyImageSeriesInfo;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.SeriesKey;
import Viewer.Util.DicomUtil;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.Person;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableListMultimap.Builder;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.dicom.DicomDataModel;
import com.syrobex.lib.dicomtools.DicomUtils;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.dicomtools.Uid;
import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.viewer.presentation.StudyPresentation.PresentationItem;
import com.syrobex.worklist.integration.OrderId;

import org.apache.commons.collections.Transformer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PresentationUtils {
    /**
     * Returns null when no view is chosen (no grouped views, or the user cancels the conflict
     * dialog), or when showInterface is set and no chosen view differs from its captured state.
     * Otherwise it returns the presentations built from the uploaded objects, paired with the
     * chosen views. When showInterface is set, capturedDatasets needs an entry for each chosen
     * view's series, or an IllegalArgumentException is thrown.
     */
    @SuppressWarnings("checkstyle:magicnumber")
    static Pair<List<StudyPresentation>, List<SeriesView>> saveStates(ViewingFrame frame, ConnectionInfo request,
            final DicomObjectFilterChain filterChain, final PresentationFactories factories, OrderId openedOrder,
            Map<SeriesKey, SliceStack> capturedDatasets, final PresentationStateUploadService uploadService,
            CallListener<DicomUploadClient> listener, final PresentationItemProvider presentationItemProvider,
            Map<String, StudyPresentation> initialPresentations, boolean showInterface) throws DicomException {
        // With this flag off, every series keeps its first view and no conflict dialog is shown.
        boolean savePresentationEnabled = isPresentationEnabled(frame);
        DebugManager.getDefault().printTrace("====[ Saving Presentation State ]====");
        Map<SeriesKey, List<SeriesView>> seriesViews = ViewingAreaUtils.groupViewsBySeries(frame, openedOrder);
        ImmutableList<SeriesView> datasetDisplaySlices =
                chooseSlicePerDataset(frame, seriesViews, showInterface, savePresentationEnabled);
        // The list is empty when the frame has no views for the order, or when the user cancelled
        // the conflict dialog.
        if (datasetDisplaySlices.isEmpty()) {
            DebugManager.getDefault().printTrace("No presentation state to save.");
            return null;
        }
        // The unmodified check runs only when showInterface is set; other callers save even
        // without manipulations.
        if (showInterface && !hasModifiedPresentation(capturedDatasets, datasetDisplaySlices, presentationItemProvider)) {
            DebugManager.getDefault().printTrace("Not saving a presentation state, since the user has not made any manipulations.");
            return null;
        }
        DebugManager.getDefault().printTrace("Saving a presentation state for the current order: " + openedOrder.toString());
        toDisplaySlices(datasetDisplaySlices);
        // Key images from slices failing isFoviaSlice are merged with initialPresentations first.
        // Key images from isFoviaSlice slices are then appended per study, and the filter chain
        // runs last on the combined lists.
        final ImmutableListMultimap<String, DicomObject> consolidatedPresentations =
                mergeWithExisting(frame, collectPresentationObjects(frame, initialPresentations, datasetDisplaySlices),
                        filterChain, datasetDisplaySlices);
        // Objects of all studies go to the upload service in a single call, with the listener
        // passed through.
        uploadService.upload(request, consolidatedPresentations.values(), listener);
        // update statusbar.
        String saveStateMsg = "";
        // size() counts DicomObjects across all studies, not studies. One study with a key image
        // and a measurement series gives size 2, so the plural message is formatted with 2.
        if (consolidatedPresentations.size() == 1) {
            saveStateMsg = PresentationMessages.getMessage("PresentationUtils.SavingPresentationState.Message");
        } else {
            saveStateMsg = String
                    .format(PresentationMessages.getMessage("PresentationUtils.SavingPresentationStates.Message"),
                            Integer.valueOf(consolidatedPresentations.size()));
        }
        frame.getStatusbar().setStatusMessage(saveStateMsg);
        // Presentations are built from the same consolidated objects that were handed to the
        // upload.
        List<StudyPresentation> newPresentations = buildPresentations(filterChain, factories, consolidatedPresentations);
        return new Pair<List<StudyPresentation>, List<SeriesView>>(newPresentations, datasetDisplaySlices);
    }

    private static ImmutableListMultimap<String, DicomObject> collectPresentationObjects(ViewingFrame frame,
            Map<String, StudyPresentation> initialPresentations, ImmutableList<SeriesView> datasetDisplaySlices)
            throws DicomException {
        // Slices matching isFoviaSlice are excluded here; mergeWithExisting builds those without
        // merging.
        ImmutableList<SliceRenderer> presentationRenderers =
                filterSlices(datasetDisplaySlices, SliceFilters.notFoviaSlice());
        // New key images and the chosen datasets are both keyed by study UID, so each study's
        // merge sees only its own data.
        return buildStudyObjects(createObjectsIfOrder(frame, presentationRenderers),
                indexByStudyUid(presentationRenderers), initialPresentations, SliceFilters.notDicomParsable());
    }

    private static ImmutableListMultimap<String, DicomObject> mergeWithExisting(ViewingFrame frame,
            ImmutableListMultimap<String, DicomObject> presentationObjects, DicomObjectFilterChain filterChain,
            ImmutableList<SeriesView> datasetDisplaySlices) throws DicomException {
        ImmutableListMultimap<String, DicomObject> currentFoviaKeyImages =
                createObjectsIfOrder(frame, filterSlices(datasetDisplaySlices, SliceFilters.isFoviaSlice()));

        // Keys keep first-insertion order. For a study present in both maps, merged objects come
        // before the isFoviaSlice key images, and a study with only such slices still gets its own
        // entry.
        Builder<String, DicomObject> foviaObjectsBuilder = ImmutableListMultimap.builder();
        foviaObjectsBuilder.putAll(presentationObjects);
        foviaObjectsBuilder.putAll(currentFoviaKeyImages);
        ImmutableListMultimap<String, DicomObject> presentationState = foviaObjectsBuilder.build();
        return applyPresentationTransform(filterChain, presentationState);
    }

    private static ImmutableList<SliceRenderer> filterSlices(ImmutableList<SeriesView> datasetDisplaySlices,
            Predicate<SliceRenderer> selector) {
        // Each view contributes the slice renderer of its first image view.
        return ImmutableList.copyOf(Collections2.filter(toDisplaySlices(datasetDisplaySlices), selector));
    }

    private static ImmutableListMultimap<String, ImageDataset> indexByStudyUid(List<SliceRenderer> displaySlices) {
        Builder<String, ImageDataset> datasets = ImmutableListMultimap.builder();
        for (SliceRenderer slice: displaySlices) {
            ImageDataset dataset = slice.getImageDataset();
            // Datasets from several series of the same study collect under one study UID key.
            datasets.put(dataset.getSeriesHeader().getStudyInstanceUid(), dataset);
        }
        return datasets.build();
    }

    private static ImmutableListMultimap<String, DicomObject> applyPresentationTransform(
            DicomObjectFilterChain filterChain, ImmutableListMultimap<String, DicomObject> presentationState)
            throws DicomException {
        Builder<String, DicomObject> builder = ImmutableListMultimap.builder();
        for (String studyInstanceUid: presentationState.keySet()) {
            // Each study's whole object list is filtered as a unit, together with its UID.
            builder.putAll(studyInstanceUid,
                    filterChain.applyFilters(studyInstanceUid, presentationState.get(studyInstanceUid)));
        }
        return builder.build();
    }

    static ImmutableListMultimap<String, DicomObject> buildStudyObjects(
            ImmutableListMultimap<String, DicomObject> presentationState,
            ImmutableListMultimap<String, ImageDataset> studyDatasets,
            Map<String, StudyPresentation> existingPresentations, Predicate<PresentationState> useFilter)
            throws DicomException {
        Builder<String, DicomObject> presentationObjects = ImmutableListMultimap.builder();
        // Only studies with newly created objects are merged. An existing presentation for a study
        // with no new objects is not carried into the result.
        for (String studyInstanceUid: presentationState.keySet()) {
            ImmutableList<DicomObject> existingKeyImages = presentationState.get(studyInstanceUid);
            presentationObjects.putAll(studyInstanceUid,
                    PresentationMerger.mergePresentation(existingKeyImages, studyDatasets.get(studyInstanceUid),
                            Optional.fromNullable(existingPresentations.get(studyInstanceUid)), useFilter,
                            studyInstanceUid));
        }
        return presentationObjects.build();
    }

    static boolean hasPresentationOrder(ViewingFrame frame) {
        // The save action's listener relies on this to decide whether saving may be enabled after
        // a view change.
        OrderId orderId = getCurrentOrderId(frame);
        return orderId != null;
    }

    public static OrderId getCurrentOrderId(ViewingFrame frame) {
        SeriesView seriesView = frame.getCurrentHandle();
        // No order is reported when there is no current view, or when its dataset is empty or
        // animated. Otherwise the order comes from the dataset's study series.
        if (seriesView == null) {
            return null;
        }
        ImageDataset dataset = seriesView.getDataset();
        if (dataset.isEmpty() || dataset.isAnimated()) {
            return null;
        }
        return dataset.getStudySeries().createLayout();
    }

    public static ImmutableListMultimap<String, DicomObject> createPresentationObjects(List<ImageDataset> datasets,
            ViewingFrame frame) throws DicomException {
        // Each dataset gets a fresh default slice, so the objects reflect default display settings
        // rather than any view's current state.
        return createObjectsIfOrder(frame, createSlices(datasets, frame.getViewingAreaFactory().createOverlaySettings()));
    }

    public static DicomObject createPresentationObject(String studyInstanceUid, String seriesInstanceUid,
            int seriesNumber, Date creationDate, ImageDataset dataset, ViewingFrame frame) throws DicomException {
        SliceRenderer slice = createDefaultSlice(dataset, frame.getViewingAreaFactory().createOverlaySettings());
        return createPresentationObjectForSlice(studyInstanceUid, seriesInstanceUid, seriesNumber, creationDate, dataset,
                frame, slice);
    }

    public static DicomObject createPresentationObjectForSlice(String studyInstanceUid, String seriesInstanceUid,
            int seriesNumber, Date creationDate, ImageDataset dataset, ViewingFrame frame, SliceRenderer slice)
            throws DicomException {
        // The study's highest series number goes into the key-image series info, while the
        // seriesNumber argument becomes the key image's acquisition number.
        int instanceNumber = dataset.getStudySeries().getStudy().computeMaxSeriesNumber();
        KeyImageSeriesInfo seriesInfo =
                createKeyImageInfoWithUid(studyInstanceUid, seriesInstanceUid, instanceNumber,
                        DicomUtil.createPerson(frame.getSession().getUser()));
        return createKeyImage(seriesInfo, creationDate, seriesNumber, slice, false);
    }

    static ImmutableListMultimap<String, DicomObject> createStudyObjects(ViewingFrame frame,
            List<SliceRenderer> renderers, boolean presentationEnabled) throws DicomException {
        // An empty renderer list yields an empty multimap without reading the session user.
        if (renderers.isEmpty()) {
            return ImmutableListMultimap.of();
        }
        Builder<String, DicomObject> dicomObjects = ImmutableListMultimap.builder();
        // One creation date is shared by every object built in this call.
        Date creationDate = new Date();
        Map<String, List<SliceRenderer>> studyInstanceUidToRenderers = groupByStudyUid(renderers);
        Person operator = DicomUtil.createPerson(frame.getSession().getUser());
        for (String studyInstanceUid: studyInstanceUidToRenderers.keySet()) {
            List<SliceRenderer> studyRenderers = studyInstanceUidToRenderers.get(studyInstanceUid);
            // The first renderer's dataset stands for the whole study: its max series number and
            // series header serve every renderer of that study.
            ImageDataset dataset = studyRenderers.get(0).getImageDataset();
            int instanceNumber = dataset.getStudySeries().getStudy().computeMaxSeriesNumber();
            // createKeyImageInfo draws a random series UID. Key images of one study therefore
            // share a series, while different studies get different ones.
            KeyImageSeriesInfo seriesInfo = createKeyImageInfo(studyInstanceUid, instanceNumber, operator);
            // each new slice annotated for this dataset is a new instance
            Map<SeriesKey, DicomObject> keyImageMap = new HashMap<SeriesKey, DicomObject>();
            List<DicomObject> datasetDicomObjects = new ArrayList<DicomObject>(studyRenderers.size());
            // The index becomes the acquisition number, so a study with three renderers gets key
            // images numbered 0, 1 and 2.
            for (int i = 0; i < studyRenderers.size(); i++) {
                SliceRenderer renderer = studyRenderers.get(i);
                DicomObject keyImage = createKeyImage(seriesInfo, creationDate, i, renderer, false);
                datasetDicomObjects.add(keyImage);
                // If two renderers share a series key, the later key image replaces the earlier
                // one in the map given to the measurement series, though both stay in the output
                // list.
                keyImageMap.put(renderer.getImageDataset().getSeriesKey(), keyImage);
            }
            if (presentationEnabled) {
                DicomObject measurementSeries =
                        createPresentationSeries(operator.toDICOMString(), frame.getSession().getUsername(),
                                studyRenderers, dataset.getSeriesHeader(), instanceNumber, keyImageMap);
                // A null measurement series is skipped, leaving only key images for that study.
                if (measurementSeries != null) {
                    PresentationRegistry.register(frame.getSession(), measurementSeries);
                    datasetDicomObjects.add(measurementSeries);
                }
            }
            dicomObjects.putAll(studyInstanceUid, datasetDicomObjects);
        }
        return dicomObjects.build();
    }

    private static boolean hasModifiedPresentation(Map<SeriesKey, SliceStack> capturedDatasets,
            List<SeriesView> viewsToSave, PresentationItemProvider itemMapper) throws DicomException {
        // Returns true as soon as one view differs from its captured display state in an item the
        // provider selects for that view. A missing captured state throws instead of counting as
        // modified.
        for (SeriesView view: viewsToSave) {
            Set<PresentationItem> itemsToSave = itemMapper.getPresentationItems(view);
            SliceRenderer slice = view.getImageView(0).getSliceDisplay();
            SliceStack datasetDisplayState = capturedDatasets.get(slice.getImageDataset().getSeriesKey());
            if (datasetDisplayState == null) {
                throw new IllegalArgumentException("No captured displayed dataset for "
                        + slice.getImageDataset().getSeriesKey());
            }
            if (isPresentationModified(slice, datasetDisplayState, itemsToSave)) {
                return true;
            }
        }
        return false;
    }

    private static ImmutableList<SeriesView> chooseSlicePerDataset(ViewingFrame frame,
            Map<SeriesKey, List<SeriesView>> views, boolean showInterface, boolean savePresentationEnabled) {
        List<SeriesView> slices = new ArrayList<SeriesView>();
        // Cancelling the dialog for any series discards the choices already made for earlier
        // series. For example, with series A having one view and series B two, A keeps its view, B
        // opens the dialog, and a null choice returns an empty list.
        for (SeriesKey seriesKey: views.keySet()) {
            List<SeriesView> viewsForDataset = views.get(seriesKey);
            List<SliceRenderer> renderers = toDisplaySlices(viewsForDataset);
            // several views show this dataset: the user picks the one to save
            if (renderers.size() <= 1 || !savePresentationEnabled) {
                // The first grouped view is taken without asking.
                slices.add(viewsForDataset.get(0));
                continue;
            }
            DebugManager.getDefault().printTrace(
                    "Found " + viewsForDataset.size() + " modified display slices for dataset " + seriesKey
                            + " asking user to intervene...");
            PresentationStateConflictDialog presentationStateConflictDialog =
                    new PresentationStateConflictDialog(frame, viewsForDataset, !showInterface);
            SeriesView chosenView = presentationStateConflictDialog.showDialog();
            if (chosenView == null) {
                return ImmutableList.of();
            }
            slices.add(chosenView);
        }
        return ImmutableList.copyOf(slices);
    }

    private static List<SliceRenderer> toDisplaySlices(List<SeriesView> views) {
        List<SliceRenderer> slices = new ArrayList<SliceRenderer>();
        for (SeriesView view: views) {
            // Only image view 0 of each series view is used.
            slices.add(view.getImageView(0).getSliceDisplay());
        }
        return slices;
    }

    private static SliceRenderer createDefaultSlice(ImageDataset dataset, OverlayContext ctx) {
        // A blank SeriesViewDescription gives the stack its default display.
        SeriesViewDescription defaultDescription = new SeriesViewDescription();
        return createSliceWithDisplay(dataset, ctx, SliceStack.create(dataset, defaultDescription));
    }

    @VisibleForTesting
    public static SliceRenderer createSliceWithDisplay(ImageDataset dataset, OverlayContext ctx, SliceStack sliceDisplay) {
        // The renderer starts at stack position 0.
        StackPosition position = new StackPosition(0);
        SliceRenderer renderer = new SliceRenderer(sliceDisplay, position);
        renderer.setOverlay(new Overlay(renderer, ctx, false, StudyOverlayState.DEFAULT));
        return renderer;
    }

    private static List<SliceRenderer> createSlices(List<ImageDataset> datasets, OverlayContext ctx) {
        List<SliceRenderer> renderers = new ArrayList<SliceRenderer>();
        for (ImageDataset dataset: datasets) {
            renderers.add(createDefaultSlice(dataset, ctx));
        }
        return renderers;
    }

    @VisibleForTesting
    public static List<StudyPresentation> buildPresentations(DicomObjectFilterChain filter, PresentationFactories factories,
            ImmutableListMultimap<String, DicomObject> studyPresentations) {
        List<StudyPresentation> presentations = new ArrayList<StudyPresentation>();
        for (String studyUid: studyPresentations.keySet()) {
            ImmutableList<DicomObject> recentPresentations =
                    filterPresentationObjects(studyPresentations.get(studyUid));
            // A study none of whose objects carry the PR modality produces no presentation.
            if (recentPresentations.isEmpty()) {
                continue;
            }
            // The first PR object in list order supplies the study-level data model.
            DicomObject primaryPresentationObject = recentPresentations.get(0);
            try {
                ImmutableList<DicomObject> filteredPresentations = filter.applyFiltersUnkeyed(recentPresentations);
                ImmutableList<PresentationAction> items = factories.createActions(filteredPresentations);
                presentations.add(StudyPresentation.create(new DicomDataModel(primaryPresentationObject),
                        filteredPresentations, items));
            } catch (DicomException e) {
                DebugManager.getDefault().printException("Error trying to make use of a newly built presentation state", e);
            }
        }
        return presentations;
    }

    private static ImmutableList<DicomObject> filterPresentationObjects(List<DicomObject> originalKeyImages) {
        return ImmutableList.copyOf(CollectionUtilities.filter(originalKeyImages,
                new org.apache.commons.collections.Predicate() {
            @Override
            public boolean evaluate(Object object) {
                DicomObject dicomObject = (DicomObject)object;
                // attribute 81 holds the modality
                return Modality.PR.getModalityString().equals(dicomObject.get(81));
            }
        }));
    }

    private static ImmutableListMultimap<String, DicomObject> createObjectsIfOrder(ViewingFrame frame,
            List<SliceRenderer> renderers) throws DicomException {
        OrderId orderId = getCurrentOrderId(frame);
        // Without an order, every caller gets an empty multimap, so no key images or measurement
        // series are built.
        if (orderId == null) {
            return ImmutableListMultimap.of();
        }
        return createStudyObjects(frame, renderers, isPresentationEnabled(frame));
    }

    private static boolean isPresentationEnabled(ViewingFrame frame) {
        return isEnabledForSession(frame.getSession());
    }

    public static boolean isEnabledForSession(ViewerSession session) {
        // Measurement series creation hinges on isClinicalTrialUser of the session's
        // PresentationStateManager.
        return session.getFeature(PresentationStateManager.class).isClinicalTrialUser();
    }

    private static Map<String, List<SliceRenderer>> groupByStudyUid(List<SliceRenderer> renderers) {
        // Renderers are grouped under the study instance UID that the transformer reads from each
        // renderer's series header.
        return CollectionUtilities.groupRelated(renderers, new Transformer() {
            @Override
            public Object transform(Object object) {
                return ((SliceRenderer)object).getImageDataset().getSeriesHeader().getStudyInstanceUid();
            }
        });
    }

    private static boolean isPresentationModified(SliceRenderer slice, SliceStack displayedDataset, Set<PresentationItem> itemsToSave)
            throws DicomException {
        // The captured SliceStack is rendered with a copy of the current overlay and panel size.
        // This way the two images differ only in what their stacks hold.
        SliceRenderer modifiedRenderer = createModifiedSlice(slice, displayedDataset);
        // These images are only compared. Sharing one seriesInfo and date keeps the random series
        // UID and the time equal in both, and both are built with ignoreIds set to true.
        KeyImageSeriesInfo seriesInfo =
                createKeyImageInfo(slice.getImageDataset().getSeriesHeader().getStudyInstanceUid(), 0, new Person("n/a"));
        Date date = new Date();
        DicomObject modifiedKeyImage = createKeyImage(seriesInfo, date, 0, modifiedRenderer, true);
        modifiedKeyImage = removeUnselectedItems(modifiedKeyImage, itemsToSave);
        DicomObject unmodifiedKeyImage = createKeyImage(seriesInfo, date, 0, slice, true);
        unmodifiedKeyImage = removeUnselectedItems(unmodifiedKeyImage, itemsToSave);
        // Equal objects after removing unselected items mean nothing selected was changed.
        return !DicomUtils.dicomObjectsEqual(modifiedKeyImage, unmodifiedKeyImage);
    }

    private static SliceRenderer createModifiedSlice(SliceRenderer slice, SliceStack displayedDataset) {
        SliceRenderer modifiedSlice = new SliceRenderer(displayedDataset, new StackPosition(0));
        modifiedSlice.setOverlay(Overlay.copyWithRenderer(slice.getOverlay(), modifiedSlice));
        modifiedSlice.setPanelSize(slice.getPanelSize());
        return modifiedSlice;
    }

    private static DicomObject createKeyImage(KeyImageSeriesInfo seriesInfo, Date date, int acquisitionNumber,
            SliceRenderer renderer, boolean ignoreIds) throws DicomException {
        return new KeyImageDicomBuilder(seriesInfo, date, renderer, null, false, acquisitionNumber, ignoreIds).getDicomObject();
    }

    @SuppressWarnings("checkstyle:returnCount")
    public static DicomObject removeUnselectedItems(DicomObject presentationState, Set<PresentationItem> itemsToSave)
            throws DicomException {
        // Deletions go to a new DicomObject filled from presentationState via addGroups, not to
        // the argument itself.
        DicomObject copyForDeletion = new DicomObject();
        copyForDeletion.addGroups(presentationState);
        boolean containsZoomAndPan =
                itemsToSave.contains(PresentationItem.ZOOM) == itemsToSave.contains(PresentationItem.PAN);
        if (!containsZoomAndPan) {
            throw new IllegalArgumentException("Cannot check for presentation state modification: zoom and pan must be "
                    + "enabled/disable together.  ");
        }
        if (!itemsToSave.contains(PresentationItem.ZOOM)) {
            // Deleting the displayed area removes zoom and pan together.
            KeyImageDicomBuilder.deleteDisplayedArea(copyForDeletion);
        }
        if (!itemsToSave.contains(PresentationItem.FLIP)) {
            KeyImageDicomBuilder.deleteFlipLabel(copyForDeletion);
        }
        if (!itemsToSave.contains(PresentationItem.ROTATION)) {
            KeyImageDicomBuilder.deleteImageRotation(copyForDeletion);
        }
        if (!itemsToSave.contains(PresentationItem.WINDOW_LEVEL)) {
            KeyImageDicomBuilder.deleteVoiLut(copyForDeletion);
        }
        if (!itemsToSave.contains(PresentationItem.INVERT)) {
            KeyImageDicomBuilder.deleteInversion(copyForDeletion);
        }
        if (!itemsToSave.contains(PresentationItem.DISPLAY_SHUTTER)) {
            DisplayShutter.deleteFromDicom(copyForDeletion);
        }
        if (!itemsToSave.contains(PresentationItem.MARKUP_TOOLS)) {
            KeyImageDicomBuilder.deleteGraphicAnnotations(copyForDeletion);
        }
        return copyForDeletion;
    }

    public static KeyImageSeriesInfo createKeyImageInfo(String studyInstanceUid, int seriesNumber, Person operator) {
        // Each call draws a fresh random series UID.
        return createKeyImageInfoWithUid(studyInstanceUid, Uid.getRandomUid(), seriesNumber, operator);
    }

    private static KeyImageSeriesInfo createKeyImageInfoWithUid(final String studyInstanceUid,
            final String seriesInstanceUid, final int seriesNumber, final Person operator) {
        return new KeyImageSeriesInfo() {
            @Override
            public String getStudyUid() {
                return studyInstanceUid;
            }

            @Override
            public String getSeriesUid() {
                return seriesInstanceUid;
            }

            @Override
            public Integer getSeriesNumber() {
                return new Integer(seriesNumber);
            }

            @Override
            public String getSeriesDescription() {
                return PresentationStateFeature.toPresentationDescription(operator.toString());
            }

            @Override
            public String getPresentationLabel() {
                return "IMS PRESENTATION";
            }

            @Override
            public String getPresentationDescription() {
                return "";
            }

            @Override
            public Person getOperator() {
                return operator;
            }
        };
    }

    private static DicomObject createPresentationSeries(String operatorName, String userId, List<SliceRenderer> renderers,
            SeriesHeader seriesHeader, int measurementsSeriesNumber, Map<SeriesKey, DicomObject> keyImageMap)
            throws DicomException {
        // The measurement report is numbered one above the key-image series number. For example, a
        // study whose max series number is 5 gets key images in series 5 and measurements in
        // series 6.
        return new MeasurementReportBuilder(operatorName, userId, seriesHeader, renderers, keyImageMap,
                measurementsSeriesNumber + 1).getDicomObject();
    }

}
