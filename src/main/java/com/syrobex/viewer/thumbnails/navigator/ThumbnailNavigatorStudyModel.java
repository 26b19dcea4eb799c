package com.syrobex.viewer.thumbnails.navigator;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.viewer.thumbnails.SeriesSummary;

import java.util.Collection;
import java.util.List;

/**
 * The values shown for one study row in the navigator.
 */
public class ThumbnailNavigatorStudyModel extends MapDataModel {

    public static final ModelProperty Study = new ModelProperty(SeriesSummary.class, "Study");
    public static final ModelProperty Relevant = new ModelProperty(Boolean.class, "Relevant");
    public static final ModelProperty Expanded = new ModelProperty(Boolean.class, "Expanded");
    public static final ModelProperty Pinned = new ModelProperty(ThumbnailNavigatorStudyModel$PinnedStates.class, "Pinned");
    public static final ModelProperty StatusIndicator =
            new ModelProperty(ThumbnailNavigatorStudyModel$StatusIndicator.class, "StatusIndicator");

    private static final List<ModelProperty> PROPERTIES = ImmutableList.of(Study,
                                                                           Relevant,
                                                                           Expanded,
                                                                           Pinned,
                                                                           StatusIndicator);

    @Override
    public Collection<ModelProperty> getProperties() {
        return PROPERTIES;
    }

    /**
     * The two flags are primitives and always set; the pinned state and status indicator may be
     * null.
     */
    public ThumbnailNavigatorStudyModel(SeriesSummary study,
                                        boolean relevant,
                                        boolean expanded,
                                        ThumbnailNavigatorStudyModel$PinnedStates pinnedState,
                                        ThumbnailNavigatorStudyModel$StatusIndicator statusIndicator) {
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
        // The cast unboxes, which is safe because the constructor always stores a boolean.
        return (boolean) getProperty(Expanded);
    }

    public boolean isRelevant() {
        return (boolean) getProperty(Relevant);
    }

    public ThumbnailNavigatorStudyModel$PinnedStates getPinnedState() {
        return (ThumbnailNavigatorStudyModel$PinnedStates) getProperty(Pinned);
    }

    public ThumbnailNavigatorStudyModel$StatusIndicator getStatusIndicator() {
        return (ThumbnailNavigatorStudyModel$StatusIndicator) getProperty(StatusIndicator);
    }
}
