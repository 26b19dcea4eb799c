/*
 * Builds seven menu items once in the constructor and hands the same instances to the case,
 * detail-case and collection menus. A TableSelectionEvent listener on the search frame works out
 * which table changed and recomputes enabled states from the session user's modify rights on the
 * selected items. Panels are never stored: every listener call, click and delete handler reaches
 * them through getMasterDetailPanel. The tabs extender therefore only has to be registered on the
 * frame by the first event, not at construction.
 */
package Viewer.TeachingFile;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Table.MasterDetailPanel;
import GuiUtilities.Table.TableSelectionEvent;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.Icons;
import MelvaVo.KeyBinder;
import MelvaVo.TeachingCaseLoader;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.MouseListenerRegistration;
import Viewer.Gui.Mainframe.SearchFrame;

import com.syrobex.datamodels.teachingfile.Accessible;
import com.syrobex.datamodels.teachingfile.TeachingCase;
import com.syrobex.datamodels.teachingfile.TeachingCollection;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.EventObject;

import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import Viewer.Feature.ToolBarCategory;

/**
 * Adds edit, create and delete items for teaching cases and collections to the search frame's
 * menus. It keeps their enabled state in step with table selections. The tables belong to the
 * TeachingFileSearchTabsExtender registered on the same frame.
 */
public class TeachingFileSearchExtender extends FrameExtender
{
    private static final String editCaseLabel = "Edit selected case";
    private static final String editCollectionLabel = "Edit selected collection";
    private static final String createCollectionLabel = "Create collection";
    static final String deleteCasesLabel = "Delete selected cases";
    static final String deleteCollectionsLabel = "Delete selected collections";
    
    private static final boolean ENABLED = true;
    private static final boolean DISABLED = false;
    
    final SearchFrame searchFrame;
    final TeachingFileFeature teachingFileReference;
    /**
     * Feature session looked up with the feature's session key; it is handed to
     * SendCollectionDialog for both creating and editing collections.
     */
    private TeachingFileManager sessionState;

    private EventListener selectionListener;

    /**
     * The "master" case items act on the case search panel's master table. The "detail" case items
     * act on the collection panel's detail table, that is, on cases listed under a collection.
     */
    private JMenuItem editMasterCaseItem;
    private JMenuItem editDetailCaseItem;
    private JMenuItem deleteMasterCasesItem;
    private JMenuItem deleteDetailCasesItem;
    private JMenuItem createCollectionItem;
    private JMenuItem editCollectionItem;
    private JMenuItem deleteCollectionsItem;

    public TeachingFileSearchExtender(final SearchFrame searchFrame2, TeachingFileFeature tfFeature)
    {
        super(searchFrame2.getSession());
        this.searchFrame = searchFrame2;
        this.teachingFileReference = tfFeature;
        this.sessionState = (TeachingFileManager) searchFrame2.getSession().getFeatureSession(teachingFileReference.getSession());
        
        // Items are created before the listener is registered, because every selection event
        // enables or disables them.
        createMenuItems();
        addSelectionListener();
    }

    private void createMenuItems()
    {
        editMasterCaseItem = createEditCaseItem(true);
        editDetailCaseItem = createEditCaseItem(false);
        
        deleteMasterCasesItem = createDeleteCasesItem(true);
        deleteDetailCasesItem = createDeleteCasesItem(false);
        
        createCollectionItem = createNewCollectionItem();
        editCollectionItem = createEditCollectionItem();
        deleteCollectionsItem = createDeleteCollectionsItem();
    }

    private void addSelectionListener()
    {
        selectionListener = new EventListener() {
            @Override
            public void eventReceived(EventObject oEvent)
            {
                // The event source must be a JTable, or this cast throws ClassCastException.
                final JTable table = (JTable) oEvent.getSource();
                
                // Panels are looked up on each event, and this throws IllegalStateException if the
                // frame has no TeachingFileSearchTabsExtender.
                MasterDetailPanel caseMDPanel = getMasterDetailPanel(true);
                MasterDetailPanel collectionMDPanel = getMasterDetailPanel(false);
                
                // Case master table updates the master case items, collection detail table updates
                // the detail case items, and collection master table updates the collection items.
                // The case panel's detail table matches none of these and changes nothing.
                if (table == caseMDPanel.getMasterTable()) {
                    updateItemsForSelection(caseMDPanel, true);
                    
                } else if(table == collectionMDPanel.getDetailTable()) {
                    updateItemsForSelection(collectionMDPanel, false);
                    
                }else if (table == collectionMDPanel.getMasterTable()) {
                    updateCollectionItems();
                }
            }
        };
        searchFrame.addListener(TableSelectionEvent.class, selectionListener);
    }

    /**
     * For example, two modifiable selections enable delete but disable edit, and one unmodifiable
     * selection disables both.
     */
    final void updateItemsForSelection(MasterDetailPanel mdPanel, boolean isCaseMasterSide)
    {
        Collection<Accessible> selections = getSelections(mdPanel, isCaseMasterSide);
        
        // An empty selection counts as all modifiable, so delete is enabled while edit stays
        // disabled because the size is 0.
        boolean allModifiable = allModifiable(selections);
        boolean singleAndModifiable = allModifiable && selections.size() == 1;
        
        if (isCaseMasterSide) {
            editMasterCaseItem.setEnabled(singleAndModifiable);
            deleteMasterCasesItem.setEnabled(allModifiable);
        } else {
            editDetailCaseItem.setEnabled(singleAndModifiable);
            deleteDetailCasesItem.setEnabled(allModifiable);
        }
    }

    final void updateCollectionItems()
    {
        MasterDetailPanel collectionPanel = getMasterDetailPanel(false);
        // Raw collection; each element must be an Accessible at run time, or the loop in
        // allModifiable throws ClassCastException.
        Collection selections = collectionPanel.getMasterSelections();
        
        boolean allModifiable = allModifiable(selections);
        deleteCollectionsItem.setEnabled(allModifiable);
        editCollectionItem.setEnabled(selections.size() == 1 && allModifiable);
    }

    private boolean allModifiable(Collection<Accessible> selections)
    {
        // Stops at the first item the session user cannot modify; an empty collection returns
        // true.
        for (Accessible accessible : selections) {
            if (!accessible.isModifiableBy(searchFrame.getSession().getUsername())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean extendMenu(MenuType type, MinimalMenuInterface interface2)
    {
        // The same item objects go into the menu each time, so later enable-state updates reach
        // the items in that menu.
        if (type == TeachingFileViewFeature.CASE_MENU) {
            interface2.add(editMasterCaseItem);
            interface2.add(deleteMasterCasesItem);
            return true;
        } else if (type == TeachingFileViewFeature.DETAIL_CASE_MENU) {
            interface2.add(editDetailCaseItem);
            interface2.add(deleteDetailCasesItem);
            return true;
        } else if (type == TeachingFileViewFeature.COLLECTION_MENU) {
            interface2.add(createCollectionItem);
            interface2.add(editCollectionItem);
            interface2.add(deleteCollectionsItem);
            return true;
        }        
        return false;
    }

    @Override
    public boolean extendToolBar(ToolBarCategory arg0, JToolBar arg1)
    {
        return false;
    }
    
    @Override
    public void registerKeyListener(KeyBinder arg0)
    {       
    }

    @Override
    public void registerMouseListener(MouseListenerRegistration type, Component component)
    {
        // A left double-click on the registered component opens the collection editor;
        // editCollection itself ignores an empty selection or one the user cannot modify.
        if (type == TeachingFileViewFeature.MOUSE_TARGET) {
            component.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e)
                {
                    if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() >= 2) {
                        editCollection();
                    }
                }
            });
        }
    }

    private JMenuItem createEditCollectionItem()
    {
        JMenuItem menuItem = new JMenuItem(editCollectionLabel, Icons.getScaledIcon("edit-collection.png", 16, 16));
        // Starts disabled until a selection event enables it, whereas the create item is never
        // disabled.
        menuItem.setEnabled(DISABLED);
        menuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0)
            {
                editCollection();
            }
        });
        return menuItem;
    }

    private JMenuItem createNewCollectionItem()
    {
        JMenuItem menuItem = new JMenuItem(createCollectionLabel, Icons.getScaledIcon("add-collection.png", 16, 16));
        menuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0)
            {
                createCollection();
            }
        });
        return menuItem;
    }

    private JMenuItem createEditCaseItem(final boolean isCaseMasterSide)
    {
        final JMenuItem menuItem = new JMenuItem(editCaseLabel, Icons.getScaledIcon("case-frame.png", 16, 16));
        // Disabled until updateItemsForSelection finds exactly one modifiable selection.
        menuItem.setEnabled(DISABLED);

        menuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0)
            {
                // Uses the first selection and relies on the enabled state for there being exactly
                // one; with an empty selection next() would throw NoSuchElementException.
                MasterDetailPanel caseMDPanel = getMasterDetailPanel(isCaseMasterSide);
                Collection<Accessible> selections = getSelections(caseMDPanel, isCaseMasterSide);
                TeachingCase teachingCase = (TeachingCase) selections.iterator().next();
                
                // This lookup uses the feature object itself as the key and casts the result to
                // TeachingFileSessionState.
                TeachingFileSessionState featureSession = (TeachingFileSessionState) getSession().getFeatureSession(teachingFileReference);
                TeachingCaseLoader.openCaseFromTeachingFile(searchFrame, featureSession, teachingCase);
            }
        });
        return menuItem;
    }

    private JMenuItem createDeleteCasesItem(final boolean isCaseMasterSide)
    {
        final JMenuItem menuItem = new JMenuItem(deleteCasesLabel, Icons.getScaledIcon("del-case.png", 16, 16));
        // Delete items are never disabled here, so they stay enabled until the first selection
        // event for their table arrives.
        menuItem.setActionCommand(deleteCasesLabel);
        
        // The provider delays the panel lookup until the delete handler asks for it, so a missing
        // tabs extender at construction does no harm.
        MasterDetailPanelProvider caseMDPanelProvider = new MasterDetailPanelProvider() {
            @Override
            public MasterDetailPanel getPanel()
            {
                return getMasterDetailPanel(isCaseMasterSide);
            }
        };
        
        menuItem.addActionListener(new TeachingDeleteHandler(searchFrame, caseMDPanelProvider, isCaseMasterSide));
        return menuItem;
    }

    private JMenuItem createDeleteCollectionsItem()
    {
        JMenuItem menuItem = new JMenuItem(deleteCollectionsLabel, Icons.getScaledIcon("del-collection.png", 16, 16));
        menuItem.setActionCommand(deleteCollectionsLabel);
        
        MasterDetailPanelProvider collectionMDPanelProvider = new MasterDetailPanelProvider() {
            @Override
            public MasterDetailPanel getPanel()
            {
                return getMasterDetailPanel(false);
            }
        };
        
        menuItem.addActionListener(new TeachingDeleteHandler(searchFrame, collectionMDPanelProvider, false));
        return menuItem;
    }

    /**
     * Pass true for the case search panel and false for the collection search panel. Throws
     * IllegalStateException when the frame has no TeachingFileSearchTabsExtender.
     */
    final MasterDetailPanel getMasterDetailPanel(boolean isCaseMasterSide)
    {
        TeachingFileSearchTabsExtender tfViewSearchExtender = findExtender(searchFrame);
        if (tfViewSearchExtender == null) {
            throw new IllegalStateException("mTeachingFileViewSearchFrameExtender is null.");
        }
        // True picks the case search panel and false picks the collection search panel; either way
        // the result is that panel's MasterDetailPanel.
        return isCaseMasterSide ? tfViewSearchExtender.getCaseSearchPanel().getMasterDetailPanel() :
                                  tfViewSearchExtender.getCollectionSearchPanel().getMasterDetailPanel();
    }

    /**
     * Uses the first selected collection. Returns without a dialog if none is selected or the
     * session user cannot modify it.
     */
    final void editCollection()
    {
        MasterDetailPanel mdPanel = getMasterDetailPanel(false);
        Collection<TeachingCollection> selections = mdPanel.getMasterSelections();
        Frame shellFrame = null;
        
        if (selections.isEmpty()) {
            return;
        }
        TeachingCollection selectedCollection = selections.iterator().next();
        if (!selectedCollection.isModifiableBy(searchFrame.getSession().getUsername())) {
            return;
        }
        // The panel's root window must be a Frame for this cast. The master table is told its
        // model changed only after show() returns, so edits made in the dialog show up in the
        // list.
        new SendCollectionDialog((Frame) SwingUtilities.getRoot(mdPanel), sessionState, selectedCollection).show();
        mdPanel.masterTableModelChanged();
    }

    final void createCollection()
    {
        MasterDetailPanel mdPanel = getMasterDetailPanel(false);
        // As in editCollection, the panel's root window must be a Frame or the cast throws
        // ClassCastException.
        new SendCollectionDialog((Frame) SwingUtilities.getRoot(mdPanel), sessionState).show();
    }
    
    /**
     * Returns whatever the frame has registered for TeachingFileSearchTabsExtender, which may be
     * null.
     */
    static TeachingFileSearchTabsExtender findExtender(SearchFrame searchFrame2)
    {
        return searchFrame2.getFrameExtender(TeachingFileSearchTabsExtender.class);
    }
    
    /**
     * The case side returns master selections; otherwise it returns detail selections, which on
     * the collection panel are the cases under the selected collection.
     */
    final Collection getSelections(MasterDetailPanel mdPanel, boolean isCaseMasterSide)
    {
        return isCaseMasterSide ? mdPanel.getMasterSelections() :
                                  mdPanel.getDetailSelections();
    }
   
}
