/*
 * Ties the view library browser to the shared library controller base. Repository content arrives
 * through onRefreshContent, and item changes arrive through the onNewItem, onUpdateItem,
 * onPromoteItem and onDeleteItem callbacks, each forwarded to the ViewLibraryBrowser. One
 * LibraryItemSelectionManager links the browser tiles with a detail panel and with this
 * controller's action enabling. Two factories choose between a standalone library with its own
 * selection manager and an embedded one that shares a caller's manager, shows a drag hint and
 * loads content at once. The browser and detail panel sit side by side in a split pane beneath a
 * top bar holding the library actions.
 */
package com.syrobex.viewer.layout.protocol.manager.viewlibrary;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.easyasync.AsyncReturn;
import com.syrobex.viewer.layout.protocol.DefaultViewDescription;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.manager.AbstractLibraryController;
import com.syrobex.viewer.layout.protocol.manager.LibraryActionsController.LibraryActionsMode;
import com.syrobex.viewer.layout.protocol.manager.LibraryItemModel;
import com.syrobex.viewer.layout.protocol.manager.LibraryItemModel.LibraryItemSelectionListener;
import com.syrobex.viewer.layout.protocol.manager.LibraryItemSelectionManager;
import com.syrobex.viewer.layout.protocol.manager.ProtocolManagerUtils;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.ViewEditorController;
import com.syrobex.viewer.layout.protocol.persistence.ModalityRepositoryManager;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolItemRepository.AccessType;

import java.awt.Dimension;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class ViewLibraryController extends AbstractLibraryController<ViewDescription> {
    private static final String TOP_LABEL = "View Library";
    private static final String DRAG_MESSAGE = "Drag and drop view thumbnails to your steps.";
    public static final Dimension PREFERRED_ICON_DIMENSION = new Dimension(100, 100);

    private final JPanel mViewLibraryPanel;
    private final ViewLibraryBrowser mViewBrowser;
    private final ViewDetailController mViewDetailController;

    /**
     * Passes no selection manager, so the constructor creates its own and picks the NON_PROTOCOL
     * action mode. The empty drag message leaves out the hint label. Unlike createEmbedded, this
     * factory does not call refreshContent.
     */
    public static ViewLibraryController createStandAlone(ModalityRepositoryManager repositories, boolean editingEnabled) {
        return new ViewLibraryController(repositories, null, editingEnabled, "");
    }

    /**
     * Shares the caller's selection manager, which selects action mode NONE. It shows the drag
     * hint and fills the browser immediately through refreshContent.
     */
    public static ViewLibraryController createEmbedded(ModalityRepositoryManager repositories,
                                                       LibraryItemSelectionManager<ViewDescription> selectionManager,
                                                       boolean isEditingEnabled) {
        ViewLibraryController rtnVal = new ViewLibraryController(repositories, selectionManager, isEditingEnabled,
                                                                 DRAG_MESSAGE);
        rtnVal.refreshContent();
        return rtnVal;
    }

    private ViewLibraryController(ModalityRepositoryManager repositories,
            LibraryItemSelectionManager<ViewDescription> itemSelectionManager,
            boolean isEditingEnabled,
            String dragMessage) {

        // The action mode depends on whether a selection manager was supplied, so it is decided
        // from the parameter before the null case is replaced below.
        super(repositories,
                repositories.getViewRepository(),
                isEditingEnabled,
                itemSelectionManager == null ? LibraryActionsMode.NON_PROTOCOL : LibraryActionsMode.NONE,
                "View");
        if (itemSelectionManager == null) {
            itemSelectionManager = new LibraryItemSelectionManager<ViewDescription>();
        }
        // The accordion title is the modality followed by " Views". For an embedded library, the
        // browser writes into the caller's manager.
        mViewBrowser = new ViewLibraryBrowser(itemSelectionManager,
                                              getRepositoryManager().getModality() + " Views",
                                              dragMessage);
        mViewDetailController = new ViewDetailController(getRepositoryManager().getModality());
        // Both listeners are registered on the same selection manager, so the detail panel and the
        // action buttons follow every tile click or cleared selection.
        itemSelectionManager.addSelectionListener(mViewDetailController.createLibraryItemSelectionListener());
        itemSelectionManager.addSelectionListener(createSelectionListener());
        mViewLibraryPanel = createViewLibraryPanel();
        // Called last, after the panel exists, so getLibraryComponent already has a value if the
        // base class asks for it.
        showLibrary();
    }

    @Override
    protected JComponent getLibraryComponent() {
        return mViewLibraryPanel;
    }

    @Override
    protected void onRefreshContent(Map<AccessType, Collection<ViewDescription>> models) {
        // Either access type may be absent from the map, and the trace counts an absent one as 0.
        Collection<ViewDescription> publicViews = models.get(AccessType.PUBLIC);
        Collection<ViewDescription> privateViews = models.get(AccessType.PRIVATE);

        DebugUtilities.printTrace("Displaying refreshed views, public: " +
                (publicViews == null ? 0 : publicViews.size()) +
                ", private: " +
                (privateViews == null ? 0 : privateViews.size()));

        // Private views come first, matching setViewLists' parameter order. This replaces every
        // current tile and clears a selection that pointed at one of them.
        mViewBrowser.setViewLists(privateViews, publicViews);
    }

    /**
     * Both selecting and clearing call enableActions(true), so any selection change re-enables the
     * actions rather than toggling them.
     */
    private LibraryItemSelectionListener<ViewDescription> createSelectionListener() {
        return new LibraryItemSelectionListener<ViewDescription>() {
            @Override
            public void selectionCleared() {
                enableActions(true);
            }
            @Override
            public void libraryItemSelected(LibraryItemModel<ViewDescription> model) {
                enableActions(true);
            }
        };
    }

    private JPanel createViewLibraryPanel() {
        JComponent thumbnailSection = mViewDetailController.getComponent();
        // The detail panel's minimum size is pinned to its preferred size so the split pane
        // divider cannot squeeze it smaller.
        thumbnailSection.setMinimumSize(thumbnailSection.getPreferredSize());

        JSplitPane viewLibraryPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                                                     true,
                                                     mViewBrowser.getComponent(),
                                                     mViewDetailController.getComponent());
        // A weight of 1 gives all extra width from resizing to the browser on the left.
        viewLibraryPanel.setResizeWeight(1);
        return ProtocolManagerUtils.createTopPanel(TOP_LABEL, getLibraryActions().getComponent(), viewLibraryPanel);
    }

    /**
     * Builds a fresh editor for the modality and view, passing exitTask on to it unchanged, and
     * shows it through the base class.
     */
    @Override
    protected void showEditor(ViewDescription view, AsyncReturn<ViewDescription> exitTask) {
        ViewEditorController editor = new ViewEditorController(getRepositoryManager().getModality(),
                                                               exitTask,
                                                               view);
        showEditor(editor.getComponent());
    }

    @Override
    protected void onNewItem(ViewDescription newItem) {
        mViewBrowser.addView(newItem);
    }

    /**
     * Keeps the view in its current section.
     */
    @Override
    protected void onUpdateItem(ViewDescription updatedItem) {
        mViewBrowser.updateView(updatedItem, false);
    }

    /**
     * Moves the view to the public section, or keeps it there.
     */
    @Override
    protected void onPromoteItem(ViewDescription promotedItem) {
        mViewBrowser.updateView(promotedItem, true);
    }

    @Override
    protected LibraryItemModel<ViewDescription> getSelectedItem() {
        return mViewBrowser.getSelectedView();
    }

    @Override
    protected void onDeleteItem(ViewDescription item) {
        mViewBrowser.removeView(item);
    }

    /**
     * Yields zero or one element, because the browser reports a single selected item.
     */
    @Override
    protected Collection<LibraryItemModel<ViewDescription>> getSelectedItems() {
        return getSelectedItem() == null ?
                Collections.<LibraryItemModel<ViewDescription>>emptyList() :
                CollectionUtilities.finalList(getSelectedItem());
    }

    @Override
    protected ViewDescription setName(final ViewDescription item, final String name) {
        throw new UnsupportedOperationException("Rename view is not yet implemented");
    }

    @Override
    protected ViewDescription duplicateItem(final ViewDescription item) {
        return DefaultViewDescription.create(item);
    }

    @Override
    protected ViewDescription anonymizeItem(final ViewDescription item) {
        //View names are not anonymized; the item is returned unchanged
        return item;
    }
}
