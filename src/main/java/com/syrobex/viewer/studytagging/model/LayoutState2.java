/*
 * Extends the layout description with the UIDs of the studies the layout refers to, keeping the
 * parent's validation, copying and JSON rules for the other three properties.
 */
package com.syrobex.viewer.studytagging.model;

import Viewer.Layout.Grid;

import com.google.common.base.Joiner;

import java.util.Arrays;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class LayoutState2 extends LayoutState {
    protected static final String REFERENCED_STUDY_UIDS = "referencedStudyUids";

    protected final String[] mReferencedStudyUids;

    @JsonCreator
    public LayoutState2(@JsonProperty(UUID) String uuid, @JsonProperty(MONITOR_LAYOUT_GRID) Grid monitorLayoutGrid,
            @JsonProperty(MONITORS) Monitor[] monitors,
            @JsonProperty(REFERENCED_STUDY_UIDS) String[] referencedStudyUids) {
        super(uuid, monitorLayoutGrid, monitors);
        // The UID list is optional: if it is absent from the JSON or null, it becomes an empty
        // array, so the getter and toString always work on a non-null array.
        mReferencedStudyUids = referencedStudyUids == null
                ? new String[0]
                : Arrays.copyOf(referencedStudyUids, referencedStudyUids.length);

    }

    @JsonProperty(REFERENCED_STUDY_UIDS)
    public final String[] getReferencedStudyUids() {
        // Returns a fresh copy each call, so changing the result leaves this layout's UIDs as they
        // were.
        return Arrays.copyOf(mReferencedStudyUids, mReferencedStudyUids.length);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [monitorLayoutGrid=" + mMonitorLayoutGrid + ", monitors: "
                + Joiner.on(", ").join(mMonitors) + ", referencedStudyUids: "
                + Joiner.on(", ").join(mReferencedStudyUids) + "]";
    }
}
