/*
 * Gives the scope column a Boolean that is true when the quick text is not private, which the
 * table's scope filters match as "true" or "false".
 */
package com.syrobex.lib.desktoputilities.quicktext.gui.table;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;

public class QuickTextScopeExtractor implements ComparableExtractor<MultiMethodQuickText> {

    @Override
    public Comparable<?> extractValue(MultiMethodQuickText obj) {
        return !obj.isPrivate();
    }

}
