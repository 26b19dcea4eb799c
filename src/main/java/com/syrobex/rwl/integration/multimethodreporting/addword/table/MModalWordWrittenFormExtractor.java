/*
 * Reads a row's written form for the WORD column, typed as a Comparable of String; WORD is the
 * table's first sort key.
 */
package com.syrobex.rwl.integration.multimethodreporting.addword.table;

import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;
import com.syrobex.rwl.integration.multimethodreporting.addword.MModalWord;

public class MModalWordWrittenFormExtractor implements ComparableExtractor<MModalWord> {
    @SuppressWarnings("unchecked")
    @Override
    public Comparable<String> extractValue(MModalWord row) {
        MModalWord modalUserWord = row;
        return modalUserWord.getWrittenForm();
    }
}
