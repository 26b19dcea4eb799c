/*
 * Builds the print composer window. The frame lays out the viewing area with a page bar of
 * previous and next buttons around a label, and keeps the current page index. Page moves, layout
 * refreshes and the changed-layout mark all end in updateDisplay, which clamps the index and
 * rewrites the label and button states. The composer state, reached through the session, supplies
 * the page count, scrolls to pages and decides drops. The nested transferable, drag source and
 * drop target share one data flavor, so images dragged inside the composer can be moved to another
 * place on the page.
 */
package Viewer.DicomPrint.Composer;

import Viewer.DicomPrint.DicomPrintStrings;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Feature.WindowBoundsPreferences;
import Viewer.Gui.Mainframe.BaseImageFrame;
import Viewer.Gui.Mainframe.MainframeToolBar;
import Viewer.Gui.ViewingArea.ImageContextMenu;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.ViewingAreaBase;
import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.MouseHandler.ImageDropTarget;
import Viewer.MouseHandler.ViewingAreaDragAndDropSourceListener;
import Viewer.Session.ViewSessionBase;
import Viewer.StudyInfo.Series;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * The print composer window: the images to print laid out as film pages, one page at a time, with
 * buttons to move between the pages. Images can be reordered on a page by dragging them.
 */
public class PrintComposerFrame extends BaseImageFrame {

    /**
     * The only flavor the transferable offers and the one the drop target is built with, so a drop
     * of any other data does not match it.
     */
    private static final DataFlavor COMPOSER_IMAGE_FLAVOR =
            new DataFlavor(PrintComposerDragAndDropData.class, "Print composer image");

    private JLabel pageLabel;
    private JButton previousButton;
    private JButton nextButton;
    private int currentPage;
    private boolean layoutChanged;

    public PrintComposerFrame(WindowBoundsPreferences feature) {
        super(FrameType.PRINT_COMPOSER, feature);
        // Extenders are set up before initialize, and the bounds are restored after pack so that
        // the packed preferred size does not replace the saved bounds.
        this.initFrameExtenders();
        this.initialize();
        this.pack();
        this.restoreBounds();
    }

    @Override
    protected ViewingAreaBase createViewingAreaFactory() {
        return new PrintComposerViewFactory(this);
    }

    @Override
    protected String getTitlePrefix() {
        return DicomPrintStrings.localize("PrintComposerFrame.Title");
    }

    @Override
    protected Component removeToolbar() {
        // The buttons pass currentPage plus or minus one without checking it, because showPage
        // clamps the index.
        previousButton = new JButton(new AbstractAction("<") {
            @Override
            public void actionPerformed(ActionEvent e) {
                showPage(currentPage - 1);
            }
        });
        nextButton = new JButton(new AbstractAction(">") {
            @Override
            public void actionPerformed(ActionEvent e) {
                showPage(currentPage + 1);
            }
        });
        // The label and both buttons first exist here, so updateDisplay must not run before this
        // panel is built, or it would dereference null fields.
        pageLabel = new JLabel();
        JPanel pagePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        pagePanel.add(previousButton);
        pagePanel.add(pageLabel);
        pagePanel.add(nextButton);

        JPanel panel = new JPanel(new BorderLayout());
        // The viewing area fills the centre, and the page controls sit below it.
        panel.add(BorderLayout.CENTER, getViewingArea().getPanel());
        panel.add(BorderLayout.SOUTH, pagePanel);
        return panel;
    }

    @Override
    protected String getIconResource() {
        return "/Viewer/Gui/Icons/print-composer-icon.png";
    }

    @Override
    protected ImageContextMenu createDataFilterSupplier() {
        return new MainframeToolBar(this, DicomPrintStrings.localize("PrintComposerFrame.PrintTools.Label"));
    }

    @Override
    protected ViewSessionBase createSession() {
        return new PrintComposerFrameState(this);
    }

    public PrintComposerFrameState getComposerState() {
        return (PrintComposerFrameState) getViewerSession();
    }

    /**
     * Printing leaves nothing that must be saved before the order closes.
     */
    @Override
    public List<ClosingMetadata> buildClosingMetadata(UniversalWorkflowItemId orderId, List<Series> seriesList) {
        return Collections.emptyList();
    }

    /**
     * Shows the page holding the given page index, kept within the pages there are.
     */
    void showPage(int pageIndex) {
        int pageCount = getComposerState().getPageCount();
        // Clamps the index into 0 to pageCount - 1. With 3 pages, index 5 gives min(5, 2) = 2, and
        // index -1 gives 0. With no pages, min(i, -1) = -1 and then max(0, -1) = 0, so the index
        // is 0 until updateDisplay lowers it.
        currentPage = Math.max(0, Math.min(pageIndex, pageCount - 1));
        // The clamped page index is what the state's scrollToImage receives.
        getComposerState().scrollToImage(currentPage);
        updateDisplay();
    }

    int getCurrentPage() {
        return currentPage;
    }

    /**
     * Brings the page counter and buttons up to date with the pages there are now.
     */
    void updateDisplay() {
        int pageCount = getComposerState().getPageCount();
        // Only lowers the index, for when pages have gone. At index 4 with 3 pages it becomes 2
        // and the label shows page 3 of 3. With 0 pages it becomes -1, the label shows 0 of 0 and
        // both buttons are disabled.
        if (currentPage >= pageCount) {
            currentPage = pageCount - 1;
        }
        // Page numbers are shown from 1. The trailing " *" appears while the layout differs from
        // the protocol's.
        pageLabel.setText(MessageFormat.format(DicomPrintStrings.localize("PrintComposerFrame.Page.Label"),
                currentPage + 1, pageCount) + (layoutChanged ? " *" : ""));
        previousButton.setEnabled(currentPage > 0);
        nextButton.setEnabled(currentPage < pageCount - 1);
        repaint();
    }

    /**
     * Takes the drop marks off every image of the page.
     */
    void clearSelection() {
        SeriesView seriesView = getViewingArea().getSelectedSeriesView();
        // Only the image views of the selected series view are cleared; any other series view
        // keeps its marks.
        for (int i = 0; i < seriesView.getImageViewCount(); i++) {
            seriesView.setImageSelection(false, i);
        }
    }

    void refreshLayout() {
        // Revalidating makes Swing lay the panel out again after images or pages change, and
        // updateDisplay then fixes the counter for the new page count.
        getViewingArea().getPanel().revalidate();
        updateDisplay();
    }

    /**
     * Marks whether the film layout differs from that of the protocol chosen.
     */
    void setLayoutChanged(boolean layoutChanged) {
        this.layoutChanged = layoutChanged;
        // The label is redrawn at once, so the asterisk appears or disappears with the flag.
        updateDisplay();
    }

    boolean isLayoutChanged() {
        return layoutChanged;
    }

    /**
     * Makes the action's accelerator key work anywhere in the window.
     */
    void addAction(Action action) {
        KeyStroke key = (KeyStroke) action.getValue(Action.ACCELERATOR_KEY);
        // An action without an accelerator is not bound at all.
        if (key != null) {
            Object name = action.getValue(Action.NAME);
            // The key is bound in the root pane's WHEN_IN_FOCUSED_WINDOW map, so it fires
            // whichever child has focus. The action's name is the key into the action map, so two
            // actions with the same name replace each other.
            getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(key, name);
            getRootPane().getActionMap().put(name, action);
        }
    }

    /**
     * Shows the settings of the working protocol of the current printer; changes apply to the
     * protocol as they are made.
     */
    void showSettingsDialog(boolean modal) {
        PrintComposerFrameState state = getComposerState();
        // A new dialog is built on every call. When it is modal, setVisible blocks until the
        // dialog closes; otherwise this method returns at once.
        JDialog dialog = new JDialog(this, DicomPrintStrings.localize("PrintComposerFrame.Settings.Title"), modal);
        // The panel edits the state's working protocol object itself, which is why no apply step
        // follows.
        dialog.getContentPane().add(state.createPrinterEditor().createProtocolPanel(state.getWorkingProtocol()));
        dialog.pack();
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
    }

    void closeWindow() {
        saveBoundsAndHide();
    }

    /**
     * What is dragged when an image of the composer is moved: its series view and position.
     */
    public static final class PrintComposerDragAndDropData implements Transferable {
        /**
         * Both values are fixed at construction, and the drop side reads them through the getters.
         */
        private final SeriesView sourceView;
        private final StackPosition stackPosition;

        PrintComposerDragAndDropData(SeriesView sourceView, StackPosition stackPosition) {
            this.sourceView = sourceView;
            this.stackPosition = stackPosition;
        }

        public SeriesView getSourceView() {
            return sourceView;
        }

        public StackPosition getStackPosition() {
            return stackPosition;
        }

        @Override
        public DataFlavor[] getTransferDataFlavors() {
            return new DataFlavor[] { COMPOSER_IMAGE_FLAVOR };
        }

        @Override
        public boolean isDataFlavorSupported(DataFlavor flavor) {
            return COMPOSER_IMAGE_FLAVOR.equals(flavor);
        }

        @Override
        public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
            if (!isDataFlavorSupported(flavor)) {
                throw new UnsupportedFlavorException(flavor);
            }
            // The object is its own transfer data, so the drop side gets this same instance back.
            return this;
        }
    }

    /**
     * Starts a drag from a composer image that shows a valid image.
     */
    public static class PrintComposerDragAndDropSourceListener extends ViewingAreaDragAndDropSourceListener {
        public PrintComposerDragAndDropSourceListener(ViewingArea viewingArea) {
            super(viewingArea, "PrintComposer", DragSourceType.REQUIRE_VALID_IMAGE);
        }

        @Override
        protected Transferable createTransferable(ImageView imageView) {
            // The source is the dragged view's viewing area, and the position is its current image
            // selection.
            return new PrintComposerDragAndDropData(imageView.getViewingArea(), imageView.getImageSelection());
        }
    }

    /**
     * Takes a composer image dropped on another place of the same page.
     */
    public class PrintComposerDragAndDropTargetListener extends ImageDropTarget {
        public PrintComposerDragAndDropTargetListener(ViewingArea viewingArea) {
            super(viewingArea, COMPOSER_IMAGE_FLAVOR);
        }

        @Override
        protected boolean acceptDrop(Transferable transferable, ImageView target, DropTargetDropEvent event) {
            Object data = extractData(transferable);
            // Rejects data that is not a composer image and drops that land outside any image
            // view.
            if (!(data instanceof PrintComposerDragAndDropData) || target == null) {
                return false;
            }
            // Whether the drop succeeds is left entirely to the composer state's acceptDrop.
            return getComposerState().acceptDrop(target, (PrintComposerDragAndDropData) data);
        }
    }
}
