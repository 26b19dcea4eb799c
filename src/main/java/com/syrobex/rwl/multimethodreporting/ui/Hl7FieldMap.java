/*
 * Builds the editor's field data from an order: for each Hl7Field constant, in declaration order,
 * the default formatter supplies a value, and a FieldData with the field's id, value and display
 * name is added only when one comes back.
 */
package com.syrobex.rwl.multimethodreporting.ui;

import com.google.common.collect.Lists;
import com.syrobex.lib.desktoputilities.editor.htmleditor.FieldData;
import com.syrobex.multimethodreporting.lib.reportconversion.field.Hl7Field;
import com.syrobex.rwl.multimethodreporting.OrderInfo;

import java.util.List;

public class Hl7FieldMap
{
    public static List<FieldData> createFieldDataList(OrderInfo orderInfo)
    {
        List<FieldData> dataList = Lists.newArrayList();
        for (Hl7Field field : Hl7Field.values())
        {
            fillField(dataList, field, orderInfo);
        }

        return dataList;
    }

    private static void fillField(List<FieldData> dataList, Hl7Field field, OrderInfo orderInfo)
    {
        // Fields with no formatted value are left out rather than added empty.
        OrderInfoValueFormatters.getDefaultFormatter().format(orderInfo, field).ifPresent(
                value -> dataList.add(new FieldData(field.getId(), value, field.getDisplayName())));
    }

}
