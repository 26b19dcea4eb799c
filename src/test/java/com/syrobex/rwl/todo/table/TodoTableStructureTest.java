package com.syrobex.rwl.todo.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.filtering.AbstractTableFilters;
import com.syrobex.lib.guiutilities.table.filterheader.ColumnFilterValueConverterMap;
import com.syrobex.lib.guiutilities.table.filterheader.FilterHeader;
import com.syrobex.lib.guiutilities.table.filtering.ColumnFilterDefinition;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;
import com.syrobex.rwl.util.extractors.OrderPropertyComparableExtractor;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.decorator.Highlighter;
import org.junit.jupiter.api.Test;

class TodoTableStructureTest {

    private static final GenericTableColumn ACCESSION = GenericTableColumn.create(TodoTableStructureTest.class, "ACCESSION");
    private static final GenericTableColumn SITE = GenericTableColumn.create(TodoTableStructureTest.class, "SITE");
    private static final GenericTableColumn REFERRER = GenericTableColumn.create(TodoTableStructureTest.class, "REFERRER");

    @Test
    void theColumnsShowTheValuesOfEachOrder() {
        // Only the model is built, with no table, and values are read through the model index that
        // getColumnIndex returns.
        TodoTableModel<TodoModel> model = new TodoTableModel<>(new TestStructure());
        WorklistOrder order = new WorklistOrder();
        order.setProperty(WorklistOrder.AccessionNumber, "ACC-1");
        order.setProperty(WorklistOrder.SiteCode, "NORTH");
        model.replaceOrders(Collections.singletonList(order));

        assertEquals("ACC-1", model.getValueAt(0, model.getColumnIndex(ACCESSION)));
        // Site is hidden by default, yet the model still returns its value, because visibility
        // does not affect the model.
        assertEquals("NORTH", model.getValueAt(0, model.getColumnIndex(SITE)));
    }

    @Test
    void aClickFindsTheWindowLevelHeaderEvenWhileTheColumnIsHidden() {
        TodoTable table = new TodoTable(new TestStructure(), Collections.emptyMap(), null, null, "test",
                TodoTable.DEFAULT_COLORS);
        table.getColumnExt(TodoTableStructure.COLUMN_WINDOW_LEVEL).setVisible(false);

        // What TodoPanel's click listener does.
        ((WorklistTableColumnHandler) table.getColumn(TodoTableStructure.COLUMN_WINDOW_LEVEL).getHeaderRenderer())
                .updateColumnHeader();
        // The column is hidden and its header has been updated, and the structure must still
        // report the window-level column as defined.
        assertTrue(table.getStructure().isDefined(TodoTableStructure.COLUMN_WINDOW_LEVEL));
    }

    @Test
    void aClickedFilterBoxShowsTheColumnsFilterAsText() throws Exception {
        // An instance initializer registers a text field filter for ACCESSION. Its editor and
        // renderer map is handed to the table, so editing the header goes through this filter.
        AbstractTableFilters filters = new AbstractTableFilters(new ColumnFilterValueConverterMap()) {
            {
                addTextFieldFilter(ACCESSION);
            }
        };
        SwingUtilities.invokeAndWait(() -> {
            TodoTable table = new TodoTable(new TestStructure(), filters.getFilterHeaderEditorRendererMap(), null, null, "test",
                    TodoTable.DEFAULT_COLORS);
            JFrame frame = new JFrame();
            frame.add(new JScrollPane(table));
            frame.pack();
            // Painting once into an offscreen 600×600 image makes sure the header has been
            // rendered before it is edited.
            frame.getContentPane().paint(new BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB).getGraphics());
            table.setColumnFilterValues(Collections.singleton(new ColumnFilterDefinition(ACCESSION, "ACC-1")));

            ((FilterHeader) table.getTableHeader()).editHeader(table.convertColumnIndexToView(table.getColumn(ACCESSION).getModelIndex()));
            frame.dispose();

            // Only one filter is registered, so the map's first key is the accession filter; it
            // must now hold "ACC-1".
            assertEquals(Collections.singletonList("ACC-1"), filters.getFilterHeaderEditorRendererMap().keySet().iterator().next()
                    .getFilterValues());
        });
    }

    @Test
    void aClickOnATitleSortsFirstInTheColumnsDefaultOrderThenToggles() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            TodoTable table = new TodoTable(new TestStructure(), Collections.emptyMap(), null, null, "test",
                    TodoTable.DEFAULT_COLORS);
            WorklistOrder first = new WorklistOrder();
            // ADAMS is inserted first and BAKER second, so a visible change on the first click can
            // only come from sorting.
            first.setProperty(WorklistOrder.ReferringDoctorId, "ADAMS");
            WorklistOrder second = new WorklistOrder();
            second.setProperty(WorklistOrder.ReferringDoctorId, "BAKER");
            ((TodoTableModel<TodoModel>) table.getModel()).replaceOrders(Arrays.asList(first, second));
            JFrame frame = new JFrame();
            frame.add(new JScrollPane(table));
            frame.pack();
            int column = table.convertColumnIndexToView(table.getColumn(REFERRER).getModelIndex());
            Rectangle title = table.getTableHeader().getHeaderRect(column);
            // A single primary-button click two pixels inside the title's top-left corner, so it
            // lands in that column's header cell.
            MouseEvent click = new MouseEvent(table.getTableHeader(), MouseEvent.MOUSE_CLICKED, 0, 0, title.x + 2, title.y + 2, 1,
                    false, MouseEvent.BUTTON1);

            table.getTableHeader().dispatchEvent(click);
            // REFERRER starts with FIRST_DESCENDING, so the first click sorts descending and BAKER
            // comes to the top.
            assertEquals("BAKER", table.getValueAt(0, column));
            table.getTableHeader().dispatchEvent(click);
            // The second click toggles to ascending, which puts ADAMS first.
            assertEquals("ADAMS", table.getValueAt(0, column));
            frame.dispose();
        });
    }

    /**
     * Accession uses the short createColumn form that takes only a property. Site is hidden and
     * not sorted, and Referrer is visible and sorts descending first. No highlighters are needed.
     */
    private static final class TestStructure extends TodoTableStructure {

        TestStructure() {
            createColumn(ACCESSION, "Accession", WorklistOrder.AccessionNumber);
            createColumn(SITE, "Site", String.class, new OrderPropertyComparableExtractor(WorklistOrder.SiteCode),
                    DefaultColumnVisibility.NOT_VISIBLE, TernarySortOrder.NOT_SORTED);
            createColumn(REFERRER, "Referrer", String.class, new OrderPropertyComparableExtractor(WorklistOrder.ReferringDoctorId),
                    DefaultColumnVisibility.VISIBLE, TernarySortOrder.FIRST_DESCENDING);
        }

        @Override
        public List<Highlighter> getHighlighters() {
            return Collections.emptyList();
        }
    }
}
