package Viewer.Event;

import Viewer.Preferences.ViewerPreferences2;

import java.util.EventObject;

public class PreferenceChangedEvent extends EventObject {

    /**
     * The preferences object that changed is the source.
     */
    public PreferenceChangedEvent(final ViewerPreferences2 source) {
        super(source);
    }

}
