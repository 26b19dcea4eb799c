/*
 * Contract for a destroyable option group: an optional Swing view, the current selection as a
 * snapshot or as an Observable of sets, reset, and replacing the option list.
 */
package com.syrobex.lib.guiutilities.optiongroup;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.syrobex.tools.lib.Destroyable;

import java.util.List;

import javax.swing.JComponent;

import rx.Observable;

public interface OptionGroupComponent<M extends OptionModel> extends Destroyable {

    Optional<JComponent> getView();

    Observable<ImmutableSet<M>> getSelectedOptionsObservable();

    ImmutableSet<M> getSelectedOptions();

    void reset();

    void setOptions(List<M> options);

}
