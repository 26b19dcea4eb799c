/*
 * Builds an OptionGroupView for a list of option models: a Swing component view that can report
 * its items and current selection, be reset and be destroyed.
 */
package com.syrobex.lib.guiutilities.optiongroup;

import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.guiutilities.View;

import java.util.List;

public interface OptionGroupViewBuilder<M extends OptionModel> {

    interface OptionGroupView<M> extends View.JComponentView {

        ImmutableSet<M> getSelection();

        ImmutableSet<M> getItems();

        /**
         * Returns the components to its default state
         */
        void reset();

    }

    OptionGroupView<M> buildView(List<M> options);

}
