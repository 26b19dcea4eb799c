/*
 * Stand-in for JavaFX's internal control behaviour classes (gone from JavaFX 21): binds a key (code, event
 * type, modifier keys) to a named action. Modifiers not given must be up. getCtrl, getAlt and getShift
 * give Boolean.TRUE or Boolean.FALSE, or KeyEvent.ANY when either state matches.
 */
package com.sun.javafx.scene.control.behavior;

import javafx.event.EventType;
import javafx.scene.control.Control;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

public class KeyBinding {

    private final KeyCode mCode;
    private final EventType<KeyEvent> mType;
    private final String mAction;
    private OptionalBoolean mCtrl = OptionalBoolean.FALSE;
    private OptionalBoolean mAlt = OptionalBoolean.FALSE;
    private OptionalBoolean mShift = OptionalBoolean.FALSE;

    public KeyBinding(KeyCode code, String action) {
        this(code, KeyEvent.KEY_PRESSED, action);
    }

    public KeyBinding(KeyCode code, EventType<KeyEvent> type, String action) {
        mCode = code;
        mType = type;
        mAction = action;
    }

    public KeyBinding ctrl() {
        return ctrl(OptionalBoolean.TRUE);
    }

    public KeyBinding ctrl(OptionalBoolean state) {
        mCtrl = state;
        return this;
    }

    public KeyBinding alt() {
        return alt(OptionalBoolean.TRUE);
    }

    public KeyBinding alt(OptionalBoolean state) {
        mAlt = state;
        return this;
    }

    public KeyBinding shift() {
        return shift(OptionalBoolean.TRUE);
    }

    public KeyBinding shift(OptionalBoolean state) {
        mShift = state;
        return this;
    }

    public KeyCode getCode() {
        return mCode;
    }

    public EventType<KeyEvent> getType() {
        return mType;
    }

    public String getAction() {
        return mAction;
    }

    /**
     * Gives a Boolean or KeyEvent.ANY, where JavaFX's KeyBinding gave the OptionalBoolean itself.
     */
    public Object getCtrl() {
        return state(mCtrl);
    }

    public Object getAlt() {
        return state(mAlt);
    }

    public Object getShift() {
        return state(mShift);
    }

    /**
     * 0 when the event does not match; else the more the binding pins down (key code, event type, each
     * modifier given as down or up), the higher.
     */
    public int getSpecificity(Control control, KeyEvent event) {
        if (mCode != null && mCode != event.getCode()) {
            return 0;
        }
        int specificity = mCode == null ? 1 : 2;
        if (mType != null && mType != KeyEvent.ANY) {
            if (mType != event.getEventType()) {
                return 0;
            }
            specificity++;
        }
        // Meta and Shortcut are never checked here, so a binding matches whether Meta is up or
        // down, whereas JavaFX's KeyBinding also held meta and shortcut states.
        for (Object[] modifier : new Object[][] {{mCtrl, event.isControlDown()}, {mAlt, event.isAltDown()},
            {mShift, event.isShiftDown()}}) {
            OptionalBoolean wanted = (OptionalBoolean) modifier[0];
            if (wanted != OptionalBoolean.ANY) {
                if ((wanted == OptionalBoolean.TRUE) != (Boolean) modifier[1]) {
                    return 0;
                }
                specificity++;
            }
        }
        return specificity;
    }

    private static Object state(OptionalBoolean state) {
        return state == OptionalBoolean.ANY ? KeyEvent.ANY : Boolean.valueOf(state == OptionalBoolean.TRUE);
    }

    @Override
    public String toString() {
        return "KeyBinding [" + mAction + ": " + mCode + " " + mType + " ctrl=" + mCtrl + " alt=" + mAlt + " shift=" + mShift + "]";
    }
}
