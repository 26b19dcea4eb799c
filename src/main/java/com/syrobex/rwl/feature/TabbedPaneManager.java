/*
 * Wraps a JTabbedPane so that tabs are added, removed, selected and retitled through their page
 * component. appendTab returns early when the component is already a tab, and removeTab,
 * setSelectedTab and setTitle return early when it is not. A new tab goes directly to the right of
 * an optional reference tab, or at index 0 when there is none. Because every insert uses that same
 * spot, later tabs end up to the left of earlier ones. The reference must be a tab both at
 * construction and at each insertion.
 */
package com.syrobex.rwl.feature;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.base.Optional;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

public class TabbedPaneManager {
    private final JTabbedPane mTabbedPane;
    private final Optional<Component> mReferenceComponent;

    public TabbedPaneManager(JTabbedPane tabbedPane, Optional<Component> referenceComponent) {
        checkNotNull(tabbedPane);
        checkNotNull(referenceComponent);
        if (referenceComponent.isPresent()) {
            // checkState throws IllegalStateException unless the reference component is already a
            // page of this pane.
            checkState(isTabComponentExist(tabbedPane, referenceComponent.get()));
        }

        mTabbedPane = tabbedPane;
        mReferenceComponent = referenceComponent;
    }

    public void addChangeListener(ChangeListener l) {
        mTabbedPane.addChangeListener(l);
    }

    public Component getSelectedComponent() {
        return mTabbedPane.getSelectedComponent();
    }

    public void removeChangeListener(ChangeListener l) {
        mTabbedPane.removeChangeListener(l);
    }

    public void appendTab(Component tabComponent, Component content) {
        appendTab(null, null, tabComponent, content);
    }

    public void appendTab(String title, Icon icon, Component tabComponent, Component content) {
        checkNotNull(tabComponent);

        if (isTabComponentExist(tabComponent)) {
            return;
        }

        int tabInsertIndex = getTabInsertionIndex();
        // tabComponent is inserted as the tab's page, with a null tooltip, at the computed index.
        mTabbedPane.insertTab(title, icon, tabComponent, null, tabInsertIndex);

        // If content is given, it replaces the tab's header through setTabComponentAt. A null
        // content keeps the default header built from title and icon.
        if (content != null) {
            mTabbedPane.setTabComponentAt(tabInsertIndex, content);
        }
    }

    public void removeTab(Component tabComponent) {
        if (!isTabComponentExist(tabComponent)) {
            return;
        }

        mTabbedPane.remove(tabComponent);
    }

    public void setSelectedTab(Component tabComponent) {
        if (!isTabComponentExist(tabComponent)) {
            return;
        }

        mTabbedPane.setSelectedComponent(tabComponent);
    }

    public void setTitle(Component tabComponent, String title) {
        if (!isTabComponentExist(tabComponent)) {
            return;
        }

        // The guard above ensures indexOfComponent finds the component, so setTitleAt never
        // receives -1.
        mTabbedPane.setTitleAt(mTabbedPane.indexOfComponent(tabComponent), title);
    }

    private int getTabInsertionIndex() {
        if (mReferenceComponent.isPresent()) {
            // The reference is checked again because it may have left the pane after construction,
            // for example through removeTab.
            checkState(isTabComponentExist(mReferenceComponent.get()));
            // For example, with the reference at index 2 the new tab goes to index 3, and the tab
            // that was at 3 moves to 4.
            return mTabbedPane.indexOfComponent(mReferenceComponent.get()) + 1;
        } else {
            return 0;
        }
    }

    private boolean isTabComponentExist(Component component) {
        return isTabComponentExist(mTabbedPane, component);
    }

    private static boolean isTabComponentExist(JTabbedPane tabbedPane, Component component) {
        int componentIndex = tabbedPane.indexOfComponent(component);
        // JTabbedPane.indexOfComponent returns -1 when the component is not the page of any tab.
        return componentIndex != -1;
    }
}
