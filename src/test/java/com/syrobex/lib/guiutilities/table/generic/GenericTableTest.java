/*
 * Builds the smallest GenericTable setup: an empty GenericModel, a structure of two string
 * columns, a model over a fixed item list and a table that matches items by id. The test checks
 * that selecting a fresh item object finds the row with the same id. It also checks that the
 * column visibility control leaves out the column the structure marks as always visible.
 */
package com.syrobex.lib.guiutilities.table.generic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.table.TableColumn;

import org.junit.jupiter.api.Test;

class GenericTableTest
{
    /**
     * Column identifiers, passed to the table as Column.class; the final assertion relies on each
     * one also being its TableColumn's identifier.
     */
    private enum Column implements GenericTableColumn
    {
        ID, NAME
    }

    /**
     * Item does not override equals, so only the id comparison in areMatching ties two instances
     * together.
     */
    private static final class Item
    {
        final String mId;
        final String mName;

        Item(String id, String name)
        {
            mId = id;
            mName = name;
        }
    }

    /**
     * An empty model type, present only to fill the generic parameters.
     */
    private static final class Rows implements GenericModel
    {
    }

    private static final class Structure extends GenericTableStructure<Rows, Item>
    {
        Structure()
        {
            // Each column reads its value straight from an item field; nulls are passed for the
            // remaining parameters.
            createColumn(Column.ID, "Id", String.class,
                    new IdentityExtractorFactory<ComparableExtractor<Item>, Rows>(item -> item.mId), null, null, null,
                    null, null);
            createColumn(Column.NAME, "Name", String.class,
                    new IdentityExtractorFactory<ComparableExtractor<Item>, Rows>(item -> item.mName), null, null,
                    null, null, null);
        }

        @Override
        protected Set<GenericTableColumn> getAlwaysVisibleColumns()
        {
            // ID can never be hidden, so it must not appear among the controllable columns.
            return Collections.<GenericTableColumn>singleton(Column.ID);
        }
    }

    private static final class Model extends GenericTableModel<Rows, Item>
    {
        private final List<Item> mItems;

        Model(Item... items)
        {
            super(new Rows(), new Structure());
            // Arrays.asList gives a fixed-size list over the items, so rows cannot be added or
            // removed after construction.
            mItems = Arrays.asList(items);
        }

        @Override
        protected Item getRow(int rowIndex)
        {
            return mItems.get(rowIndex);
        }

        @Override
        protected List<Item> getRows()
        {
            return mItems;
        }

        @Override
        public int getRowCount()
        {
            return mItems.size();
        }
    }

    private static final class Table extends GenericTable<Rows, Model, Item>
    {
        Table(Model model)
        {
            // Takes the structure back from the model so both share one column set.
            super(model, model.getStructure(), null, null, Column.class);
        }

        @Override
        protected boolean areMatching(Item first, Item second)
        {
            // The name is ignored, so a renamed copy still matches its row.
            return first.mId.equals(second.mId);
        }
    }

    @Test
    void aNewCopyOfARowSelectsItsLineAndTheColumnControlOffersOnlyTheColumnsThatMayBeHidden()
    {
        Table table = new Table(new Model(new Item("1", "first"), new Item("2", "second")));

        // A refreshed worklist hands in a new instance of the row; it matches by id.
        table.setSelectedItem(new Item("2", "second, renamed"));
        // Row index 1 is the second item, found despite the different object and name.
        assertEquals(1, table.getSelectedRow());

        List<Object> hideable = new ArrayList<Object>();
        for (TableColumn column : table.getVisibilityControllableColumns())
        {
            hideable.add(column.getIdentifier());
        }
        // Only NAME remains once the always-visible ID is left out.
        assertEquals(Collections.singletonList(Column.NAME), hideable);
    }
}
