/*
 * Defines the chooser table's two columns, person name and username, and builds the filters for
 * them. The Name column is visible and sorted ascending first, with no minimum width. The User
 * Name column is hidden and unsorted, with a minimum width of 80. Each column uses ReservationUser
 * as its class and reads its value through an extractor wrapped in an IdentityExtractorFactory.
 */
package com.syrobex.lib.desktoputilities.reservation.gui;

import com.syrobex.lib.desktoputilities.reservation.ReservationUser;
import com.syrobex.lib.desktoputilities.util.extractors.PersonNameExtractor;
import com.syrobex.lib.desktoputilities.util.extractors.UserNameExtractor;
import com.syrobex.lib.guiutilities.table.generic.ColumnDefault;
import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.GenericTableStructure;
import com.syrobex.lib.guiutilities.table.generic.IdentityExtractorFactory;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;

public class ReservationChooserTableStructure<T> extends GenericTableStructure<ReservationChooserModel<T>, ReservationUser<T>> {

    private final ReservationChooserFilters<T> mReservationChooserFilters;

    public ReservationChooserTableStructure() {
        createColumn("Name", ReservationChooserColumn.NAME, DefaultColumnVisibility.VISIBLE, new PersonNameExtractor(),
                null, TernarySortOrder.FIRST_ASCENDING);
        createColumn("User Name", ReservationChooserColumn.USER_NAME, DefaultColumnVisibility.NOT_VISIBLE, new UserNameExtractor(),
                80, TernarySortOrder.NOT_SORTED);
        // Created after both createColumn calls because the filters read the column count from
        // this structure; built earlier, no column would get a filter.
        mReservationChooserFilters = new ReservationChooserFilters<T>(this);
    }

    public ReservationChooserFilters<T> getFilters() {
        return mReservationChooserFilters;
    }

    /*package*/enum ReservationChooserColumn implements GenericTableColumn {
        /**
         * Identifiers that tie each column to its createColumn call and its filter.
         */
        NAME,
        USER_NAME;
    }

    private void createColumn(String headerName, GenericTableColumn modelIdentifier, DefaultColumnVisibility isColumnVisible,
            ComparableExtractor<ReservationUser<T>> extractor, Integer minimumColumnSize, TernarySortOrder defaultSortOrder) {
        super.createColumn(modelIdentifier, headerName, ReservationUser.class, new IdentityExtractorFactory<>(
                        extractor), null,
                null, null, new ColumnDefault(isColumnVisible, defaultSortOrder, minimumColumnSize), null);
    }
}
