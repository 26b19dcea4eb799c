/*
 * Collects the details of a new teaching collection in a NewCollectionPanel; on Create it stores
 * the collection built from that panel and closes.
 */
package Viewer.TeachingFile;

import java.awt.event.ActionListener;

import javax.swing.JPanel;

import Viewer.Gui.Mainframe.AbstractMainFrame;

/**
 * Dialog to allow the user to enter in details of a collection that they wish to create.
 */
public class CreateCollectionDialog extends TeachingCollectionDialog implements ActionListener {
    private NewCollectionPanel detailsPanel;
    private AccessLevelChangeHandler collections;

    public CreateCollectionDialog(AbstractMainFrame mainFrame, TeachingFileManager manager,
        AccessLevelChangeHandler handler) {
        super(mainFrame, "Create New Collection", manager);
        // Stored before layoutDialog runs, so it is already set if that step builds the content
        // panel.
        this.collections = handler;
        layoutDialog(mainFrame);
    }

    @Override
    protected JPanel createContentPanel() {
        // The author is the user of the parent main frame's session; the parent must be an
        // AbstractMainFrame.
        String author = ((AbstractMainFrame)this.getParent()).getSession().getUserName();
        detailsPanel = new NewCollectionPanel(author, collections,
            context.getSession().getPreferences().getDateStringFormatter());
        return detailsPanel;
    }

    @Override
    protected String getOkButtonText() {
        return "Create";
    }

    @Override
    public void ok() {
        // Stores the new collection in the inherited field, then disposes of the dialog.
        collection = detailsPanel.createCollection();
        this.dispose();
    }
}
