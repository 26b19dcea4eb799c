/*
 * Reads a row's category for the CLASS column, fulfilling the table library's extractor contract
 * by returning getCategory() typed as a Comparable of Category.
 */
package com.syrobex.rwl.integration.multimethodreporting.addword.table;

import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;
import com.syrobex.rwl.integration.multimethodreporting.addword.Category;
import com.syrobex.rwl.integration.multimethodreporting.addword.MModalWord;

public class MModalCategoryExtractor implements ComparableExtractor<MModalWord> {
    @SuppressWarnings("unchecked")
    @Override
    public Comparable<Category> extractValue(MModalWord row) {
        MModalWord modalUserWord = row;
        return modalUserWord.getCategory();
    }
}
