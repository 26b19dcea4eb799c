/*
 * Binds the generic comparable extractor to SigningItem rows, the value source for every to-sign
 * column.
 */
package com.syrobex.rwl.tosign.table;

import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;

public interface SigningItemComparableExtractor extends ComparableExtractor<SigningItem> {
}
