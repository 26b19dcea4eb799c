/*
 * Adds one string column to a to-do table that shows each order's alternate patient ID. The column
 * identity is built from the given table class and a fixed id. Its values come from the shared
 * extractor once the table structure is extended.
 */
package com.syrobex.rwl.alternatepatientid;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.util.extractors.AlternatePatientIdExtractor;
import com.syrobex.lib.guiutilities.table.generic.ColumnDefault;
import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.IdentityExtractorFactory;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;
import com.syrobex.rwl.feature.AbstractTodoPanelExtender;
import com.syrobex.rwl.todo.table.TodoModel;
import com.syrobex.rwl.todo.table.TodoTableStructure;

import java.util.Objects;

public class AlternatePatientIdTodoPanelExtender extends AbstractTodoPanelExtender {
   /**
    * The column starts visible and unsorted, and these defaults are the same for every table this
    * extender is used with.
    */
   private static final ColumnDefault TABLE_COLUMN_DEFAULT =
         new ColumnDefault(DefaultColumnVisibility.VISIBLE, TernarySortOrder.NOT_SORTED, 80);
   private final AlternatePatientIdExtractor mAlternatePatientIdExtractor;
   private final GenericTableColumn mTableColumn;
   private final String mColumnLabel;

   public AlternatePatientIdTodoPanelExtender(AlternatePatientIdExtractor alternatePatientIdExtractor, Class<?> tableClass, String columnLabel) {
      mAlternatePatientIdExtractor = Objects.requireNonNull(alternatePatientIdExtractor);
      mTableColumn = GenericTableColumn.create(tableClass, "ALTERNATE_PATIENT_ID");
      mColumnLabel = Objects.requireNonNull(columnLabel);
   }

   @Override
   public void extendTableStructure(TodoTableStructure structure) {
      // Missing IDs become null here, unlike the empty string the panel builder shows, so empty
      // cells are left for the table to render and sort.
      IdentityExtractorFactory<ComparableExtractor<WorklistOrder>, TodoModel> valueExtractorFactory =
            IdentityExtractorFactory.createFactory(worklistOrder -> mAlternatePatientIdExtractor.extract(worklistOrder).orElse(null));

      // The three arguments between the extractor factory and the column defaults are passed as
      // null. The tooltip text comes from the feature's localization bundle.
      structure.createColumn(mTableColumn, mColumnLabel, String.class, valueExtractorFactory, null, null, null, TABLE_COLUMN_DEFAULT,
            AlternatePatientIdLocalization.getString("AlternatePatientIdTodoPanelExtender.AlternatePatientId.Tooltip"));
   }

}
