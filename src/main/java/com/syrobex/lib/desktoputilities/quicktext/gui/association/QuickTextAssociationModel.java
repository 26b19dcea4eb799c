/*
 * Holds the state of the association editor. The selected modalities and body parts are registered
 * properties whose starting values come from the constructor. The configured sets, meaning the
 * values that may be offered, are pushed through setters into BehaviorSubjects. These replay the
 * latest set to each new subscriber, but they emit nothing until a setter is first called. destroy
 * completes both subjects after the base class has cleaned up its properties.
 */
package com.syrobex.lib.desktoputilities.quicktext.gui.association;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.guiutilities.rx.model.AbstractRxModel;
import com.syrobex.lib.guiutilities.rx.property.RxProperty;
import com.syrobex.lib.guiutilities.rx.property.RxPropertyId;
import com.syrobex.lib.guiutilities.rx.property.RxPropertyImpl;
import com.syrobex.tools.lib.CompositeDestroyable;
import com.syrobex.tools.lib.Destroyable;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class QuickTextAssociationModel extends AbstractRxModel {

    private static final RxPropertyId<ImmutableSet<String>> SELECTED_MODALITIES = RxPropertyId.newId();
    private static final RxPropertyId<ImmutableSet<String>> SELECTED_BODY_PARTS = RxPropertyId.newId();
    private final BehaviorSubject<ImmutableSet<String>> mConfiguredModalities;
    private final BehaviorSubject<ImmutableSet<String>> mConfiguredBodyParts;
    private final CompositeDestroyable mDestroyer;

    public QuickTextAssociationModel(ImmutableSet<String> modalities, ImmutableSet<String> bodyParts) {
        // Null sets are rejected here because they would otherwise become the properties' starting
        // values.
        Preconditions.checkNotNull(modalities);
        Preconditions.checkNotNull(bodyParts);
        registerProperty(SELECTED_MODALITIES, new RxPropertyImpl<>(modalities));
        registerProperty(SELECTED_BODY_PARTS, new RxPropertyImpl<>(bodyParts));

        // Created with no starting value, so getConfigured... subscribers see nothing until the
        // matching setter runs.
        mConfiguredModalities = BehaviorSubject.create();
        mConfiguredBodyParts = BehaviorSubject.create();
        // Completing the subjects on destroy ends every stream handed out by the getters.
        mDestroyer = CompositeDestroyable.create().pushAll(new Destroyable[] {
                mConfiguredModalities::onCompleted,
                mConfiguredBodyParts::onCompleted});
    }

    @Override
    public void destroy() {
        super.destroy();
        mDestroyer.destroy();
    }

    public Observable<ImmutableSet<String>> getConfiguredModalities() {
        return getObservable(mConfiguredModalities);
    }

    /**
     * Every subscriber, current or later, receives this set; sending a set equal to the previous
     * one is suppressed by getObservable.
     */
    public void setConfiguredModalities(ImmutableSet<String> modalities) {
        mConfiguredModalities.onNext(modalities);
    }

    public Observable<ImmutableSet<String>> getConfiguredBodyParts() {
        return getObservable(mConfiguredBodyParts);
    }

    public void setConfiguredBodyParts(ImmutableSet<String> bodyParts) {
        mConfiguredBodyParts.onNext(bodyParts);
    }

    public RxProperty<ImmutableSet<String>> getSelectedModalities() {
        return getProperty(SELECTED_MODALITIES);
    }

    public RxProperty<ImmutableSet<String>> getSelectedBodyParts() {
        return getProperty(SELECTED_BODY_PARTS);
    }

    /**
     * distinctUntilChanged compares sets with equals, so setting {CT, MR} twice in a row emits
     * once, while changing to {CT} emits again.
     */
    private static Observable<ImmutableSet<String>> getObservable(
            Observable<ImmutableSet<String>> values) {
        return values.distinctUntilChanged();
    }
}
