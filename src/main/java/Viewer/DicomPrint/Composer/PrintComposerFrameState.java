/*
 * Holds the state behind the DICOM print composer window: a PrintComposerModel with the current
 * printer and a working protocol, and a key image series whose images are laid out on film pages.
 * Property listeners on the model and the working protocol save the last printer and protocol to
 * preferences, re-lay out pages and reapply true size, while frame events either reapply true size
 * or switch it off. Page maths comes from the protocol's display format rows and columns: setPage
 * rebuilds the grid and shows the page holding a given image index. Sending a film builds a
 * rendered image provider and a print job and runs them in a cancellable worker. Several methods
 * cast the frame to PrintComposerFrame, so the frame must be one.
 */
package Viewer.DicomPrint.Composer;

import DataStructures.Size;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Event.EventListener;
import GuiUtilities.Worker.WorkerControllerUtilities;

import ZentaLia.Print.DicomPrintJobController;

import MelvaVo.DefaultKeyHandler;
import MelvaVo.Icons;

import Viewer.DicomPrint.DicomPrintRepositoryStore;
import Viewer.DicomPrint.RenderedPrintImageProvider;
import Viewer.DicomPrint.PrinterEditor.PrintProtocolEditorPanel;
import Viewer.DicomPrint.PrinterEditor.PrinterEditor;
import Viewer.Event.ImageViewActionEvent;
import Viewer.Event.SeriesViewChangedEvent;
import Viewer.Event.SliceDisplayEvent;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.ImageNavigator;
import Viewer.Gui.ViewingArea.ImageNavigator.Originator;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingAreaUtils;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageFlags.FlagType;
import Viewer.Imaging.Dataset.ImageTransformFactory;
import Viewer.Imaging.SliceDisplay.SliceStack;
import Viewer.Imaging.SliceDisplay.SliceRenderer;
import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.KeyImage.KeyImageSeries;
import Viewer.Layout.Grid;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Preferences.ViewerPreferences;
import Viewer.Session.ViewSessionBase;
import Viewer.Util.ApplicationEntityTitle;
import Viewer.Util.Log;

import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.dicom.DimseStatusRepository;
import com.syrobex.datamodels.dicom.print.DicomPrintConstants;
import com.syrobex.datamodels.dicom.print.PrintJob;
import com.syrobex.datamodels.dicom.print.PrintProtocol;
import com.syrobex.datamodels.dicom.print.Printer;
import com.syrobex.datamodels.dicom.print.PrinterConfiguration;
import com.syrobex.lib.imaging.ImageId;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public class PrintComposerFrameState extends ViewSessionBase {
    /**
     * Package-visible so the nested listeners can reach the model through their state reference;
     * it owns the current printer and the working protocol that every page and size computation
     * reads.
     */
    final PrintComposerModel composerModel = new PrintComposerModel();

    /**
     * The images placed on film; its image count drives the page count and clamps the index in
     * setPage.
     */
    private final KeyImageSeries keyImageSeries;
    /**
     * Both popup menus are created once and refilled by the protocol editor on each request, so
     * callers always get the same menu instances.
     */
    private final JPopupMenu imageContextMenu = new ImageContextMenu(this);
    private final JPopupMenu protocolContextMenu = new ProtocolContextMenu(this);
    private FilmLayoutDialog imageDisplayFormatPanel;
    /**
     * Kept as fields so the same listener objects stay registered with the frame for as long as
     * this state lives.
     */
    private EventListener seriesEventListener;
    private EventListener displayEventListener;

    public PrintComposerFrameState(final AbstractMainframe frame) {
        super(frame);
        keyImageSeries = KeyImageSeries.create(frame.getSession().getUser());
        // The series keeps scale 1, so every key image added is brought to full quality for the film.
        keyImageSeries.getSource().setScale(1d);
        keyImageSeries.setPresentationSeriesNumber(7704);
        keyImageSeries.setPresentationDescription("DICOM Print key image series");
        // Restoring runs before the listeners are attached, so setting the saved printer and
        // protocol here does not reach the listeners that write them back to preferences.
        restoreLastSelection();
        addListeners();
        // Built last, from the working protocol as it stands after the saved selection has been
        // restored.
        imageDisplayFormatPanel = new FilmLayoutDialog(frame, getWorkingProtocol());
    }

    /**
     * Rescales every image view of a series view to its physical film cell size, but only while
     * the working protocol has true size switched on.
     */
    public void applyTrueSizeToViews(final SeriesView seriesView) {
        if (isTrueSize()) {
            // Validating first lays out the series view, so its image views are current before
            // each one is scaled.
            seriesView.validate();
            final ImageView[] imageViews = seriesView.getImageViews();
            for (int i = 0; i < imageViews.length; i++) {
                applyTrueSizeToView(imageViews[i]);
            }
        }
    }

    /**
     * Scales a single view only when true size is on and its current image is selected; the target
     * width is the width in millimetres of one film cell, as computed by computeImageSize.
     */
    public void applyTrueSizeToView(final ImageView imageView) {
        final SliceRenderer sliceDisplay = imageView.getSliceDisplay();
        if (isTrueSize() && sliceDisplay.isCurrentImageSelected()) {
            RenderedPrintImageProvider.scaleToFit(sliceDisplay, computeImageSize(imageView.getViewingArea()).getWidth());
            imageView.repaint();
        }
    }

    /**
     * Wires model and protocol changes to the nested listeners, and frame events to true size
     * handling.
     */
    private void addListeners() {
        composerModel.addPropertyChangeListener(PrintComposerModel.CurrentPrinterConfiguration, new PrinterConfigurationListener(this));
        composerModel.getWorkingProtocol().addPropertyChangeListener(DicomAttribute.ImageDisplayFormat, new ImageDisplayFormatChangeListener(this));
        // One listener class serves both film orientation and film size, since either one changes
        // the shape of the film.
        composerModel.getWorkingProtocol().addPropertyChangeListener(DicomAttribute.FilmOrientation, new FilmShapeChangeListener(this));
        composerModel.getWorkingProtocol().addPropertyChangeListener(DicomAttribute.FilmSizeID, new FilmShapeChangeListener(this));
        composerModel.addPropertyChangeListener(PrintComposerModel.CurrentPrinter, new CurrentPrinterListener(this));
        composerModel.addPropertyChangeListener(PrintComposerModel.LastNonCustomProtocol, new CurrentProtocolListener(this));
        composerModel.getWorkingProtocol().addPropertyChangeListener(PrintProtocol.TrueSize, new TrueSizeChangeListener(this));

        // A changed series view gets true size reapplied to all of its image views.
        seriesEventListener = new EventListener() {
            public void eventReceived(final EventObject event) {
                applyTrueSizeToViews((SeriesView) event.getSource());
            }
        };
        frame.addListener(SeriesViewChangedEvent.class, seriesEventListener);

        // Any image view action or slice display event switches true size off;
        // TrueSizeChangeListener then runs applyTrueSizeToViews, which does nothing while true
        // size is false.
        displayEventListener = new EventListener() {
            public void eventReceived(final EventObject event) {
                getComposerModel().getWorkingProtocol().setTrueSize(false);
            }
        };
        frame.addListener(ImageViewActionEvent.class, displayEventListener);
        frame.addListener(SliceDisplayEvent.class, displayEventListener);
    }

    /**
     * Reads the last printer and protocol names from the session preferences and makes matching
     * repository entries current in the model; when a name is absent or finds no match, that
     * property is left unchanged.
     */
    private void restoreLastSelection() {
        final String lastPrinterName = ViewerPreferences.getLastDicomPrinter(frame.getSession().getPreferences().getPreferenceNode());
        Printer printer = null;

        if (lastPrinterName != null) {
            // The first printer whose name equals the saved name becomes the current printer, and
            // the loop stops there.
            for (final Iterator i = DicomPrintRepositoryStore.getRepository().getPrinters().iterator(); i.hasNext();) {
                printer = (Printer)i.next();
                if (printer.getName().equals(lastPrinterName)) {
                    composerModel.setProperty(PrintComposerModel.CurrentPrinter, printer);
                    break;
                }
            }
        }

        final String lastProtocolName = ViewerPreferences.getLastPrintProtocol(frame.getSession().getPreferences().getPreferenceNode());
        // The protocol search needs a saved name and the printer held after the loop; it looks
        // through the protocols of that printer's configuration and makes the first one with an
        // equal name current.
        if ((lastProtocolName != null) && (printer != null)) {
            final Iterator protocols = DicomPrintRepositoryStore.getRepository().getProtocols(printer.getConfiguration()).iterator();
            while (protocols.hasNext()) {
                final PrintProtocol protocol = (PrintProtocol)protocols.next();
                if (protocol.getName().equals(lastProtocolName)) {
                    composerModel.setProperty(PrintComposerModel.CurrentProtocol, protocol);
                    break;
                }
            }
        }
    }

    public AbstractMainframe getFrame() {
        return frame;
    }

    @Override
    protected void initViews() {
        // Only a default key handler is installed; no other views are built here.
        keyListener = new DefaultKeyHandler(frame);
    }

    PrintComposerModel getComposerModel() {
        return composerModel;
    }

    PrinterConfiguration getPrinterConfiguration() {
        // Needs a current printer in the model, since its configuration is read without a check.
        return composerModel.getCurrentPrinter().getConfiguration();
    }

    PrintProtocol getWorkingProtocol() {
        return composerModel.getWorkingProtocol();
    }

    KeyImageSeries getKeyImageSeries() {
        return keyImageSeries;
    }

    PrintProtocolEditorPanel createPrinterEditor() {
        return new PrintProtocolEditorPanel(getPrinterConfiguration(), getComposerModel());
    }

    JPopupMenu getPrinterMenu() {
        // A fresh editor panel is made on each call to fill the shared context menu for the
        // current printer configuration.
        createPrinterEditor().buildProtocolMenu(imageContextMenu, composerModel);
        return imageContextMenu;
    }

    JPopupMenu getProtocolMenu() {
        final PrintProtocolEditorPanel editor = createPrinterEditor();
        editor.populateFilmSizeMenu(protocolContextMenu, composerModel.getWorkingProtocol());
        return protocolContextMenu;
    }

    /**
     * Divides the key image count by the images per page and rounds up, with at least one page.
     * Example: 7 images on a 2 by 2 format gives ceil(1.75) = 2; 0 images gives 0, which is raised
     * to 1.
     */
    int getPageCount() {
        final int pages = (int)Math.ceil(keyImageSeries.getImageCount() / ((double)getImageRows() * (double)getImageColumns()));
        return pages < 1 ? 1 : pages;
    }

    /**
     * When ViewingAreaUtils accepts the view for the print composer, the composer jumps to the
     * page holding the last image.
     */
    public void onImageViewUpdated(final ImageView imageView) {
        if (!ViewingAreaUtils.printView(getSelectedSeriesView(), imageView, FlagType.PRINT_COMPOSER)) {
            return;
        }
        goToLastPage();
    }

    /**
     * Uses the last index of the selected series view's dataset; with an empty dataset the index
     * is -1, and setPage clamps the resulting page to no less than 0.
     */
    private void goToLastPage() {        
        final int lastIndex = getSelectedSeriesView().getDataset().getImageCount() - 1;
        setPage(lastIndex);
    }

    /**
     * Synchronized like onImageUpdated; it acts only when ViewingAreaUtils accepts the series view
     * as a print source.
     */
    public synchronized void onSeriesViewUpdated(final SeriesView seriesView) {
        if (!ViewingAreaUtils.printSourceView(getSelectedSeriesView(), seriesView, FlagType.PRINT_COMPOSER)) {
            return;
        }     
        goToLastPage();        
    }

    public synchronized void onImageUpdated(
            final ImageDataset volumeSource,
            final Dimension gridSize,
            final SliceStack sliceStack,
            final SeriesViewDescription seriesViewDescription,
            final ImageTransformFactory render) {
        // A set of slices is added only when ViewingAreaUtils accepts them; a false result leaves
        // the page unchanged.
        if (!ViewingAreaUtils.printSlices(getSelectedSeriesView(), volumeSource, sliceStack, seriesViewDescription, render, FlagType.PRINT_COMPOSER)) {
            return;
        }      
        goToLastPage();
    }

    /**
     * The order matters: the layout is applied first, then the page is worked out from the current
     * image, the display is updated, and finally the viewing area's views are suspended.
     */
    void refreshComposer() {
        ViewingAreaUtils.applyLayout(frame.getViewingAreaFactory(), getSelectedSeriesView(), FlagType.PRINT_COMPOSER);
        refreshPageFromImage();
        getComposerFrame().updateDisplay();
        frame.getViewingArea().suspendViews();
    }

    /**
     * The view count and the first image's position are read before removal, because removing
     * slice images changes both; the page is then reset to where the first image was.
     */
    void refreshFromFirstImage() {
        final int imageViewCount = getSelectedSeriesView().getImageViewCount();
        final SliceRenderer firstImage = getSelectedSeriesView().getImageView(0).getSliceDisplay();
        final StackPosition position = firstImage.getCurrentSliceLocation();

        ViewingAreaUtils.removeSliceImages(getSelectedSeriesView(), firstImage, imageViewCount, FlagType.PRINT_COMPOSER);
        setPage(position.getIndex());

        // The display is updated only when the key image series reports a change, which avoids a
        // redraw when nothing was removed.
        if (keyImageSeries.isModified()) {
            getComposerFrame().updateDisplay();
        }
    }

    /**
     * Removes the current view's image from the key images. Views without a valid image return at
     * once, and the id and position are captured before removal changes them.
     */
    void removeLayoutListeners() {
        final SliceRenderer imageView = getSelectedSeriesView().getCurrentImageView().getSliceDisplay();
        if (!imageView.hasValidImage()) {
            return;
        }

        final ImageId imageId = imageView.getCurrentImageId();
        final StackPosition position = imageView.getCurrentSliceLocation();
        ViewingAreaUtils.removeKeyImage(getSelectedSeriesView(), imageId, FlagType.PRINT_COMPOSER);
        setPage(position.getIndex());

        // After removal the old position may lie past the end of the sorted images, in which case
        // the selection falls back to the last image.
        if (!imageView.getDataset().getSortedImages().isValidPosition(position)) {
            // the removed image was the last one: select the last image that is left
            getSelectedSeriesView().selectLastImage();
        }

        if (keyImageSeries.isModified()) {
            getComposerFrame().updateDisplay();
        }
    }

    void refreshViews() {
        // Shows the film layout dialog with the display formats offered by the current printer's
        // configuration.
        final List formats = getPrinterConfiguration().getImageDisplayFormats();
        imageDisplayFormatPanel.showWithFormats(formats);
    }

    /**
     * The provider is built first, because it is given both to the print job and to the worker;
     * the worker then runs under a cancellable progress controller attached to the composer
     * window.
     */
    void sendPrintJob() {
        final RenderedPrintImageProvider imageProvider = buildImageProvider();
        final DicomPrintJobController controller = new DicomPrintJobController(createPrintJob(imageProvider), DimseStatusRepository.getWarningCodes());
        WorkerControllerUtilities.createCancellableProgressController(
                new PrintTestWorker(this, controller, imageProvider),
                getComposerFrame(),
                Icons.getIcon("send-to-networked-printer.png"),
                "Sending images to " + getCurrentPrinter().getName()).start();
    }

    void printAndClose() {
        // The layout is refreshed before the window closes.
        refreshComposer();
        ((PrintComposerFrame)getFrame()).closeWindow();
    }

    /**
     * Captures the render settings from the top left image view: its pixel aspect ratio (a 300 by
     * 200 view gives 1.5), the slice bounds and sync flags, the film cell width, true size and
     * colour printing.
     */
    private RenderedPrintImageProvider buildImageProvider() {
        final SeriesView seriesView = frame.getViewingArea().getSelectedSeriesView();
        final ImageView topLeftImage = seriesView.getImageView(0);
        final double physicalImageAspectRatio = topLeftImage.getWidth() / (double)topLeftImage.getHeight();
        final RenderedPrintImageProvider imageProvider = new RenderedPrintImageProvider(topLeftImage.getSliceDisplay(), physicalImageAspectRatio, seriesView.isSliceInBounds(), seriesView.getViewingArea().isSyncEnabled(), computeImageSize(seriesView).getWidth(), isTrueSize() , getWorkingProtocol().isColourPrint());
        return imageProvider;
    }

    /**
     * Works out one film cell in millimetres: twice the margin is taken off the film size, the
     * sides are swapped for landscape, and the result is split by the grid. Example: a 350 by 430
     * film with margin 5 gives 340 by 420; in portrait on 2 columns and 3 rows each cell is 170 by
     * 140, while in landscape it is 210 by about 113.3.
     */
    public Size computeImageSize(final SeriesView seriesView) {
        final Size filmSize = DicomPrintConstants.getFilmSize((String)composerModel.getWorkingProtocol().getProperty(DicomAttribute.FilmSizeID));
        // Negated, so that adding it to each film side takes off a margin from both edges.
        final double marginSize = -(((Integer)composerModel.getWorkingProtocol().getProperty(PrintProtocol.Margin)).intValue() * 2);
        Size layoutSize = Size.inMM(filmSize.getWidth() + marginSize, filmSize.getHeight() + marginSize);

        // The grid comes from the series view's source, not from the protocol, so the cell size
        // follows the layout that is actually shown.
        final Grid filmLayout = seriesView.getSeriesSource().getGrid();

        final boolean isPortrait = composerModel.getWorkingProtocol().isPortraitFilmOrientation();
        final double imageWidth = isPortrait ? layoutSize.getWidth() : layoutSize.getHeight();
        final double imageHeight = isPortrait ? layoutSize.getHeight() : layoutSize.getWidth();

        return Size.inMM(imageWidth / filmLayout.getColumns(), imageHeight / filmLayout.getRows());
    }

    private boolean isTrueSize() {
        return composerModel.getWorkingProtocol().isTrueSize();
    }

    /**
     * The job carries the current printer, the working protocol, the image provider and this
     * application's calling AE title.
     */
    private PrintJob createPrintJob(final RenderedPrintImageProvider imageProvider) {
        final PrintJob job = new PrintJob();
        job.setPrinter(composerModel.getCurrentPrinter());
        job.setProtocol(composerModel.getWorkingProtocol());
        job.setProperty(PrintJob.ImageProvider, imageProvider);
        job.setCallingAeTitle(ApplicationEntityTitle.getAeTitle());
        return job;
    }

    public void editPrinter() {
        PrinterEditor.show(getComposerFrame(), composerModel.getCurrentPrinter());
    }

    /**
     * The page is chosen from the slice index of the current image view.
     */
    void refreshPageFromImage() {
        final int firstImageIndex = getSelectedSeriesView().getCurrentImageView().getSliceDisplay().getCurrentSliceLocation().getIndex();
        setPage(firstImageIndex);
    }

    /**
     * Resets the grid to the protocol's rows and columns, then shows the page that holds the image
     * index, clamped to the key image count. Example: 2 rows and 3 columns, index 13 and 20 images
     * gives page 13/6 = 2; index 25 is clamped to 20, giving page 3.
     */
    void setPage(final int imageIndex) {
        final int rows = getImageRows();
        final int cols = getImageColumns();

        final SeriesView seriesView = getComposerFrame().getViewingArea().getSelectedSeriesView();
        final Grid newGrid = new Grid(rows, cols);
        seriesView.setGrid(newGrid);

        final int maxIndex = Math.min(imageIndex, keyImageSeries.getImageCount());
        // Integer division truncates toward zero, and the max keeps a negative index from
        // producing a page below 0.
        final int pageIndex = Math.max(maxIndex / (rows * cols), 0);
        seriesView.getLayoutDescription().setGridSize(newGrid.getGridSize());

        // The selection is cleared before the new page is shown, so nothing selected on the old
        // page carries over.
        getComposerFrame().clearSelection();
        getComposerFrame().showPage(pageIndex);
        ((PrintComposerFrame)frame).refreshLayout();
    }

    /**
     * Scrolls the first image view to the first image of a page, for example page 2 with 6 images
     * per page scrolls to index 12.
     */
    void scrollToImage(final int pageNumber) {
        final SeriesView seriesView = getComposerFrame().getViewingArea().getSelectedSeriesView();
        // The adjusting flag is held for the duration of the scroll and cleared afterwards.
        seriesView.setAdjusting(true);
        final int firstImage = pageNumber * getImagesPerPage();
        ImageNavigator.scrollToIndex(seriesView.getImageView(0), firstImage, Originator.SYSTEM);
        seriesView.setAdjusting(false);
    }

    void saveAsNewProtocol() {
        final String message = "Enter name for the new Print Protocol";
        final String title = "Save As New Protocol";
        // The dialog returns null when cancelled, in which case nothing is saved.
        final String newProtocolName = JOptionPane.showInputDialog(getComposerFrame(), message, title, JOptionPane.QUESTION_MESSAGE);
        if (newProtocolName != null) {
            composerModel.saveCustomProtocol(newProtocolName);
            refreshAfterProtocolChange();
        }
    }

    void overwriteProtocol() {
        composerModel.overwriteCustomizedProtocol();
    }

    /**
     * A custom protocol is removed at once; any other protocol is removed only after the user
     * confirms with Yes.
     */
    void removeProtocol() {
        if (composerModel.isCustomProtocolSelected()) {
            composerModel.removeSelectedProtocol();
        } else {
            final String message = "Are you sure you want to remove protocol \"" + composerModel.getWorkingProtocol().getName() + "\" ?";
            final int option = MultiMonitorOptionDialog.showConfirmDialog(getComposerFrame(), message, "Remove Protocol", JOptionPane.YES_NO_OPTION);
            if (option == JOptionPane.YES_OPTION) {
                composerModel.removeSelectedProtocol();
            }
        }
    }

    /**
     * Returns width over height of the film as oriented: for portrait film it is width over
     * height, otherwise height over width. Example: a 350 by 430 film gives about 0.814 in
     * portrait and about 1.229 otherwise.
     */
    double getFilmAspectRatio() {
        final Object filmSize = getWorkingProtocol().getProperty(DicomAttribute.FilmSizeID);
        final Object filmOrientation = getWorkingProtocol().getProperty(DicomAttribute.FilmOrientation);
        final Size size = DicomPrintConstants.getFilmSize(filmSize);

        boolean isPortrait = "PORTRAIT".equals(filmOrientation);
        return (isPortrait ? size.getWidth() : size.getHeight()) / (isPortrait ? size.getHeight() : size.getWidth());
    }

    /**
     * Fits the film shape inside the container, leaving 20 pixels in the constrained direction,
     * and centres it. Example: an 800 by 600 container with ratio 0.814 is wider than the film, so
     * height is 580, width 472, x 164 and y 10.
     */
    Rectangle computeLayoutBounds(final Container container) {
        final double aspectRatio = getFilmAspectRatio();
        int width;
        int height;

        // When the film is no wider than the container, height is the limiting side; otherwise
        // width is.
        if (aspectRatio <= (container.getWidth() / (double)container.getHeight())) {
            height = container.getHeight() - 20;
            width = (int)(height * aspectRatio);
        } else {
            width = container.getWidth() - 20;
            height = (int)(width / aspectRatio);
        }

        final int x = (container.getWidth() - width) / 2;
        final int y = (container.getHeight() - height) / 2;
        return new Rectangle(x, y, width, height);
    }

    /**
     * Accepts a drag within the same series view onto a view that holds a valid image at a
     * different position from the source, copying view positions when the source has one and then
     * selecting the target image.
     */
    boolean acceptDrop(final ImageView seriesRenderer, final PrintComposerFrame.PrintComposerDragAndDropData dropData) {
        final SeriesView sourceSeries = dropData.getSourceView();
        final StackPosition sourceIndex = dropData.getStackPosition();

        // Drops coming from another series view are logged and refused.
        if (seriesRenderer.getViewingArea() != sourceSeries) {
            Log.error("Rejecting drop because source and target SeriesView are different");
            return false;
        }
        if (seriesRenderer.getSliceDisplay().hasValidImage() && !seriesRenderer.getImageSelection().equals(sourceIndex)) {
            if (sourceIndex != null) {
                ViewingAreaUtils.copyViewPositions(sourceSeries, sourceIndex, seriesRenderer.getImageSelection());
            }
            seriesRenderer.getViewingArea().setImageSelection(true, seriesRenderer.getImageIndex());
            return true;
        } else {
            return false;
        }
    }

    private Printer getCurrentPrinter() {
        return composerModel.getCurrentPrinter();
    }

    final SeriesView getSelectedSeriesView() {
        // The composer always works on the first series view of the frame's viewing area.
        return frame.getViewingArea().getSeriesView(0);
    }

    final PrintComposerFrame getComposerFrame() {
        return ((PrintComposerFrame)frame);
    }

    private int getImageRows() {
        return getWorkingProtocol().getImageDisplayFormatRows();
    }

    private int getImageColumns() {
        return getWorkingProtocol().getImageDisplayFormatColumns();
    }

    private int getImagesPerPage() {
        return getImageRows() * getImageColumns();
    }

    private void refreshAfterProtocolChange() {
        getComposerFrame().setLayoutChanged(false);
        refreshPageFromImage();
        if (imageDisplayFormatPanel.isVisible()) {
            refreshViews();
        }
    }

    final void saveLastPrinter(final String lastPrinterName) {
        ViewerPreferences.setLastDicomPrinter(frame.getSession().getPreferences().getPreferenceNode(), lastPrinterName);
    }

    void saveLastProtocol(final String lastProtocolName) {
        ViewerPreferences.setLastPrintProtocol(frame.getSession().getPreferences().getPreferenceNode(), lastProtocolName);
    }

    /**
     * Saves the name of the newly current printer to preferences whenever the model's current
     * printer changes.
     */
    static class CurrentPrinterListener implements PropertyChangeListener {
        final PrintComposerFrameState state;

        CurrentPrinterListener(final PrintComposerFrameState state) {
            this.state = state;
        }

        public void propertyChange(final PropertyChangeEvent e) {
            final Printer selectedPrinter = state.composerModel.getCurrentPrinter();
            state.saveLastPrinter(selectedPrinter.getName());
        }
    }

    /**
     * Saves only the last non-custom protocol, and only when its name is not null.
     */
    static class CurrentProtocolListener implements PropertyChangeListener {
        final PrintComposerFrameState state;

        CurrentProtocolListener(final PrintComposerFrameState state) {
            this.state = state;
        }

        public void propertyChange(final PropertyChangeEvent event) {
            if (state.composerModel.getLastNonCustomProtocol().getName() != null) {
                state.saveLastProtocol(state.composerModel.getLastNonCustomProtocol().getName());
            }
        }
    }

    /**
     * A change of film orientation or size releases the viewing area's views and repaints the
     * frame so they are laid out again for the new film shape.
     */
    static class FilmShapeChangeListener implements PropertyChangeListener {
        final PrintComposerFrameState state;

        FilmShapeChangeListener(final PrintComposerFrameState state) {
            this.state = state;
        }

        public void propertyChange(final PropertyChangeEvent e) {
            state.getFrame().getViewingArea().releaseViews();
            state.getFrame().repaint();
        }
    }

    static final class ImageDisplayFormatChangeListener implements PropertyChangeListener {
        final PrintComposerFrameState state;

        ImageDisplayFormatChangeListener(final PrintComposerFrameState state) {
            this.state = state;
        }

        /**
         * A new image display format gives the film another grid, so the page holding the first image
         * shown is laid out again.
         */
        public void propertyChange(final PropertyChangeEvent e) {
            state.refreshPageFromImage();
        }
    }

    /**
     * A change of printer configuration resets the frame's layout-changed flag.
     */
    static class PrinterConfigurationListener implements PropertyChangeListener {
        final PrintComposerFrameState state;

        PrinterConfigurationListener(final PrintComposerFrameState state) {
            this.state = state;
        }

        public void propertyChange(final PropertyChangeEvent e) {
            state.getComposerFrame().setLayoutChanged(false);
        }
    }

    /**
     * Reapplies true size to the selected series view whenever the protocol's true size flag
     * changes; with the flag off, nothing is rescaled.
     */
    static final class TrueSizeChangeListener implements PropertyChangeListener {
        final PrintComposerFrameState state;

        TrueSizeChangeListener(final PrintComposerFrameState state) {
            this.state = state;
        }

        public void propertyChange(final PropertyChangeEvent evt) {
            state.applyTrueSizeToViews(state.getSelectedSeriesView());
        }
    }
}
