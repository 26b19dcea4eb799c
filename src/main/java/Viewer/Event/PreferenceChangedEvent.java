/*
 * Event sourced from session preferences, carrying no details of what changed.
 */
package Viewer.Event;

import Viewer.Preferences.SessionPreferences;

import java.util.EventObject;

public class PreferenceChangedEvent extends EventObject {

    public PreferenceChangedEvent(final SessionPreferences source) {
        super(source);
    }

}
