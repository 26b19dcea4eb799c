/*
 * Joins the name and shortcut validating text models into one model for the header. Text is read
 * and written through each child's text property. Change and validity state are merged: the header
 * has changes when either child does, and it can be saved only when both are valid. Destroy and
 * reset are passed on to both children.
 */
package com.syrobex.lib.desktoputilities.quicktext.gui.header;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.desktoputilities.validation.ui.ValidatingTextModel;
import com.syrobex.lib.guiutilities.rx.model.RxModel;
import com.syrobex.lib.guiutilities.rx.property.RxProperty;
import com.syrobex.tools.lib.concurrent.rx.RxFunctions;

import rx.Observable;

public class QuickTextHeaderModel implements RxModel {
    private final ValidatingTextModel<String> mQuickTextNameModel;
    private final ValidatingTextModel<String> mQuickTextShortcutModel;
    private final Observable<Boolean> mHasChanges;
    private final Observable<Boolean> mCanSave;

    public QuickTextHeaderModel(
            ValidatingTextModel<String> quickTextNameModel,
            ValidatingTextModel<String> quickTextShortcutModel) {
        mQuickTextNameModel = Preconditions.checkNotNull(quickTextNameModel);
        mQuickTextShortcutModel = Preconditions.checkNotNull(quickTextShortcutModel);
        // Both combined observables are built once here, and hasChanges and canSave return these
        // same instances on every call.
        mHasChanges = createHasChangesObseravable(mQuickTextNameModel, mQuickTextShortcutModel);
        mCanSave = createCanSaveObservable(mQuickTextNameModel, mQuickTextShortcutModel);
    }

    public RxProperty<String> getName() {
        return mQuickTextNameModel.getTextProperty();
    }

    public RxProperty<String> getShortcut() {
        return mQuickTextShortcutModel.getTextProperty();
    }

    @Override
    public void destroy() {
        mQuickTextShortcutModel.destroy();
        mQuickTextNameModel.destroy();
    }

    @Override
    public void reset() {
        mQuickTextShortcutModel.reset();
        mQuickTextNameModel.reset();
    }

    /**
     * No properties of its own; the name and shortcut properties belong to the child models and
     * are reached through getName and getShortcut.
     */
    @Override
    public ImmutableCollection<RxProperty<?>> getProperties() {
        return ImmutableSet.of();
    }

    @Override
    public Observable<Boolean> hasChanges() {
        return mHasChanges;
    }

    public Observable<Boolean> canSave() {
        return mCanSave;
    }

    ValidatingTextModel<String> getQuickTextNameModel() {
        return mQuickTextNameModel;
    }

    ValidatingTextModel<String> getQuickTextShortcutModel() {
        return mQuickTextShortcutModel;
    }

    private static Observable<Boolean> createHasChangesObseravable(
            ValidatingTextModel<String> quickTextNameModel,
            ValidatingTextModel<String> quickTextShortcutModel) {
        // Like canSave below, emits nothing until both children have produced a value, then emits
        // again whenever either one changes.
        return Observable.combineLatest(
                quickTextNameModel.hasChanges(),
                quickTextShortcutModel.hasChanges(),
                (t1, t2) -> RxFunctions.or(t1, t2));
    }

    private static Observable<Boolean> createCanSaveObservable(
            ValidatingTextModel<String> quickTextNameModel,
            ValidatingTextModel<String> quickTextShortcutModel) {
        // Saving is allowed only when both fields are valid. For example, a valid name with an
        // invalid shortcut gives (true, false), which yields false, even when the shortcut field
        // is hidden.
        return Observable.combineLatest(
                quickTextNameModel.isValid(),
                quickTextShortcutModel.isValid(),
                (t1, t2) -> Boolean.logicalAnd(t1, t2));
    }
}
