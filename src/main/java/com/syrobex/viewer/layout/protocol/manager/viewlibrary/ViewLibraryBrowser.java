/*
 * Shows a library of view descriptions as tiles split into a public and a private section inside a
 * scrolling accordion panel. mViewLibraryModel holds one item model per view, while two ordered
 * flow panels hold the matching ViewItemView tiles. Each add or remove path keeps the model and
 * the tile container in step and then revalidates the outer container. Clicking a tile forwards
 * its model to the shared LibraryItemSelectionManager, and removals clear that manager's selection
 * when it points at a removed model. setViewLists replaces the whole content at once, while
 * addView, updateView and removeView change one view.
 */
package com.syrobex.viewer.layout.protocol.manager.viewlibrary;

import GuiUtilities.Panel.AccordionPane;

import StringUtilities.StringCheck;

import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.manager.LibraryItemModel;
import com.syrobex.viewer.layout.protocol.manager.LibraryItemSelectionManager;
import com.syrobex.viewer.layout.protocol.manager.LibraryModel;
import com.syrobex.viewer.layout.protocol.manager.PreviewFactories;
import com.syrobex.viewer.layout.protocol.manager.protocollibrary.NonMammographyStepCatalogCategory;
import com.syrobex.viewer.layout.protocol.manager.steplibrary.StepLibraryBrowser;
import com.syrobex.viewer.layout.protocol.manager.steplibrary.StepLibraryBrowser.OrderedScrollableFlowPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class ViewLibraryBrowser {
    private final JComponent mViewLibraryBrowserComponent;
    private final LibraryModel<ViewDescription> mViewLibraryModel;
    private final JPanel mViewContainer;
    /**
     * Package-visible and supplied by the creator, so it may be shared. Tile clicks write to it
     * and removals clear it.
     */
    final LibraryItemSelectionManager mViewSelectionManager;
    /**
     * Tiles for private and public views. getViewContainer picks between them by the model's
     * public flag, so that flag decides where a model's tile is looked up and removed.
     */
    private final OrderedScrollableFlowPanel mPrivateViewContainer;
    private final OrderedScrollableFlowPanel mPublicViewContainer;

    public ViewLibraryBrowser(LibraryItemSelectionManager selectionManager,
                              String title,
                              String dragMessage) {
        mViewSelectionManager = selectionManager;
        mPrivateViewContainer = createOrderedLibraryItemContainerPanel();
        mPublicViewContainer = createOrderedLibraryItemContainerPanel();
        mViewContainer = createViewContainer(mPublicViewContainer, mPrivateViewContainer);
        mViewLibraryBrowserComponent = createViewBrowserPanel(mViewContainer, title, dragMessage);
        mViewLibraryModel = new LibraryModel<ViewDescription>();
        DnDViewLibrary.enableViewItemDeletionDropSupport(mViewLibraryBrowserComponent);
    }

    public JComponent getComponent() {
        return mViewLibraryBrowserComponent;
    }

    public LibraryItemModel<ViewDescription> getSelectedView() {
        return mViewLibraryModel.getSelectedItem();
    }

    /**
     * Views added through this public entry point always start in the private section and become
     * selected.
     */
    public void addView(ViewDescription view) {
        addView(view, false);
    }

    /**
     * Replaces the tile of an already-listed view, matched by unique id, with a fresh one built
     * from the new description. Visibility can only stay or rise. A private view with promote true
     * comes back public, and a public view stays public even with promote false.
     */
    public void updateView(ViewDescription view, boolean promote) {
        LibraryItemModel<ViewDescription> selectedModel = getAssociatedItemModel(view);
        boolean isPublic = selectedModel.isPublic() || promote;

        // Removing first clears the selection if it pointed at the old model, then addView selects
        // the replacement tile.
        removeView(selectedModel);
        addView(view, isPublic);
    }

    public void removeView(ViewDescription view) {
        LibraryItemModel<ViewDescription> model = getAssociatedItemModel(view);
        removeView(model);
    }

    private OrderedScrollableFlowPanel getViewContainer(LibraryItemModel<ViewDescription> model) {
        return model.isPublic() ? mPublicViewContainer : mPrivateViewContainer;
    }

    /**
     * The model is removed from the library even when no tile is found. The tile section is only
     * touched when findModelIndex returned a real index.
     */
    private void removeView(LibraryItemModel<ViewDescription> model) {
        int index = findModelIndex(model);
        mViewLibraryModel.removeItem(model);
        // Identity comparison, so only a selection pointing at this exact model instance is
        // cleared.
        if (mViewSelectionManager.getSelectedItem() == model) {
            mViewSelectionManager.clearSelection();
        }

        if (index != -1) {
            getViewContainer(model).removeItem(index);
            repaintBrowser();
        }
    }

    /**
     * Matches by unique id, not object identity, so a changed description with the same id still
     * finds its old model. Returns the first match, or null when the id is not listed.
     */
    public LibraryItemModel<ViewDescription> getAssociatedItemModel(ViewDescription view) {
        for (LibraryItemModel<ViewDescription> model : mViewLibraryModel.getItemModels()) {
            ViewDescription checkedView = model.getItem();
            if (checkedView.getUniqueId().equals(view.getUniqueId())) {
                return model;
            }
        }
        return null;
    }

    /**
     * Adds the tile, marks it selected and revalidates. setViewLists calls addViewItem directly
     * instead, so bulk loads select nothing.
     */
    private void addView(ViewDescription view, boolean isPublic) {
        ViewItemView viewItemView = addViewItem(view, isPublic);
        viewItemView.setSelected();
        repaintBrowser();
    }

    /**
     * The model is created first because getViewContainer reads its public flag to choose the
     * section. Every tile gets a listener that hands its model to the selection manager.
     */
    private ViewItemView addViewItem(ViewDescription view, boolean isPublic) {
        LibraryItemModel<ViewDescription> itemModel = addModel(view, isPublic);
        ViewItemView viewItemView = new ViewItemView(itemModel);
        viewItemView.addSelectionListener(createSelectionListener(viewItemView));
        DnDViewLibrary.enableDragCopySupport(viewItemView, null);
        getViewContainer(itemModel).addItem(viewItemView, view.getLabel());
        return viewItemView;
    }

    /**
     * The selection is cleared only if it points at one of this library's current models, so a
     * shared manager keeps a selection of something else. Private views are added before public
     * ones, each into its own section, and there is a single revalidate at the end rather than one
     * per item.
     */
    public void setViewLists(Collection<ViewDescription> privateViews, Collection<ViewDescription> publicViews) {
        for (LibraryItemModel<ViewDescription> model : mViewLibraryModel.getItemModels()) {
            if (mViewSelectionManager.getSelectedItem() == model) {
                mViewSelectionManager.clearSelection();
            }
        }
        mViewLibraryModel.removeAllItems();
        mPublicViewContainer.removeAllItems();
        mPrivateViewContainer.removeAllItems();
        for (ViewDescription view : privateViews) {
            addViewItem(view, false);
        }
        for (ViewDescription view : publicViews) {
            addViewItem(view, true);
        }
        repaintBrowser();
    }

    /**
     * revalidate makes the layout recompute after tiles were added or removed, and repaint redraws
     * the changed area.
     */
    private void repaintBrowser() {
        mViewContainer.revalidate();
        mViewContainer.repaint();
    }

    /**
     * Models built here always pass true for protocol editing in progress.
     */
    private LibraryItemModel<ViewDescription> addModel(ViewDescription view, boolean isPublic) {
        LibraryItemModel<ViewDescription> viewModel = createViewLibraryItemModel(view, isPublic, true);
        mViewLibraryModel.addItem(viewModel);
        return viewModel;
    }

    /**
     * Enabled requires both supported and not read-only, while supported is passed on as is. A
     * supported read-only view yields supported true and enabled false, and an unsupported view is
     * disabled whatever its read-only flag.
     */
    public static LibraryItemModel<ViewDescription> createViewLibraryItemModel(ViewDescription view,
                                                                               boolean isPublic,
                                                                               boolean isProtocolEditingInProgress) {
        boolean isViewSupported = view.isSupported();
        boolean isViewEnabled = isViewSupported && !view.isReadOnly();
        return LibraryItemModel.create(view, isPublic, isViewEnabled, isViewSupported, isProtocolEditingInProgress);
    }

    /**
     * Scans the section that matches the model's public flag from the last component to the first
     * and compares tiles by model identity. The result is a position in that section's component
     * array, or -1 when no tile holds the model.
     */
    private int findModelIndex(LibraryItemModel<ViewDescription> model) {
        Component[] components = getViewContainer(model).getComponents();
        for (int i = components.length - 1; i >= 0; i--) {
            Component component = components[i];
            if (component instanceof ViewItemView && ((ViewItemView) component).getModel() == model) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Captures the tile rather than its model, so each click reads the tile's current model.
     */
    private ActionListener createSelectionListener(final ViewItemView viewItemView) {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                mViewSelectionManager.setSelectedItem(viewItemView.getModel());
            }
        };
    }

    /**
     * Stacks the public heading, public section, private heading and private section in that order
     * in one scrollable flow panel. The headings reuse the step library's category labels.
     */
    private static JPanel createViewContainer(JPanel publicContainer, JPanel privateContainer) {
        JPanel privateContainerPanel = StepLibraryBrowser.createCustomScrollableFlowPanel();
        privateContainerPanel.add(StepLibraryBrowser.createCategoryLabel(
                                        NonMammographyStepCatalogCategory.PUBLIC_STEPS.getLabel()));
        privateContainerPanel.add(publicContainer);
        privateContainerPanel.add(StepLibraryBrowser.createCategoryLabel(
                                        NonMammographyStepCatalogCategory.PRIVATE_STEPS.getLabel()));
        privateContainerPanel.add(privateContainer);
        return privateContainerPanel;
    }

    /**
     * Horizontal scrolling is switched off, leaving vertical scrolling for overflow. The container
     * sits in a single accordion bar named by title. A padded drag message label goes above it
     * only when dragMessage is not blank.
     */
    private static JComponent createViewBrowserPanel(JPanel viewContainer, String title, String dragMessage) {
        JScrollPane viewContainerScrollPane = new JScrollPane(viewContainer);
        viewContainerScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        viewContainerScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        viewContainerScrollPane.getViewport().setBackground(PreviewFactories.BACKGROUND_COLOR);

        AccordionPane accordionPane = new AccordionPane();
        JPanel accordionNorthPanel = new JPanel(new BorderLayout());
        accordionNorthPanel.add(accordionPane, BorderLayout.CENTER);
        accordionPane.addBar(title, viewContainerScrollPane);
        if (!StringCheck.isStringBlank(dragMessage)) {
            JLabel dragMessageLabel = new JLabel(dragMessage);
            dragMessageLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            accordionNorthPanel.add(dragMessageLabel, BorderLayout.NORTH);
        }
        return accordionNorthPanel;
    }

    /**
     * Transparent so the viewport background shows through. Tiles flow left to right with 20-pixel
     * gaps. A 1-pixel top line in the look and feel's primary control color marks the start of
     * each section, and a 20-pixel right inset keeps tiles off the edge.
     */
    static OrderedScrollableFlowPanel createOrderedLibraryItemContainerPanel() {
        OrderedScrollableFlowPanel libraryItemContainer = new OrderedScrollableFlowPanel();
        libraryItemContainer.setOpaque(false);
        libraryItemContainer.setLayout(new FlowLayout(FlowLayout.LEFT, 20, 20));
        libraryItemContainer.setBorder(
                                BorderFactory.createCompoundBorder(
                                    BorderFactory.createMatteBorder(1, 0, 0, 0, MetalLookAndFeel.getPrimaryControl()),
                                    BorderFactory.createEmptyBorder(0, 0, 0, 20)
                                ));
        return libraryItemContainer;
    }
}
