/*
 * Reads a row's spoken form for the SPOKEN column; MModalWordTableStructure wires it in through an
 * IdentityExtractorFactory, and the value type is left as a wildcard Comparable.
 */
package com.syrobex.rwl.integration.multimethodreporting.addword.table;

import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;
import com.syrobex.rwl.integration.multimethodreporting.addword.MModalWord;

public class MModalSpokenFormExtractor implements ComparableExtractor<MModalWord> {
    @Override
    public Comparable<?> extractValue(MModalWord row) {
        MModalWord modalUserWord = row;
        return modalUserWord.getSpokenForm();
    }
}
