/*
 * Supplies a check box bound to the given model as one option's view; the vertical layout comes
 * from VerticalOptionGroupViewBuilder.
 */
package com.syrobex.lib.guiutilities.optiongroup;

public class CheckBoxOptionGroupViewBuilder<M extends OptionModel> extends VerticalOptionGroupViewBuilder<M> {

    @Override
    protected SelectableItemView buildView(M model) {
        return OptionGroupUtils.buildBoundCheckBox(model);
    }

}
