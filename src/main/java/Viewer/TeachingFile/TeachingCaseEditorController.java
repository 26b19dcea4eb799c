package Viewer.TeachingFile;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Worker.Worker;
import GuiUtilities.Worker.WorkerController;
import GuiUtilities.Worker.WorkerControllerUtilities;

import MelvaVo.Icons;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.ViewingAreaUtils;
import Viewer.Gui.ViewingArea.ViewingGridElementContext;
import Viewer.Gui.ViewingArea.VirtualMonitor.LayoutOperation;
import Viewer.Gui.ViewingArea.VirtualMonitor.LayoutOperationBuilder;
import Viewer.Gui.ViewingArea.VirtualMonitor.LayoutOperations;
import Viewer.Gui.ViewingArea.VirtualMonitor.VirtualMonitorLayoutApi;
import Viewer.Imaging.Dataset.ImageFlags.FlagType;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageDatasetBase;
import Viewer.Imaging.SliceDisplay.SliceRenderer;
import Viewer.KeyImage.DicomUploadClient;
import Viewer.KeyImage.KeyImageSeries;
import Viewer.KeyImage.KeyImageSeriesType;
import Viewer.KeyImage.KeyImageUploadFactory;
import Viewer.KeyImage.PacsUploadWorker;
import Viewer.KeyImage.UploadCompletionCallback;
import Viewer.Layout.Grid;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.Study;
import Viewer.Util.Log;

import DrariNix.RisDataClient.RisDataClient;

import ReportViewerXml.Order;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.teachingfile.SearchResult;
import com.syrobex.datamodels.teachingfile.TeachingCase;
import com.syrobex.datamodels.teachingfile.TeachingCaseRequest;
import com.syrobex.lib.dicomtools.uid.SeriesInstanceUidIms;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.teachingfile.TeachingFileServices;
import com.syrobex.teachingfile.TeachingFileServices3;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.commons.lang.StringUtils;

/**
 * Controller contains the business logic for the TeachingCaseEditor.
 */
public class TeachingCaseEditorController
{
    final TeachingCaseEditor editor;
    private final VirtualMonitorLayoutApi monitorController;

    /** used as a temporary case id before being sent to service and assigned a real id. */
    private static int temporaryIdCounter = 0;

    TeachingCaseEditorController(TeachingCaseEditor editor, VirtualMonitorLayoutApi monitorController)
    {
        this.editor = editor;
        this.monitorController = monitorController;
    }

    /**
     * Returns false with no message when nothing is selected or the dataset is empty or animated.
     * Only a patient mismatch shows a dialog. A case with no patient yet accepts images from any
     * patient.
     */
    private boolean canAddImages(ViewingFrame viewingFrame)
    {
        SeriesView selectedSeriesView = viewingFrame.getViewingArea().getSelectedSeriesView();
        if (selectedSeriesView == null) {
            return false;
        }
        ImageDataset selectedDataset = selectedSeriesView.getDataset(); 
        if (selectedDataset.isEmpty() || selectedDataset.isAnimated()) {
            return false;
        }
        // check patient
        Series imageSeries = selectedSeriesView.getCurrentImageView().getViewingArea().getSeriesInfo();
        TeachingCaseModel model = getCaseModel();
        if (model.getPatient() != null && !model.getPatient().equals(imageSeries.getPatient())) {
            MultiMonitorOptionDialog.showMessageDialog(viewingFrame, "Cannot add images to a case from a different patient.", 
                    "Cannot add images", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * useDataset chooses between adding the whole dataset and copying only the displayed image
     * into a key image series.
     */
    void addImageToCase(final ViewingFrame viewingFrame, final boolean useDataset)
    {
        // Ignore empty & animated images
        if (!canAddImages(viewingFrame)) {
            return;
        }
        // Read before the add is queued, because the add itself runs later on the event queue.
        boolean dirty = getCaseModel().isDirty();
        final ImageView view = viewingFrame.getViewingArea().getSelectedSeriesView().getCurrentImageView();
        // Show "flash" to indicate image has been added
        view.flashHighlight();
        // Runs on a later event-dispatch turn, after this method returns and after any RIS import
        // worker has been started.
        EventQueue.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                if (useDataset) {
                    addDatasetImage(view.getDataset());
                } else {
                    addKeyImageFromView(view);
                }
            }
        });
        // RIS data is imported only for the first images of a case, added while it was not dirty.
        if (!dirty) {
            SeriesHeader header = view.getDataset().getSeriesHeader();
            importRisData(header.getPatientId(), header.getStudyAccessionNumber());
        }
    }

    /**
     * Builds the RIS client off the event thread. handleSuccess imports every order whose
     * accession equals accessionNumber, so several matches are each imported. StringUtils.equals
     * treats two nulls as equal.
     */
    private void importRisData(final String patientId, final String accessionNumber)
    {
        Worker risWorker = new Worker()
        {
            @Override
            public Object call() throws Exception
            {
                URL url = editor.getSession().buildQueryUrl(patientId);
                Log.trace("Teaching Case Editor: user has added first image/series. About"
                        + "to retrieve reports data from [" + url + "].");
                return new RisDataClient(url.toString(), Log.getDebug());
            }

            // A cancel leaves the case unchanged and shows no status.
            @Override
            public void handleCancel()
            {
            }

            @Override
            public void handleSuccess(Object result)
            {
                RisDataClient risDataClient = (RisDataClient) result;
                for (Order order : risDataClient.getReportData().getOrderList().getOrderList()) {
                    if (StringUtils.equals(accessionNumber, order.getAccession())) {
                        editor.importOrder(order);
                        editor.getStatusbar().setStatusMessage("Imported RIS data to Teaching Case.");
                    }
                }
            }

            @Override
            public void handleException(Exception ex)
            {
                editor.getStatusbar().setStatusMessage("Error retrieving RIS data for Teaching Case.");
                String message = "Error retrieving report data to put in teaching case";
                Log.logException(message, ex);
            }
        };
        new WorkerController(risWorker).start();
    }

    void refreshEditor()
    {
        editor.resetEditor();
    }

    /**
     * Opens the specified {@link TeachingCase} in the editor.
     * 
     * If the case is already being edited, the editor is reset.
     * Otherwise, if the editor cannot take the case, the user is
     * told about the unsaved changes and nothing is opened.
     * 
     * @param component - parent for any dialog messages.
     * @param teachingCase - case to edit.
     * @param callback - notified once the open operation has finished.
     */
    public void openTeachingCase(Component component, TeachingCase teachingCase, CaseEditorCallback callback)
    {
        if (teachingCase.equals(getCaseModel().getTeachingCase())) {
            editor.resetEditor();
            callback.onComplete();
            return;
        }
        if (hasUnsavedChanges()) {
            MultiMonitorOptionDialog.showMessageDialog(component, 
                    "Teaching File Case Editor has unsaved changes.\n\nPlease click Send to PACS or choose Edit | Clear Teaching Case "
                    + "in the \nTeaching File Case Editor.", "Unsaved Changes", JOptionPane.INFORMATION_MESSAGE);
            callback.onComplete();
            return;
        }
        // From here searchCollections is responsible for calling callback, on success, cancel and
        // failure alike.
        searchCollections(teachingCase, callback);
    }

    /**
     * Read-only datasets are cast to KeyImageSeries, and any other read-only type throws
     * ClassCastException. Counts images rather than views.
     */
    int countKeyImages()
    {
        int count = 0;
        for (SeriesView seriesView : editor.getViewingArea().getSeriesViewList()) {
            ImageDataset dataset = seriesView.getDataset();
            if (dataset.isReadOnly()) {
                count += ((KeyImageSeries)dataset).getImageCount();
            }
        }
        return count;
    }

    /**
     * Must be called on the event dispatch thread. With no key images the metadata is submitted at
     * once with empty per-series counts; otherwise it is submitted only after the upload.
     */
    void saveImagesAndMetaData(boolean synchronous)
    {
        EventQueueUtilities.ensureEventDispatcherThread();
        try {
            // Save displayed images.
            TeachingCaseModel model = getCaseModel();
            List<DicomObject> dicomObjectList = new ArrayList<>();
            for (SeriesView seriesView : editor.getViewingArea().getSeriesViews()) {
                ImageDataset dataset=seriesView.getDataset(); 
                if (dataset.isReadOnly()) {
                    KeyImageSeries keyImageSeries = (KeyImageSeries)dataset;
                    // before creating key images, we need to ensure
                    // they have the latest annotation information.
                    ViewingAreaUtils.refreshKeyImages(seriesView);
                    // Create the key image object, the PS, and attach all
                    // the key image objects to the PS.
                    dicomObjectList.addAll(ViewingAreaUtils.createKeyImageObjects(keyImageSeries, seriesView));
                }
            }
            if (dicomObjectList.isEmpty()) {
                submitCase(model.getTeachingCase(), synchronous, ImmutableMap.<SeriesInstanceUidIms, Integer>of());
            } else {
                uploadKeyImages(dicomObjectList, synchronous);
            }
        } catch (DicomException ex) {
            showSendError("Error getting DICOM presentation states", ex);
        }
    }
    
    /**
     * Upload key images to PACS. A key image is uploaded as a DICOM Presentation
     * State object which contains the images the user selected to be
     * included in a teaching case. On success, the case meta-data is posted, too.
     * 
     * @param psList - list of DICOM Presentation State objects, which point
     *     to the underlying DICOM images
     * @param synchronous - true if control should return only once the case
     *     meta-data has uploaded; or false if control should return while the
     *     upload is occurring
     */
    private void uploadKeyImages(List<DicomObject> psList, boolean synchronous) throws DicomException
    {
        ViewerSession session = editor.getSession();
        final TeachingCaseModel model = getCaseModel();
        final DicomUploadClient client = KeyImageUploadFactory.create(
                session.getBaseUrl(),
                session.getUsername(),
                session.getSessionId(),
                "teaching_case",
                psList.toArray(new DicomObject[psList.size()]));
        // Counted before the upload starts, from the same list that is uploaded.
        final ImmutableMap<SeriesInstanceUidIms,Integer> imagesPerSeries = countInstancesBySeries(psList);
        
        // Metadata is submitted only when the client reports success; a failed upload submits
        // nothing from here.
        UploadCompletionCallback uploadListener = new UploadCompletionCallback() {
            @Override
            public void complete()
            {
                if (client.isSuccessful()) {
                    submitCase(model.getTeachingCase(), synchronous, imagesPerSeries);
                }
            }
        };
        WorkerController workerController =
            PacsUploadWorker.sendWithCallback(editor, client, synchronous ? null : uploadListener);
        workerController.start();
        if (synchronous) {
            try {
                // Blocks the calling thread until the upload ends. When reached from
                // saveImagesAndMetaData, that thread is the event dispatch thread.
                workerController.get();
            } catch (Exception ex) {
                Log.warning("CaseEditorController.saveImagesAndMetaData: " + ex.getMessage());
            } finally {
                // When uploading is synchronous, always try to send the case metadata afterwards.
                uploadListener.complete();
            }
        }
    }

    /**
     * Counts presentation states per series, keyed by a SeriesInstanceUidIms built from the string
     * returned by getS(426). Example: three objects, two sharing a value, give {A=2, B=1}. An
     * empty list gives an empty map.
     */
    private static ImmutableMap<SeriesInstanceUidIms,Integer> countInstancesBySeries(List<DicomObject> psList) throws DicomException
    {
        Map<SeriesInstanceUidIms,Integer> frequencies = Maps.newHashMap();
        for (DicomObject ps : psList) {
            SeriesInstanceUidIms uid = new SeriesInstanceUidIms(ps.getS(426));
            frequencies.put(uid, frequencies.getOrDefault(uid, 0) + 1);
        }
        return ImmutableMap.copyOf(frequencies);
    }

    /**
     * Prompts the user to confirm before removing the case images.
     */
    boolean confirmAndSave()
    {
        return saveChanges(true);
    }
    
    /**
     * Removes the case images from the viewing area, prompting the user first
     * if confirm is true.
     */
    boolean saveChanges(boolean confirm)
    {
        if (getCaseModel().isEmpty()) {
            return true;
        }
        // We don't want to prompt the user as to whether they want
        // to remove all images if they are leaving an empty case.
        if (confirm && !confirmRemoveImages()) {
            return false;
        }
        for (SeriesView sv : editor.getViewingArea().getSeriesViews()) {
            if (sv.getDataset().isReadOnly()) {
                ViewingAreaUtils.applyLayout(editor.getViewingAreaFactory(), sv, FlagType.TEACHING_CASE);
            }
        }
        // Record teaching case is no longer dirty and refresh UI
        getCaseModel().setDirty(false);
        editor.getViewingArea().clearCells();
        editor.refreshLayout();
        getCaseModel().clearChanges();
        return true;
    }

    /** Removes the current image, or its series, from the case. */
    boolean toggleKeyImage()
    {
        SliceRenderer display = editor.getViewingArea().getSelectedSeriesView().getCurrentImageView().getSliceDisplay();
        if (!display.hasValidImage()) {
            return false;
        }
        ImageDataset dataset = editor.getCurrentSeriesView().getDataset();
        if (dataset.isReadOnly()) {
            removeKeyImage((KeyImageSeries)dataset, display.getCurrentImageId());
        } else {
            removeSeries(dataset.getStudySeries());
        }
        return true;
    }

    boolean closeCase(boolean confirm)
    {
        // Check for unsaved changes
        if (!hasUnsavedChanges()) {
            return true;
        }
        // Confirm with user that they want to switch or quit
        if (confirm) {
            if (!confirmClear()) {
                return false;
            }
        }
        // If they can save the case, change the teaching case
        if (saveChanges(false)) {
            getCaseModel().setDirty(false);
            editor.refreshCaseState();
            return true;
        }
        return false;
    }

    /**
     * Closes the current teaching case, asking the user to confirm first.
     */
    void closeCaseWithPrompt()
    {
        closeCase(true);
    }

    /**
     * True only while the editor is open and the model is dirty, so a closed editor never reports
     * unsaved changes.
     */
    boolean hasUnsavedChanges()
    {
        return editor.isOpen() && getCaseModel().isDirty();
    }

    //=================
    // helper methods
    //=================

    /** Copies the displayed image into the key image series of its study. */
    private void addKeyImageFromView(ImageView view)
    {
        // Each study has one key image series. The first image from a study creates it with the
        // study's next series number and places it in the grid; later images reuse it.
        Study study = view.getViewingArea().getSeriesInfo().getStudy();
        String studyUid = study.getStudyInstanceUid();
        KeyImageSeries keySeries = getCaseModel().findKeyImageSeries(studyUid);

        if (keySeries == null) {
            keySeries = createKeyImage(studyUid, study.nextSeriesNumber());
            placeImageInGrid(keySeries);
        }
        // Copy the current view into the key image series.
        if (!ViewingAreaUtils.printView(editor.findSeriesView(keySeries), view, FlagType.TEACHING_CASE)) {
            return;
        }
        getCaseModel().setPatient(view.getViewingArea().getSeriesInfo().getPatient());
    }

    /** Adds a dataset to the case. A read-only dataset whose study is already in the case is merged into the matching key image series. */
    private void addDatasetImage(ImageDataset dataset)
    {
        // A read-only dataset from a study already in the case is merged into that study's key
        // image series instead of being added again. A non-read-only series already in the case is
        // skipped. The patient is set on every path, including when nothing was added.
        if (dataset.isReadOnly()) {
            String studyUid = dataset.getStudySeries().getStudy().getStudyInstanceUid();
            if (!getCaseModel().containsStudy(studyUid)) {
                addSeriesImages(dataset);
            } else {
                KeyImageSeries keyImage = (KeyImageSeries) dataset;
                mergeKeyImage(keyImage);
            }
        } else if (!getCaseModel().containsSeries(dataset.getStudySeries().getSeriesInstanceUid())) {
            addSeriesImages(dataset);
        }
        getCaseModel().setPatient(dataset.getStudySeries().getPatient());
    }

    /** Pastes the displays in dataset onto the matching key image series. */
    private void mergeKeyImage(KeyImageSeries sourceKeyImage)
    {
        // Relies on the case holding a key image series for this study, as checked by
        // containsStudy in the caller.
        KeyImageSeries thisKeyImage = getCaseModel().findKeyImageSeries(sourceKeyImage.getStudySeries().getStudy().getStudyInstanceUid());
        thisKeyImage.copyImagesFrom(sourceKeyImage);
        ViewingAreaUtils.reinsertView(editor.findSeriesView(thisKeyImage));
    }

    /** Adds all frames in the series. */
    private void addSeriesImages(ImageDataset dataset)
    {
        for (ImageDataset image : loadSeriesImages(dataset.getStudySeries().getSeriesInstanceUid())) {
            addImage(image);
        }
    }

    private void removeSeries(Series series)
    {
        getCaseModel().removeSeries(series);
        for (SeriesView seriesView : editor.getViewingArea().getSeriesViews()) {
            ImageDataset dataset = seriesView.getDataset();
            if (dataset.getStudySeries() == series) {
                // Select the cell of each view showing the removed series
                editor.getViewingArea().selectCell(seriesView.getAbsoluteGridIndex());
            }
        }
        updateLayout();
    }

    private void removeKeyImage(KeyImageSeries keySeries, ImageId imageId)
    {
        // Count taken before removal and used only for the trace.
        int shown = keySeries.getImageCount();
        Log.trace("removeKeyImage " + imageId + " of " + shown);
        ViewingAreaUtils.removeKeyImage(editor.findSeriesView(keySeries), imageId, FlagType.TEACHING_CASE);

        // Drop the key image series from the case once it has no images left.
        ViewingArea viewingArea = editor.getViewingArea();
        List<SeriesView> seriesViews = editor.getViewingArea().getSeriesViews();
        // Besides having no images left, the area must still hold at least one view.
        if (keySeries.isEmpty() && seriesViews.size() > 0) {
            getCaseModel().removeKeyImageSeries(keySeries);
            viewingArea.reselectCurrent();
            updateLayout();
        }
    }

    /** Ensures that the layout matches the grid over the serieses. */
    private void updateLayout()
    {
        Grid grid = gridForCount(countImages());
        LayoutOperation operation = LayoutOperationBuilder.of(LayoutOperations.rebuildLayout())
                .compose(LayoutOperations.replaceAllGrids(grid))
                .build();
        monitorController.applyOperation(operation);
        if (countImages() == 0) {
            // can't save an empty case
            getCaseModel().setDirty(false);
            editor.refreshLayout();
        }
    }

    /**
     * Counts views with a non-empty dataset, not images. A key image series holding five images
     * counts as one.
     */
    private int countImages()
    {
        int sum = 0;
        for (SeriesView view : editor.getViewingArea().getSeriesViews()) {
            if (!view.getDataset().isEmpty()) {
                sum += 1;
            }
        }
        return sum;
    }

    /**
     * Registered under studyUid so that findKeyImageSeries returns it for later images from the
     * same study.
     */
    private KeyImageSeries createKeyImage(String studyUid, int number)
    {
        KeyImageSeries keySeries =
            KeyImageSeries.create(editor.getSession().getUser(), KeyImageSeriesType.TF_IMAGES, "TeachingCase images", number);
        getCaseModel().putKeyImageSeries(keySeries, studyUid);
        return keySeries;
    }

    /**
     * The editor is reset before the search starts, so the previous case is cleared even if the
     * search later fails or is cancelled. Each worker outcome calls callback.onComplete once, and
     * the finally blocks keep that true when the handling throws.
     */
    private void searchCollections(final TeachingCase teachingCase, final CaseEditorCallback callback)
    {
        TeachingFileServiceWorker collectionsSearchWorker = new TeachingFileServiceWorker(editor.getSession())
        {
            @Override
            protected Object callService(TeachingFileServices teachingFileServices) throws Exception
            {
                return teachingFileServices.searchCollectionsForCase(teachingCase);
            }

            @Override
            public void handleCancel()
            {
                callback.onComplete();
            }

            @Override
            public void handleSuccess(Object result)
            {
                try {
                    SearchResult searchResults = (SearchResult) result;
                    onCollectionsFound(teachingCase, searchResults.getCollections());
                } finally {
                    callback.onComplete();
                }
            }
            
            @Override
            public void handleException(Exception exception)
            {
                try {
                    String errorMessage = getErrorMessage(exception, "Error searching for teaching case's associated collections.");
                    DebugManager.getDefault().printException(errorMessage, exception);

                    MultiMonitorOptionDialog.showConfirmDialog(editor, 
                                errorMessage, 
                                "Error Searching Teaching Files", 
                                JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
                } finally {
                    callback.onComplete();
                }
            }
        };
        
        editor.resetEditor();
        editor.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        WorkerController controller = WorkerControllerUtilities.createCancellableController(
                collectionsSearchWorker,
                editor,                                               
                Icons.getIcon("connect-to-server.png"),
                "Searching Teaching Files");
        controller.start();
    }

    @SuppressWarnings("unchecked")
    private void onCollectionsFound(TeachingCase teachingCase, List collections)
    {
        getCaseModel().setTeachingCase(teachingCase);

        // Adds every frame of every series the case lists. A series that is missing or has no data
        // throws from loadSeriesImages, and the finally block in handleSuccess still completes the
        // callback.
        for (ImageDataset image : collectSeriesImages(teachingCase)) {
            addImage(image);
        }
        editor.displayCollections(teachingCase, collections);
    }

    @SuppressWarnings("unchecked")
    private List<ImageDataset> collectSeriesImages(TeachingCase teachingCase)
    {
        List<ImageDataset> datasets = new ArrayList<>();
        // The raw list is cast per element, so a non-string element throws ClassCastException
        // here.
        for (String seriesUid : (List<String>)teachingCase.getSeriesUids()) {
            List<ImageDataset> frames = loadSeriesImages(seriesUid);
            datasets.addAll(frames);
        }
        return datasets;
    }

    /**
     * Throws IllegalStateException when the series is unknown or has no reader. Read-only frames
     * are replaced by copies, so the case holds copies rather than the study's own key image
     * series. Other frames are returned as they are, and their series is tracked by the model.
     */
    private List<ImageDataset> loadSeriesImages(String seriesUid)
    {
        List<ImageDataset> datasets = new ArrayList<>();
        ViewerSession session = editor.getSession();
        Series series = session.getSeriesSet().getSeries(seriesUid);
        try {
            if (series == null) {
                throw new IllegalStateException("Teaching Case series (" + seriesUid + ") is not in the SeriesSet");
            }
            if (!series.hasSeriesReader()) {
                throw new IllegalStateException("Teaching Case series (" + seriesUid + ") does not have data");
            }
            for (int index = 0; index < series.getFrameCount(); index++) {
                ImageDataset dataset = series.getDataset(index);
                if (dataset.isReadOnly()) {
                    // use a copy of the key image series
                    dataset = KeyImageSeries.create(session, KeyImageSeriesType.TF_IMAGES, (KeyImageSeries)dataset);
                } else {
                    getCaseModel().trackSeries(dataset.getStudySeries());
                }
                datasets.add(dataset);
            }
            return datasets;
        } finally {
            // Also runs when a check above throws. It is skipped when findSeries returned null.
            if (series != null) {
                // Release the view reference taken while reading the frames.
                series.releaseViewReference();
            }
        }
    }

    /** Registers the image with the case model and shows it in the viewing area. */
    private void addImage(ImageDataset dataset)
    {
        getCaseModel().registerImage(dataset, dataset.getSeriesHeader().getStudyInstanceUid());
        placeImageInGrid(dataset);
    }

    /** Makes sure the image is displayed somewhere. */
    private void placeImageInGrid(ImageDataset dataset)
    {
        ViewingArea area = editor.getViewingArea();
        Preconditions.checkState(area.getLayout().getLayoutGrid().getRows() == 1);
        // Use the cell after the last non-empty one, growing the grid if needed.
        int emptyIndex = area.findLastNonEmptyIndex() + 1;
        if (emptyIndex >= area.getLayout().getGrid().getNumberOfCells()) {
            Grid grid = gridForCount(emptyIndex + 1);
            monitorController.applyOperation(LayoutOperations.replaceAllGrids(grid));
        }
        // KeyImageSeries and ImageDatasetBase instances are placed as datasets. Anything else is
        // placed by series UID and number with PersistentImageId.NOT_USED.
        if (dataset instanceof KeyImageSeries || dataset instanceof ImageDatasetBase) {
            area.setDatasetAt(emptyIndex, dataset, new SeriesViewDescription());
        } else {
            area.setImageAt(emptyIndex,
                    dataset.getSeriesKey().getSeriesUid(), dataset.getSeriesKey().getSeriesNumber(), 
                    PersistentImageId.NOT_USED, new SeriesViewDescription(),ViewingGridElementContext.SYSTEM);
        }
    }

    /** Submits the teaching case meta-data to the teaching file service. */
    private void submitCase(TeachingCase teachingCase, boolean synchronous, final ImmutableMap<SeriesInstanceUidIms, Integer> seriesImageCount)
    {
        final boolean newCase = teachingCase == null;
        // for now, we only turn this feature on if we are actually creating a new case.
        // if we are modifying an existing case, anonymization should be turned off.
        boolean anonymizing=editor.isAnonymizing();
        if (anonymizing && !newCase) {
            DebugUtilities.printWarning("TeachingCase UI requested anonymization, but we are editing a case (as opposed to "
                    +"creating a new one. That shouldn't happen... The case WILL NOT be anonymized");
        }
        final boolean anonymize=newCase && anonymizing;
        final TeachingCase caseToSubmit;
        if (newCase) {
            caseToSubmit = new TeachingCase();
            caseToSubmit.setTemporaryId(++temporaryIdCounter);
        } else {
            caseToSubmit = teachingCase;
        }
        editor.setCase(caseToSubmit);
        
        // Create a collection of new collections by adding extra collections to existing collections
        final Collection selected = new ArrayList(editor.getSelectedCollections());
        selected.addAll(editor.getExtraCollections());
        final Collection removed = editor.getRemovedCollections();
        ViewerSession session = editor.getSession();
        WorkerController wc = WorkerControllerUtilities.createCancellableController(
                new TeachingFileServiceWorker(session) 
                {
                    @Override
                    protected Object callService(TeachingFileServices teachingFileServices) throws Exception
                    {
                        // Anonymization requires TeachingFileServices3; any other service throws.
                        // The per-series image counts are sent only on this path, and the plain
                        // submitCase call does not receive them.
                        if (anonymize) {
                            if (teachingFileServices instanceof TeachingFileServices3) {
                                TeachingCaseRequest teachingCaseRequest=
                                    TeachingCaseRequest.createForAnonymization(caseToSubmit, selected, removed, seriesImageCount);
                                ((TeachingFileServices3) teachingFileServices).submitTeachingCase(teachingCaseRequest);
                            } else {
                                throw new IllegalStateException("Probable programmer error: About to request anonymization "
                                        + "for teaching file but the service doesn't seem to support it! We shouldn't be here." );
                            }
                            // this method needs to return type object, so return some innocuous type.
                            return null;
                        }
                        return teachingFileServices.submitCase(caseToSubmit, selected, removed);
                    }

                    @Override
                    public void handleCancel()
                    {
                    }

                    @Override
                    public void handleSuccess(Object result)
                    {
                        // When synchronous, the caller runs finishSubmit() itself
                        if (synchronous) {
                            return;
                        }
                        finishSubmit();
                    }

                    @Override
                    public void handleException(Exception exception)
                    {
                        // In synchronous mode no dialog is shown here, and the caller's catch only
                        // logs.
                        if (synchronous)
                            return;
         
                        showSendError(getErrorMessage(exception, "Error saving case."), exception);
                    }
                }, 
                editor, 
                Icons.getIcon("connect-to-server.png"),
                "Submitting Teaching Files");
        wc.start();
        if (synchronous) {
            try {
                // Wait until the model is saved before terminating
                wc.get();
                finishSubmit();
            } catch (Exception e) {
                Log.warning("saveTeachingCaseMetaData: " + e.getMessage());
            }
        }
    }

    /**
     * The dialog always shows fixed text; errorMessage and the exception go only to the log.
     */
    private void showSendError(String errorMessage, Throwable exception)
    {
        Log.logException(errorMessage, exception);

        MultiMonitorOptionDialog.showConfirmDialog(
                editor,
                "Error sending teaching case to PACS server",
                "Error sending teaching case",
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.ERROR_MESSAGE);
    }

    private boolean confirmClear()
    {
        int button = MultiMonitorOptionDialog.showConfirmDialog(editor,
            "This will clear the Teaching Case editor and remove all added images. Continue?",
            "Clear Teaching Case?",
            JOptionPane.YES_NO_OPTION,
            JOptionPane.QUESTION_MESSAGE);

        // Any answer other than Yes, including closing the dialog, counts as No.
        return button == JOptionPane.YES_OPTION;
    }

    private boolean confirmRemoveImages()
    {
        int button = MultiMonitorOptionDialog.showConfirmDialog(editor,
            "This will remove all added images. Continue with removal?",
            "Remove all images?",
            JOptionPane.YES_NO_OPTION,
            JOptionPane.QUESTION_MESSAGE);

        return button == JOptionPane.YES_OPTION;
    }

    private void finishSubmit()
    {
        // Close the case without prompting so as not to confound
        // the user by asking them if they want to save changes to
        // a case that was just saved.
        closeCase(false);
        // Runs whatever closeCase returns.
        editor.markSaved();
    }

    private TeachingCaseModel getCaseModel()
    {
        return editor.getCaseModel();
    }

    /**
     * Returns a near-square grid with at least n cells, filling columns first. Examples: n=5 gives
     * 3 columns and 2 rows; n=10 gives 4 columns and 3 rows. An n of 1 or less, including 0 or a
     * negative value, gives 1x1.
     */
    private static Grid gridForCount(int n)
    {
        int numCols = 1;
        int numRows = 1;

        if (n > 1) {
            numCols = (int)Math.ceil(Math.sqrt(n));
            numRows = (int)Math.ceil((double) n / numCols);
        }
        return new Grid(numRows, numCols);
    }
}
