/*
 * Named, labelled option whose selected state is held in a BehaviorSubject seeded with the initial
 * value, so each subscriber first gets the current state; reset sets it back to the initial value.
 */
package com.syrobex.lib.guiutilities.optiongroup;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.Subject;

public class OptionModel {

    private final String mName;
    private final String mLabel;
    private final Subject<Boolean, Boolean> mSelected;
    private final boolean mInitiallySelected;

    public OptionModel(String name, String label, boolean initiallySelected) {
        mName = name;
        mLabel = label;
        mSelected = BehaviorSubject.create(initiallySelected);
        mInitiallySelected = initiallySelected;
    }

    @Override
    public String toString() {
        return "OptionModel [mName=" + mName + ", mLabel=" + mLabel + ", mSelected=" + mSelected + "]";
    }

    public Observable<Boolean> getSelectedObservable() {
        // Equal consecutive values are dropped for each subscriber: calling setSelected(true)
        // twice emits true once.
        return mSelected.distinctUntilChanged();
    }

    public void reset() {
        setSelected(mInitiallySelected);
    }

    public void setSelected(boolean selected) {
        mSelected.onNext(selected);
    }

    public String getName() {
        return mName;
    }

    public String getLabel() {
        return mLabel;
    }

}
