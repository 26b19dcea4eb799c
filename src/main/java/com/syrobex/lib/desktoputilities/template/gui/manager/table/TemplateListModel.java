/*
 * Holds an immutable snapshot of one category's template items: the constructor copies the given
 * list, so later changes to the caller's list do not reach the table, and ImmutableList.copyOf
 * rejects null items.
 */
package com.syrobex.lib.desktoputilities.template.gui.manager.table;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.desktoputilities.template.gui.manager.TemplateItem;
import com.syrobex.lib.guiutilities.table.generic.GenericModel;

import java.util.List;

public class TemplateListModel implements GenericModel {

    private final ImmutableList<TemplateItem> mTemplates;

    public TemplateListModel(List<TemplateItem> templates) {
        mTemplates = ImmutableList.copyOf(templates);
    }

    public List<TemplateItem> getAllTemplates() {
        return mTemplates;
    }
}
