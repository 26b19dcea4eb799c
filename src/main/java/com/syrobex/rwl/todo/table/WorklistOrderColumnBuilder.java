/*
 * Column builder for worklist order tables that turns either an order property or a
 * requested-procedure property into a column. Each setter pairs the property with an extractor
 * that reads it from a WorklistOrder and passes both to the inherited buildColumnBuilder.
 */
package com.syrobex.rwl.todo.table;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.rwl.util.extractors.OrderPropertyComparableExtractor;
import com.syrobex.rwl.util.extractors.RequestedProcedurePropertyOrderExtractor;

public class WorklistOrderColumnBuilder extends ColumnBuilder<WorklistOrder>
{

   public WorklistOrderColumnBuilder(GenericTableColumn column, String columnKey)
   {
      super(column, columnKey);
   }

   public ColumnBuilder setOrderProperty(WorklistOrder.OrderProperty property)
   {
      return buildColumnBuilder(property,
         new OrderPropertyComparableExtractor(property));
   }

   public ColumnBuilder setRequestedProcedureProperty(
      WorklistRequestedProcedure.RequestedProcedureProperty property,
      boolean atleastOneRequestedProcedureRequired)
   {
      // The flag goes unchanged, together with the property, into
      // RequestedProcedurePropertyOrderExtractor.
      return buildColumnBuilder(property,
         new RequestedProcedurePropertyOrderExtractor(property,
            atleastOneRequestedProcedureRequired));
   }
}
