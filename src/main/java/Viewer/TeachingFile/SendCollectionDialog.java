package Viewer.TeachingFile;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Util.GuiUtilities;
import GuiUtilities.Worker.WorkerControllerUtilities;

import MelvaVo.Icons;

import Viewer.Preferences.DateStringFormatter;
import Viewer.Session.ViewerSession;
import Viewer.Util.Log;

import com.syrobex.datamodels.teachingfile.TeachingCollection;
import com.syrobex.teachingfile.TeachingFileServices;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Dialog that displays collection details and the cases associated with the collection. This
 * class allows properties of the Collection and a list of cases in the collection to be
 * edited.
 *
 */

public class SendCollectionDialog extends TeachingCollectionDialog implements ActionListener {

    private ViewerSession session;
    CollectionDetailsPanel detailsPanel;
    CollectionCasesPanel casesPanel;

    // Manages the interaction between the case list and details panel.
    private AccessLevelChangeHandler accessPolicy;

    // True when a new collection is being created rather than an existing collection being
    // modified.
    private boolean newCollection;

    public SendCollectionDialog(Frame parentFrame, TeachingFileManager context, TeachingCollection collection) {
        // The super constructor has already run initCollection here, setting collection,
        // newCollection and the title before session and accessPolicy exist.
        super(parentFrame, collection, context);
        this.session = context.getSession();
        // Must exist before layoutDialog, because both the details and the cases panels take this
        // policy.
        this.accessPolicy = new CollectionAccessPolicy(this);
        layoutDialog(parentFrame);
        // Overrides the size pack() chose in layoutDialog. The window is centred again because its
        // size changed.
        setSize(900, 550);
        GuiUtilities.centerWindowOnParent(parentFrame, this);
    }

    public SendCollectionDialog(Frame parentFrame, TeachingFileManager context) {
        this(parentFrame, context, null);
    }

    protected void initCollection(TeachingCollection collection) {
        this.collection = collection;
        // A null collection means create mode. A blank collection with an empty case list is made
        // so later code can call getCases.
        this.newCollection = this.collection == null;
        if (newCollection) {
            this.collection = new TeachingCollection();
            this.collection.setTemporaryId(0);
            this.collection.setCases(new ArrayList());
        }
        setTitle(getDialogTitle());
    }

    protected String getOkButtonText() {
        return "Send to PACS";
    }

    protected JPanel createContentPanel() {
        JPanel contentPanel = new JPanel(new BorderLayout());
        // This local shadows the field; the field is assigned inside createDetailsArea.
        JComponent detailsPanel = createDetailsArea();
        casesPanel = new CollectionCasesPanel(context, collection.getCases(), accessPolicy);
        contentPanel.add("North", detailsPanel);
        contentPanel.add("Center", casesPanel);
        return contentPanel;
    }

    private JComponent createDetailsArea() {
        JComponent detailsPanel = new JPanel(new BorderLayout());
        JPanel titlePanel = createTitlePanel();
        this.detailsPanel = createDetailsPanel();
        detailsPanel.add(titlePanel, "North");
        detailsPanel.add(this.detailsPanel, "Center");
        return detailsPanel;
    }

    /**
     * Creates a panel with the title and icon.
     */
    private JPanel createTitlePanel() {
        JLabel titleLabel = new JLabel(getDialogTitle(), Icons.getIcon("collection.png"), SwingConstants.CENTER);
        titleLabel.setFont(new Font("Default", Font.BOLD, 20));
        titleLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        JPanel titlePanel = new JPanel(new BorderLayout());
        titlePanel.setBorder(new EmptyBorder(3, 3, 3, 3));
        titlePanel.add(titleLabel, "West");
        return titlePanel;
    }

    /**
     * Creates an instance of the details panel. If we are creating a new collection, put that in
     * the title of the details panel.
     */
    private CollectionDetailsPanel createDetailsPanel() {
        DateStringFormatter formatter = session.windowManager().getDateStringFormatter();
        // In create mode there is no last-modified row and the access panel is reset. When
        // editing, access comes from the existing collection.
        return newCollection ? new CollectionDetailsPanel("New Collection Details", collection.getCollectionId(),
                session.getUsername(), accessPolicy, formatter) : new CollectionDetailsPanel("Collection Details",
                collection, session.getUsername(), accessPolicy, formatter);
    }

    /**
     * Title for collection that is being, or will be edited.
     */
    private String getDialogTitle() {
        return newCollection ? "Create Teaching Collection" : "Edit Teaching Collection";
    }

    public void ok() {
        sendCollection();
    }

    /**
     * Updates the given collection with the selected values on the dialog.
     */
    final void applyChanges(TeachingCollection targetCollection) {
        targetCollection.setDescription(detailsPanel.getDescription());
        targetCollection.setAccessLevel(detailsPanel.getAccessLevel());
        targetCollection.setLastModifiedBy(session.getUsername());
        targetCollection.setLastModifiedOn(new Date());
        targetCollection.setCases(casesPanel.getCases());
    }

    /**
     * Sends the collection to the PACS using the TeachingFileService web service.
     */
    private void sendCollection() {
        // Changes go onto a copy. The shown collection is updated only after the server accepts
        // the submission.
        final TeachingCollection submission = new TeachingCollection(collection);
        applyChanges(submission);

        WorkerControllerUtilities.createCancellableController(
                new TeachingFileServiceWorker(session) {
                    protected Object callService(TeachingFileServices service) throws Exception {
                        return service.submitCollection(submission);
                    }

                    public void handleCancel() {
                    }

                    public void handleSuccess(Object value) {
                        // Panel values and the timestamp are read again at this point, not reused
                        // from the submission.
                        applyChanges(collection);
                        // The dialog closes only on success. On error or cancel it stays open with
                        // the user's edits.
                        dispose();
                    }

                    public void handleException(Exception e) {
                        // The error dialog shows fixed text; the detailed message reaches only the
                        // log.
                        showSendError(getErrorMessage(e, "Error saving case."), e);
                    }
                }, this, Icons.getIcon("connect-to-server.png"), "Searching Teaching Files").start();
    }

    final void showSendError(String error, Throwable e) {
        Log.logException(error, e);
        MultiMonitorOptionDialog.showConfirmDialog(this, "Error sending teaching collection to PACS server",
                "Error sending teaching collection", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
    }

}
