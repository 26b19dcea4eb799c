/*
 * Option model that also carries a free-text note. The note is kept both as a current value and in
 * an RxJava BehaviorSubject, which replays the latest note to each new subscriber. setNoteText
 * turns null into empty text before storing and publishing it; reset restores the parent state and
 * then publishes empty text.
 */
package com.syrobex.lib.guiutilities.optiongroup;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.Subject;

public class ActionOptionModel extends OptionModel {

    public static final String DEFAULT_INITIAL_NOTE_TEXT = "";

    private final boolean mNoteRequired;
    private String mCurrentNoteText = DEFAULT_INITIAL_NOTE_TEXT;
    private final Subject<String, String> mNoteTextSubject;

    public ActionOptionModel(String id, String label, boolean selected, boolean isNoteRequired) {
        super(id, label, selected);
        mNoteRequired = isNoteRequired;
        mNoteTextSubject = creatNoteTextSubject(mNoteRequired);
    }

    /**
     * When a note is required, the subject starts with empty text, so subscribers get a value at
     * once. Otherwise they see nothing until the first setNoteText.
     */
    private static BehaviorSubject<String> creatNoteTextSubject(boolean isNoteRequired) {
        if (isNoteRequired) {
            return BehaviorSubject.create("");
        } else {
            return BehaviorSubject.create();
        }
    }

    public String getCurrentNoteText() {
        return mCurrentNoteText;
    }

    public Observable<String> getNoteTextObservable() {
        // distinctUntilChanged drops repeats; for example, calling setNoteText(null) twice emits
        // "" once.
        return mNoteTextSubject.distinctUntilChanged();
    }

    public void setNoteText(String text) {
        mCurrentNoteText = (text == null ? "" : text);
        mNoteTextSubject.onNext(mCurrentNoteText);
    }

    public boolean isNoteRequired() {
        return mNoteRequired;
    }

    @Override
    public void reset() {
        super.reset();
        setNoteText(DEFAULT_INITIAL_NOTE_TEXT);
    }

}
