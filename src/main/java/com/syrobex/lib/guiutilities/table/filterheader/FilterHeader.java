/*
 * Extends the SwingX table header so that each column can hold a filter editor below its title.
 * The constructor takes editor-to-renderer pairs, indexes both by the editor's column id, installs
 * those renderers and wraps each header value in a FilterHeaderValue holding the title and current
 * filter values. On a press inside a column's editor strip, editHeaderAt adds that editor's
 * component as a child of the header; the shared CellEditorListener removes it again when editing
 * stops or is cancelled. Filter changes reported by editors are written into the header value and
 * then forwarded to the registered FilterHeaderListeners, and the public model methods read and
 * write filters as ColumnFilterDefinition sets.
 */
package com.syrobex.lib.guiutilities.table.filterheader;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.syrobex.lib.guiutilities.table.EnhancedColumnHeaderRenderer;
import com.syrobex.lib.guiutilities.table.FilterableJXTable;
import com.syrobex.lib.guiutilities.table.filtering.ColumnFilterDefinition;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;
import com.syrobex.lib.logging.DebugManager;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTableHeader;
import org.jdesktop.swingx.JXTableHeader.SortGestureRecognizer;

public class FilterHeader extends JXTableHeader {

    /**
     * Passed as the row argument when asking an editor for its component; being negative it can
     * never match a real table row index.
     */
    private static final int HEADER_ROW = -10;

    /**
     * The caller's map itself is stored, not a copy, so changes made by either side are visible to
     * the other.
     */
    final Map<GenericTableColumn, TernarySortOrder> mSortOrders;
    /**
     * One listener instance for all editors; setHeaderEditor keeps it attached only to the editor
     * that is currently open.
     */
    private final CellEditorListener mHeaderEditorListener;
    /**
     * Keyed by each editor's getColumnId; a column counts as filterable exactly when it has an
     * entry here.
     */
    private final Map<GenericTableColumn, FilterHeaderEditor> mHeaderEditorMap;
    private final Map<GenericTableColumn, FilterHeaderCellRenderer> mHeaderRendererMap;
    private List<FilterHeaderListener> mFilterHeaderListeners = new ArrayList<>();

    private FilterHeaderEditor mCurrentHeaderEditor;
    /**
     * View index of the column being edited, or -1 when no editor is open.
     */
    int mEditingColumnViewIndex;
    private SortGestureRecognizer mSortGestureRecognizer;
    /**
     * Child component of the open editor; null whenever mCurrentHeaderEditor is null.
     */
    Component mCurrentHeaderEditorComponent;

    public FilterHeader(FilterableJXTable table, Map<FilterHeaderEditor, FilterHeaderCellRenderer> headerRenderersMap,
            Map<GenericTableColumn, TernarySortOrder> sortOrders) {
        super(table.getColumnModel());
        mSortOrders = sortOrders;

        setLayout(new FilterHeaderLayoutManager(this));
        // Must come before installColumnHeaders, because columns are looked up by identifier
        // through getTable().
        setTable(table);
        setReorderingAllowed(true);
        mEditingColumnViewIndex = -1;
        mCurrentHeaderEditor = null;

        mHeaderEditorListener = createHeaderEditorListener();
        // Both maps must exist before installColumnHeaders and installHeaderListeners, which
        // iterate them.
        mHeaderEditorMap = createHeaderEditorMap(headerRenderersMap);
        mHeaderRendererMap = createHeaderRendererMap(headerRenderersMap);

        installColumnHeaders();
        installHeaderListeners();

        setDefaultRenderer(new EnhancedColumnHeaderRenderer(this));
    }

    /**
     * If two editors report the same column id, the one visited last in the map's iteration wins.
     */
    private Map<GenericTableColumn, FilterHeaderEditor> createHeaderEditorMap(
            Map<FilterHeaderEditor, FilterHeaderCellRenderer> headerRenderersMap) {
        Map<GenericTableColumn, FilterHeaderEditor> result = Maps.newHashMap();
        for (FilterHeaderEditor filterHeaderEditor : headerRenderersMap.keySet()) {
            result.put(filterHeaderEditor.getColumnId(), filterHeaderEditor);
        }
        return result;
    }

    private Map<GenericTableColumn, FilterHeaderCellRenderer> createHeaderRendererMap(
            Map<FilterHeaderEditor, FilterHeaderCellRenderer> headerRenderersMap) {
        Map<GenericTableColumn, FilterHeaderCellRenderer> result = Maps.newHashMap();
        for (Entry<FilterHeaderEditor, FilterHeaderCellRenderer> entry : headerRenderersMap.entrySet()) {
            GenericTableColumn columnId = entry.getKey().getColumnId();
            result.put(columnId, entry.getValue());
        }
        return result;
    }

    @Override
    public FilterableJXTable getTable() {
        return (FilterableJXTable) super.getTable();
    }

    private void installColumnHeaders() {
        for (GenericTableColumn columnId : mHeaderRendererMap.keySet()) {
            installColumnHeader(getColumnById(columnId));
        }
    }

    /**
     * A column without a renderer entry gets a null header renderer, so Swing falls back to the
     * header's default renderer. A null header value becomes an empty title; for example a header
     * value "Name" becomes FilterHeaderValue("Name", []). Calling this again on an already wrapped
     * column keeps the title, because FilterHeaderValue.toString returns the title.
     */
    public void installColumnHeader(final TableColumn tc) {
        tc.setHeaderRenderer(mHeaderRendererMap.get(tc.getIdentifier()));
        final Object originalHeaderValue = tc.getHeaderValue();
        tc.setHeaderValue(new FilterHeaderValue(originalHeaderValue == null ? "" : originalHeaderValue.toString(),
                Collections.emptyList()));
    }

    private void installHeaderListeners() {
        for (FilterHeaderEditor filterHeaderEditor : getEditors()) {
            // Each editor gets its own listener that first stores the new values in the column
            // header and only then notifies outside listeners, so they see the updated header.
            filterHeaderEditor.setFilterListener(new FilterHeaderListener() {
                @Override
                public void filterValueChanged(FilterHeaderEvent event) {
                    setColumnHeaderValue(event.getColumn(), event.getFilterValues());
                    fireFilterValueChanged(event);
                }
            });
        }
    }

    /**
     * Silently ignores columns without an editor. Keeps the existing title and replaces only the
     * filter values, so the column's header value must already be a FilterHeaderValue, which
     * installColumnHeader ensures.
     */
    final void setColumnHeaderValue(GenericTableColumn column, List<? extends Object> filterValues) {
        if (!isFilterable(column)) {
            return;
        }

        TableColumn tc = getColumnById(column);
        String headerTitle = ((FilterHeaderValue) tc.getHeaderValue()).getHeaderTitle();
        tc.setHeaderValue(new FilterHeaderValue(headerTitle, filterValues));
    }

    private FilterHeaderValue getColumnHeaderValue(GenericTableColumn column) {
        return ((FilterHeaderValue) getColumnById(column).getHeaderValue());
    }

    private TableColumn getColumnById(GenericTableColumn columnId) {
        return getTable().getColumnByIdentifier(columnId);
    }

    /**
     * Listeners are called in the order they were added; a listener added twice is called twice.
     */
    final void fireFilterValueChanged(FilterHeaderEvent event) {
        for (FilterHeaderListener listener : mFilterHeaderListeners) {
            listener.filterValueChanged(event);
        }
    }

    public void addFilterHeaderListener(FilterHeaderListener filterHeaderListener) {
        mFilterHeaderListeners.add(filterHeaderListener);
    }

    /**
     * Stopping and cancelling both just close the editor component; values are not read here.
     */
    private CellEditorListener createHeaderEditorListener() {
        return new CellEditorListener() {
            @Override
            public void editingStopped(ChangeEvent e) {
                removeHeaderEditor();
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
                removeHeaderEditor();
            }
        };
    }

    /**
     * Indexes outside the column model give false instead of failing.
     */
    public boolean isFilterable(int viewIndex) {
        if (!isColumViewIndexValid(viewIndex)) {
            return false;
        }
        return isFilterable(getColumnIdentifier(viewIndex));
    }

    /**
     * Any registered editor counts, including a NoFilterHeaderEditor that never accepts editing.
     */
    public boolean isFilterable(GenericTableColumn column) {
        return lookupEditor(column) != null;
    }

    private FilterHeaderEditor lookupEditor(GenericTableColumn columnId) {
        return mHeaderEditorMap.get(columnId);
    }

    private Collection<FilterHeaderEditor> getEditors() {
        return mHeaderEditorMap.values();
    }

    @Override
    public void updateUI() {
        final TableCellRenderer dcr = preUpdateRendererUI();
        setUI(new FilterHeaderUI());
        postUpdateRendererUI(dcr);
        resizeAndRepaint();
    }

    /**
     * Must run on the event dispatch thread. Returns false for an invalid index or a column
     * without an editor; otherwise it returns true as soon as the event is dispatched, whether or
     * not editing actually opens. The synthetic press lands 5 pixels inside the editor's top-left
     * corner; for editor bounds (100, 20, 80, 18) it is at (105, 25).
     */
    public boolean editHeader(final int viewIndex) {
        EventQueueUtilities.ensureEventDispatcherThread();

        if (!isColumViewIndexValid(viewIndex)) {
            final String message = "Column view position " + viewIndex
                    + " is out of bounds. Not editing the filter header.";
            DebugManager.getDefault().printTrace(message);
            return false;
        }

        final GenericTableColumn column = getColumnIdentifier(viewIndex);
        if (lookupEditor(column) == null) {
            return false;
        }

        final Rectangle editorBounds = getEditorBounds(viewIndex);
        // fake a click inside the editor's bounds to trigger editing
        dispatchEvent(new MouseEvent(this, MouseEvent.MOUSE_PRESSED, new Date().getTime(), 0, editorBounds.x + 5,
                editorBounds.y + 5, 1, false, MouseEvent.BUTTON1));
        return true;
    }

    private boolean isColumViewIndexValid(int viewIndex) {
        return viewIndex >= 0 && viewIndex < getColumnModel().getColumnCount();
    }

    /**
     * Opens the editor for the column at viewIndex if the press e lies in its editor strip, and
     * returns true only when a new editor was opened. Any open editor is stopped first, so at most
     * one editor component is a child at a time.
     */
    boolean editHeaderAt(int viewIndex, final MouseEvent e) {
        final FilterHeaderEditor currentEditor = getCurrentHeaderEditor();
        if (currentEditor != null) {
            if (!currentEditor.stopCellEditing()) {
                return false; // the current editor cannot stop editing now, stay put
            }
        }
        // Checked only after the old editor has stopped, so a press outside any editor strip still
        // closes the open editor.
        if (!shouldInitiateEditing(viewIndex, e)) {
            return false;
        }
        final FilterHeaderEditor editor = lookupEditor(getColumnIdentifier(viewIndex));
        if (editor == null || !editor.isCellEditable(e)) {
            return false;
        }

        // Prepared with the press before its component is built, so the component can reflect the
        // triggering event.
        editor.prepareHeaderEditor(e);
        mCurrentHeaderEditorComponent = createHeaderEditorComponent(editor, viewIndex);
        mCurrentHeaderEditorComponent.setBounds(getEditorBounds(viewIndex));
        add(mCurrentHeaderEditorComponent);
        mCurrentHeaderEditorComponent.validate();

        // Registering the listener only after the component is added means a stop during setup
        // cannot try to remove a component that is not yet present.
        setHeaderEditor(editor);
        mEditingColumnViewIndex = viewIndex;
        repaint();
        return true;
    }

    /**
     * Returns null for an invalid index; the cast requires every column identifier in the model to
     * be a GenericTableColumn.
     */
    private GenericTableColumn getColumnIdentifier(int viewIndex) {
        if (!isColumViewIndexValid(viewIndex)) {
            return null;
        }
        return (GenericTableColumn) getTable().getColumnModel().getColumn(viewIndex).getIdentifier();
    }

    boolean isEditing() {
        return mCurrentHeaderEditor != null;
    }

    /**
     * Presses on the title part of the header, outside the editor strip, do not start editing.
     */
    private boolean shouldInitiateEditing(int viewIndex, final MouseEvent e) {
        if (!isFilterable(viewIndex)) {
            return false;
        }

        final Rectangle editBounds = getEditorBounds(viewIndex);
        if (!editBounds.contains(e.getPoint())) {
            return false;
        }

        return true;
    }

    /**
     * Takes x and width from the column's header rectangle and y and height from the renderer's
     * preferred editor bounds; for a header rectangle at x=120 with width 80 and preferred bounds
     * y=22, height=20, the result is (120, 22, 80, 20). Throws IllegalStateException if the
     * column's renderer is not a FilterHeaderCellRenderer.
     */
    final Rectangle getEditorBounds(int viewIndex) {
        Rectangle headerRect = getHeaderRect(viewIndex);
        TableCellRenderer headerRenderer = getCellRenderer(viewIndex);

        if (!(headerRenderer instanceof FilterHeaderCellRenderer)) {
            throw new IllegalStateException("All cellRenderers should be instanceof FilterHeaderCellRenderer");
        }

        Rectangle preferredEditorBounds = ((FilterHeaderCellRenderer) headerRenderer).getPreferredEditorBounds();

        return new Rectangle(headerRect.x, preferredEditorBounds.y, headerRect.width, preferredEditorBounds.height);
    }

    /**
     * Moves the shared listener from the old editor to the new one, so only the open editor's stop
     * or cancel triggers removeHeaderEditor.
     */
    private void setHeaderEditor(FilterHeaderEditor newEditor) {
        final FilterHeaderEditor oldEditor = mCurrentHeaderEditor;
        mCurrentHeaderEditor = newEditor;
        if (oldEditor != null) {
            oldEditor.removeCellEditorListener(mHeaderEditorListener);
        }
        if (newEditor != null) {
            newEditor.addCellEditorListener(mHeaderEditorListener);
        }
    }

    private Component createHeaderEditorComponent(FilterHeaderEditor editor, int viewIndex) {
        // The editor starts from the filter values currently stored in the column's header value.
        List<Object> filterValues = ((FilterHeaderValue) table.getColumnModel().getColumn(viewIndex)
                .getHeaderValue())
                        .getFilterValues();
        Component tableCellEditorComponent = editor.getTableCellEditorComponent(getTable(), filterValues, true,
                HEADER_ROW, viewIndex);
        // Brings the component in line with the current look and feel before it is added to the
        // header.
        SwingUtilities.updateComponentTreeUI(tableCellEditorComponent);
        return tableCellEditorComponent;
    }

    final FilterHeaderEditor getCurrentHeaderEditor() {
        return mCurrentHeaderEditor;
    }

    Component getEditorComponent() {
        return mCurrentHeaderEditorComponent;
    }

    /**
     * Does nothing when no editor is open.
     */
    final void removeHeaderEditor() {
        final FilterHeaderEditor headerEditor = getCurrentHeaderEditor();
        if (headerEditor == null) {
            return;
        }

        remove(mCurrentHeaderEditorComponent);

        // Captured before the index is reset, since the repaint needs the area of the column that
        // was being edited.
        Rectangle headerRect = getHeaderRect(mEditingColumnViewIndex);
        setHeaderEditor(null);

        mEditingColumnViewIndex = -1;
        mCurrentHeaderEditorComponent = null;
        repaint(headerRect);
    }

    public SortGestureRecognizer getSortGestureRecognizer() {
        // Created lazily on first request and reused afterwards.
        if (mSortGestureRecognizer == null) {
            mSortGestureRecognizer = new FilterHeaderSortGestureRecognizer(this);
        }
        return mSortGestureRecognizer;
    }

    // Model Access.

    /* Public API */

    public void clearAllFilters() {
        // For every column with an editor, empties both the stored header value and the editor's
        // own values.
        for (GenericTableColumn columnId : mHeaderEditorMap.keySet()) {
            setFilterValues(createEmptyColumnFilterDefinitionForColumn(columnId));
        }
    }

    /**
     * Returns only columns whose stored filter list is non-empty; with filters A=[x] and B=[], the
     * result holds just A's definition.
     */
    public Set<ColumnFilterDefinition> getFilterValues() {
        final Set<ColumnFilterDefinition> results = new HashSet<ColumnFilterDefinition>();
        for (GenericTableColumn columnId : mHeaderEditorMap.keySet()) {
            final FilterHeaderValue columnHeaderValue = getColumnHeaderValue(columnId);
            final ColumnFilterDefinition filterDef = new ColumnFilterDefinition(columnId,
                    columnHeaderValue.getFilterValues());
            if (!columnHeaderValue.getFilterValues().isEmpty()) {
                results.add(filterDef);
            }
        }
        return results;
    }

    /**
     * The header value is updated first, which is skipped for columns without an editor, and then
     * the editor receives the same values.
     */
    public void setFilterValues(ColumnFilterDefinition filterDefinition) {
        setColumnHeaderValue(filterDefinition.getColumn(), filterDefinition.getFilterValues());
        final FilterHeaderEditor editor = lookupEditor(filterDefinition.getColumn());
        if (editor != null) {
            editor.setFilterValues(filterDefinition.getFilterValues());
        }
    }

    /* Public Helpers */

    public Set<ColumnFilterDefinition> augmentWithEmptyColumns(Set<ColumnFilterDefinition> columnFilterDefs) {
        // Returns an immutable set holding every given definition plus an empty definition for
        // each editor column not already mentioned; with editors for A, B and C and input {A=[x]},
        // the result is {A=[x], B=[], C=[]}. Definitions for columns without editors are kept as
        // given.
        final Set<GenericTableColumn> filteredColumnIdentifiers = columnFilterDefs.stream()
                .map(ColumnFilterDefinition::getColumn).collect(Collectors.toSet());
        ImmutableSet.Builder<ColumnFilterDefinition> sizeAdjustedSet = ImmutableSet.builder();
        sizeAdjustedSet.addAll(columnFilterDefs)
                .addAll(mHeaderEditorMap.keySet().stream()
                        .filter(key -> !filteredColumnIdentifiers.contains(key))
                        .map(FilterHeader::createEmptyColumnFilterDefinitionForColumn)
                        .collect(Collectors.toSet()));
        return sizeAdjustedSet.build();
    }

    private static ColumnFilterDefinition createEmptyColumnFilterDefinitionForColumn(GenericTableColumn columnId) {
        return new ColumnFilterDefinition(columnId, Collections.emptyList());
    }

}
