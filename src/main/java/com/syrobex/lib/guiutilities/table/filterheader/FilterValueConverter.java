/*
 * Converts a column's filter values to and from one editable string.
 */
package com.syrobex.lib.guiutilities.table.filterheader;

import java.util.List;

public interface FilterValueConverter {

    String convertToString(List<?> filterValues);

    List<?> convertFromString(String filterValues);

}
