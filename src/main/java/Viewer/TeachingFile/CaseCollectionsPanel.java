package Viewer.TeachingFile;

import GuiUtilities.Table.DataModelTableModel;

import MelvaVo.CollectionSelectionDialog;
import MelvaVo.Icons;
import MelvaVo.TeachingCollectionSearchPanel;

import Viewer.Gui.Mainframe.AbstractMainFrame;

import com.syrobex.datamodels.AbstractDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.teachingfile.AccessLevel;
import com.syrobex.datamodels.teachingfile.TeachingCase;
import com.syrobex.datamodels.teachingfile.TeachingCollection;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A panel that displays the collections a teaching case belongs to. Addition/removal/creation of
 * collections is allowed. The returned collection contains collections that the case should be
 * added to, and those that it should be removed from.
 *
 */
@SuppressWarnings("rawtypes")
public class CaseCollectionsPanel extends AbstractCaseTablePanel {

    /**
     * Same column set as the collection search panel, so both tables show the same properties.
     */
    public static final ModelProperty[] modelProperties = TeachingCollectionSearchPanel.collectionProperties;

    private JButton createButton;

    // All collections that the case belonged to initially. Does not include any collections added/removed.
    private Set originalModels = new HashSet();

    // Collections that the case was added to.
    private Set addedModels = new HashSet();

    // Collections that the case was removed from.
    private Set removedModels = new HashSet();

    // Collections created for this case.
    private Set newCollections = new HashSet();

    private TeachingFileManager teachingCase;

    public CaseCollectionsPanel(TeachingFileManager teachingCase, AccessLevelChangeHandler accessPolicy) {
        super(modelProperties, accessPolicy);
        this.teachingCase = teachingCase;

        // Starts with no rows; rows appear only after setCollections, an add or a create.
        tableModel = new DataModelTableModel(new ArrayList(), properties);
        buildTable("Collections to which this case belongs",
                this.teachingCase.getSession().windowManager().getDateStringFormatter());
        // Registered once, here; refreshTable swaps only the model and keeps the same table.
        addSelectionListener();
    }

    protected void initButtons() {
        addButton = new JButton("Add to existing collections...", Icons.getScaledIcon("associate.png", 24, 24));
        addButton.addActionListener(this);
        removeButton = new JButton("Remove from collections", Icons.getScaledIcon("del-collection.png", 24, 24));
        removeButton.addActionListener(this);
        createButton = new JButton("Create new collection...", Icons.getScaledIcon("collection.png", 24, 24));
        createButton.addActionListener(this);
        addToButtonBar(addButton);
        addToButtonBar(removeButton);
        addToButtonBar(createButton);
    }

    public void actionPerformed(ActionEvent ev) {
        if (ev.getSource() == createButton)
            createNewCollection();
        else
            super.actionPerformed(ev);
    }

    public void setCollections(List collections) {
        // Discards every pending add, remove and create, and takes the given list as the new
        // originals.
        resetSelections(collections);
        refreshTable(allCollections());
    }

    private void refreshTable(List collections) {
        // The model is rebuilt on every change rather than edited in place. Rows come in group
        // order: originals, added, then new. Order within a group follows the hash sets and is not
        // fixed.
        tableModel = new DataModelTableModel(collections, properties);
        table.setModel(tableModel);
    }

    private void resetSelections(List collections) {
        newCollections.clear();
        originalModels.clear();
        addedModels.clear();
        removedModels.clear();
        // Held in a set, so a collection listed twice in the input yields one row.
        originalModels.addAll(collections);
    }

    /**
     * Creates the dialog to add a case to a collection.
     */
    @Override
    protected CollectionSelectionDialog createDialog(Set excludedCollections) {
        return CollectionSelectionDialog.showDialog((Window) SwingUtilities.getRoot(this),
                new TeachingCollectionSearchPanel(teachingCase, excludedCollections, true,
                        teachingCase.getSession().windowManager().getDateStringFormatter()),
                "Add Case to Collections", Icons.getIcon("associate.png"), "Add Case to Collections");
    }

    /**
     * Returns the original set of collections, the set of collections to which the case was added,
     * and the set of new collections which will be created.
     */
    List allCollections() {
        List collections = new ArrayList();
        collections.addAll(originalModels);
        collections.addAll(addedModels);
        collections.addAll(newCollections);
        return collections;
    }

    /**
     * Launch the create collection dialog.
     */
    private void createNewCollection() {
        AbstractMainFrame root = (AbstractMainFrame) SwingUtilities.getRoot(this);

        // A special AccessLevelChangeHandler that does not attempt to change any selected cases.
        AccessLevelChangeHandler policy = new AccessLevelChangeHandler() {
            public boolean isValidTransition(AccessLevel original, AccessLevel destination) {
                return true;
            }

            public Set getConflictingAccessLevels() {
                return source.getTargetAccessLevels();
            }

            public Set getTargetAccessLevels() {
                throw new UnsupportedOperationException(); // not needed
            }

            @Override
            public boolean hasRelatedObjects() {
                return source.hasRelatedObjects();
            }

            public AccessLevel getAccessLevel() {
                // The collection default is used only when it is among the conflicting levels;
                // otherwise the new collection starts PRIVATE.
                AccessLevel defaultLevel = TeachingFileObjectType.TEACHING_COLLECTION.getDefaultAccessLevel();
                if (getConflictingAccessLevels().contains(defaultLevel)) {
                    return defaultLevel;
                }
                return AccessLevel.PRIVATE;
            }
        };
        TeachingCollection collection = new CreateCollectionDialog(root, teachingCase, policy).showAndGetCollection();
        // A null result, as from cancelling, leaves all pending sets unchanged.
        if (collection != null)
            addNewCollection(collection);
    }

    private void addNewCollection(TeachingCollection collection) {
        newCollections.add(collection);
        refreshTable(allCollections());
    }

    /**
     * Returns collections that the case has been added to.
     */
    public Collection getAddedModels() {
        // Read-only views of the live sets, so later edits in the panel show through them.
        return Collections.unmodifiableCollection(addedModels);
    }

    /**
     * Returns collections that the case has been removed from.
     */
    public Collection getRemovedModels() {
        return Collections.unmodifiableCollection(removedModels);
    }

    /**
     * Returns collections that were created for this case.
     */
    public Collection getNewCollections() {
        return Collections.unmodifiableCollection(newCollections);
    }

    public void caseChanged(TeachingCase tc) {
    }

    protected void addRow(AbstractDataModel model) {
        // Re-adding a collection the user had removed restores it as original. It does not count
        // as added, so the net change is none.
        if (removedModels.remove(model))
            originalModels.add(model); // Don't double-add to new collections
        else
            addedModels.add(model);
        refreshTable(allCollections());
    }

    protected void removeSelected() {
        for (AbstractDataModel model : (Set<AbstractDataModel>)getSelectedRowData())
            removeRow(model);
    }

    protected void removeRow(AbstractDataModel model) {
        // The short-circuit matters. A pending new or added collection is just dropped, since the
        // server never saw the link. Only an original is recorded as removed.
        if (newCollections.remove(model) || addedModels.remove(model)) {
            // Not needed anymore
        } else {
            originalModels.remove(model);
            removedModels.add(model);
        }
        refreshTable(allCollections());
    }

    public void clearCollections() {
        setCollections(new ArrayList());
    }

    boolean hasChanges() {
        // Removing and re-adding the same collection leaves all three sets empty, so that counts
        // as no change.
        return !addedModels.isEmpty() || !removedModels.isEmpty() || !newCollections.isEmpty();
    }


    /**
     * Registers the default listener that enables/disables the remove button. Should only be
     * called once.
     */
    private void addSelectionListener() {
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // The button is enabled only when the session user can modify every selected
                // collection.
                removeButton.setEnabled(allCollectionsModifiable());
            }
        });
    }

    /**
     * Returns true when every selected collection can be modified by the current user.
     */
    final boolean allCollectionsModifiable() {
        for (TeachingCollection selectedCollection : (Set<TeachingCollection>)getSelectedRowData()) {
            if (!selectedCollection.isModifiableBy(teachingCase.getSession().getUsername()))
                return false;
        }
        // An empty selection reaches here and yields true.
        return true;
    }

}
