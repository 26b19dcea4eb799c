/*
 * Declares a destroyable UI component that shows a list of action options and exposes the user's
 * selection, both as a current snapshot and as an Rx stream of immutable sets, with reset and
 * replace operations.
 */
package com.syrobex.rwl.workflowquality;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.guiutilities.optiongroup.ActionOptionModel;
import com.syrobex.tools.lib.Destroyable;

import java.util.List;

import javax.swing.JComponent;

import rx.Observable;

public interface ActionComponent extends Destroyable {

    Optional<JComponent> getView();

    Observable<ImmutableSet<ActionOptionModel>> getSelectedActionsObservable();

    ImmutableSet<ActionOptionModel> getCurrentSelectedActions();

    void reset();

    void setActions(List<ActionOptionModel> actionData);

}
