/*
 * Holds one study row of the navigator as five MapDataModel properties: the study, whether it is
 * relevant, whether it is expanded, its pin state and a status indicator. The constructor sets all
 * five, and typed getters cast the stored objects back; this class adds no setters.
 */
package com.syrobex.viewer.thumbnails.navigator;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.viewer.thumbnails.SeriesSummary;

import java.util.Collection;
import java.util.List;

public class ThumbnailNavigatorStudyModel extends MapDataModel {

    /**
     * Whether a study row stays in the navigator: pinned by the user, pinned by the viewer, or not.
     */
    public enum PinnedStates {
        NOT_PINNED,
        SOFT_PINNED,
        HARD_PINNED
    }

    public enum StatusIndicator {
        OFFLINE,
        ONLINE,
        RETRIEVING,
        ERROR,
        UNKNOWN
    }

    public static final ModelProperty Study = new ModelProperty(SeriesSummary.class, "Study");
    public static final ModelProperty Relevant = new ModelProperty(Boolean.class, "Relevant");
    /**
     * This per-row flag is stored apart from the navigator model's ExpandedStudies set;
     * setExpanded and setCollapsed there do not change it.
     */
    public static final ModelProperty Expanded = new ModelProperty(Boolean.class, "Expanded");
    public static final ModelProperty Pinned = new ModelProperty(PinnedStates.class, "Pinned");
    /**
     * The field and the nested enum share the name StatusIndicator: Java resolves it to the enum
     * in StatusIndicator.class and in casts, and to the field where a value is expected.
     */
    public static final ModelProperty StatusIndicator =
            new ModelProperty(StatusIndicator.class, "StatusIndicator");

    private static final List<ModelProperty> PROPERTIES = ImmutableList.of(Study,
                                                                           Relevant,
                                                                           Expanded,
                                                                           Pinned,
                                                                           StatusIndicator);

    @Override
    public Collection<ModelProperty> getProperties() {
        return PROPERTIES;
    }

    public ThumbnailNavigatorStudyModel(SeriesSummary study,
                                        boolean relevant,
                                        boolean expanded,
                                        PinnedStates pinnedState,
                                        StatusIndicator statusIndicator) {
        setProperty(Study, study);
        setProperty(Relevant, relevant);
        setProperty(Expanded, expanded);
        setProperty(Pinned, pinnedState);
        setProperty(StatusIndicator, statusIndicator);
    }

    public SeriesSummary getStudy() {
        return (SeriesSummary) getProperty(Study);
    }

    public boolean isExpanded() {
        // The cast unboxes; the constructor takes primitives, so the stored value is non-null
        // unless it is later replaced with null.
        return (boolean) getProperty(Expanded);
    }

    public boolean isRelevant() {
        return (boolean) getProperty(Relevant);
    }

    public PinnedStates getPinnedState() {
        return (PinnedStates) getProperty(Pinned);
    }

    public StatusIndicator getStatusIndicator() {
        return (StatusIndicator) getProperty(StatusIndicator);
    }
}
