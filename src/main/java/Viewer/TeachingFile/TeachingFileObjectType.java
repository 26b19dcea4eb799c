/*
 * Maps each kind of teaching file object to the preference node path that holds its saved search
 * criteria. Every kind gets the same private default access level.
 */
package Viewer.TeachingFile;

import com.syrobex.datamodels.teachingfile.AccessLevel;

/**
 * The kinds of teaching file objects that are searched and shared: cases and collections of cases.
 * Each keeps its saved search criteria under its own preference node.
 */
public enum TeachingFileObjectType {
    TEACHING_CASE("/TeachingFile/Viewer/Search/Cases"),
    TEACHING_COLLECTION("/TeachingFile/Viewer/Search/Collections");

    /**
     * Set once per constant, and the two paths differ only in their last segment.
     */
    private final String preferenceNodePath;

    private TeachingFileObjectType(String preferenceNodePath) {
        this.preferenceNodePath = preferenceNodePath;
    }

    public String getPreferenceNodePath() {
        return preferenceNodePath;
    }

    /**
     * A new object is seen only by its owner until shared.
     */
    public AccessLevel getDefaultAccessLevel() {
        return AccessLevel.PRIVATE;
    }
}
