/*
 * Holds the thumbnail navigator's state as named properties in a MapDataModel. The state covers
 * the study rows shown, which studies are expanded or pinned, the current, user-selected,
 * viewing-area and highlighted studies, the date format style, the relevant-only filter, the
 * orientation and the collapsed flag. Collection properties hold immutable values; the expand,
 * collapse and pin methods build a modified copy and store it in place of the old value.
 */
package com.syrobex.viewer.thumbnails.navigator;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.viewer.thumbnails.SeriesSummary;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class ThumbnailNavigatorModel extends MapDataModel {

    /**
     * How the navigator lays out its study rows.
     */
    public enum DisplayOrientations {
        HORIZONTAL,
        VERTICAL
    }

    public static final ModelProperty DisplayedStudyModels =
            new ModelProperty(ImmutableList.class, "DisplayedStudyModels");
    public static final ModelProperty ExpandedStudies =
            new ModelProperty(ImmutableSet.class, "ExpandedStudies");
    /**
     * The key name of this property is "PinnedStudies", not the field name.
     */
    public static final ModelProperty PinnedStudiesMap =
            new ModelProperty(ImmutableMap.class, "PinnedStudies");
    public static final ModelProperty CurrentStudy =
            new ModelProperty(SeriesSummary.class, "CurrentStudy");
    public static final ModelProperty SelectedByUser =
            new ModelProperty(SeriesSummary.class, "SelectedByUser");
    public static final ModelProperty SelectedViewingAreaStudy =
            new ModelProperty(SeriesSummary.class, "SelectedViewingAreaStudy");
    public static final ModelProperty DateFormatStyle =
            new ModelProperty(Integer.class, "DateFormatStyle");
    public static final ModelProperty ShowRelevantStudiesOnly =
            new ModelProperty(Boolean.class, "ShowRelevantStudiesOnly");
    public static final ModelProperty DisplayOrientation =
            new ModelProperty(DisplayOrientations.class, "DisplayOrientation");
    public static final ModelProperty Collapsed =
            new ModelProperty(Boolean.class, "Collapsed");
    public static final ModelProperty HighlightStudy =
            new ModelProperty(SeriesSummary.class, "HighlightStudy");

    /**
     * getProperties returns exactly these eleven properties, in this order.
     */
    private static final ImmutableList<ModelProperty> PROPERTIES = ImmutableList.of(DisplayedStudyModels,
                                                                                    ExpandedStudies,
                                                                                    PinnedStudiesMap,
                                                                                    CurrentStudy,
                                                                                    SelectedByUser,
                                                                                    SelectedViewingAreaStudy,
                                                                                    DateFormatStyle,
                                                                                    ShowRelevantStudiesOnly,
                                                                                    DisplayOrientation,
                                                                                    Collapsed,
                                                                                    HighlightStudy);

    /**
     * Sets nine of the eleven properties: the expanded set and pinned map start empty and the
     * highlight is explicitly null. SelectedByUser and SelectedViewingAreaStudy are not set here,
     * and this class has no setter for SelectedViewingAreaStudy.
     */
    public ThumbnailNavigatorModel(ImmutableList<ThumbnailNavigatorStudyModel> displayedStudies,
                                   int dateFormart,
                                   SeriesSummary currentStudy, boolean displayRelevant,
                                   DisplayOrientations orientation, boolean collapsed) {
        setProperty(DisplayedStudyModels, displayedStudies);
        setProperty(ExpandedStudies, ImmutableSet.of());
        setProperty(PinnedStudiesMap, ImmutableMap.of());
        setProperty(CurrentStudy, currentStudy);
        // The int is boxed to Integer, matching the property's declared type, and
        // getDateFormatStyle unboxes it again.
        setProperty(DateFormatStyle, dateFormart);
        setProperty(ShowRelevantStudiesOnly, displayRelevant);
        setProperty(DisplayOrientation, orientation);
        setProperty(Collapsed, collapsed);
        setProperty(HighlightStudy, null);
    }

    @Override
    public Collection<ModelProperty> getProperties() {
        return PROPERTIES;
    }

    @SuppressWarnings("unchecked")
    public ImmutableList<ThumbnailNavigatorStudyModel> getDisplayedStudyModels() {
        ImmutableList<ThumbnailNavigatorStudyModel> models =
                (ImmutableList<ThumbnailNavigatorStudyModel>) getProperty(DisplayedStudyModels);
        // A null list is reported as an empty list, so callers can iterate without a null check.
        return models == null ? ImmutableList.<ThumbnailNavigatorStudyModel> of() : models;
    }

    public SeriesSummary getCurrentStudy() {
        return (SeriesSummary) getProperty(CurrentStudy);
    }

    public int getDateFormatStyle() {
        // The cast unboxes, so a null stored value would throw NullPointerException; the
        // constructor always stores a value.
        return (int) getProperty(DateFormatStyle);
    }

    public boolean getShowRelevantStudiesOnly() {
        // Unboxes in the same way as getDateFormatStyle, so a null stored value would throw here.
        return (boolean) getProperty(ShowRelevantStudiesOnly);
    }

    public SeriesSummary getSelectedViewportStudy() {
        return (SeriesSummary) getProperty(SelectedViewingAreaStudy);
    }

    public DisplayOrientations getDisplayOrientation() {
        return (DisplayOrientations) getProperty(DisplayOrientation);
    }

    public Boolean getCollapsed() {
        // Returns the boxed Boolean, so a null value passes through instead of throwing.
        return (Boolean) getProperty(Collapsed);
    }

    public SeriesSummary getStudyToHighlight() {
        return (SeriesSummary) getProperty(HighlightStudy);
    }

    @SuppressWarnings("unchecked")
    public ImmutableSet<SeriesSummary> getExpandedStudies() {
        return (ImmutableSet<SeriesSummary>) getProperty(ExpandedStudies);
    }


    /**
     * Removes the study from the expanded set and leaves the navigator-wide Collapsed property
     * alone; if the study is not expanded, nothing is stored.
     */
    public void setCollapsed(SeriesSummary studyUid) {
        if (!isExpanded(studyUid)) {
            return;
        }
        // A mutable copy is edited and then frozen again, so any set returned earlier by
        // getExpandedStudies keeps its old contents.
        Set<SeriesSummary> newStudies = Sets.newHashSet(getExpandedStudies());
        newStudies.remove(studyUid);
        ImmutableSet<SeriesSummary> immutableNewStudies = ImmutableSet.copyOf(newStudies);
        setProperty(ExpandedStudies, immutableNewStudies);
    }

    public void setExpanded(SeriesSummary newSeriesSummary2) {
        // Adding a study that is already expanded would store an equal set, so the method returns
        // early.
        if (isExpanded(newSeriesSummary2)) {
            return;
        }
        Set<SeriesSummary> newStudies = Sets.newHashSet(getExpandedStudies());
        newStudies.add(newSeriesSummary2);
        // ImmutableSet.copyOf rejects null elements, so a null study fails here with a
        // NullPointerException.
        setProperty(ExpandedStudies, ImmutableSet.copyOf(newStudies));
    }

    public boolean isExpanded(SeriesSummary seriesSummary) {
        return getExpandedStudies().contains(seriesSummary);
    }

    @SuppressWarnings("unchecked")
    public ImmutableMap<SeriesSummary, ThumbnailNavigatorStudyModel.PinnedStates> getPinnedStudiesMap() {
        return (ImmutableMap<SeriesSummary, ThumbnailNavigatorStudyModel.PinnedStates>) getProperty(PinnedStudiesMap);
    }

    public void setPinState(SeriesSummary seriesSummary, ThumbnailNavigatorStudyModel.PinnedStates pinnedState) {
        // Copying into a HashMap drops the stored iteration order, and put replaces any earlier
        // state for the same study, so each study has at most one pin state. Unlike expand and
        // collapse, this stores a new map even when the state is unchanged.
        Map<SeriesSummary, ThumbnailNavigatorStudyModel.PinnedStates> newMap = Maps.newHashMap(getPinnedStudiesMap());
        newMap.put(seriesSummary, pinnedState);
        // ImmutableMap.copyOf throws NullPointerException for a null study or a null state.
        setProperty(PinnedStudiesMap, ImmutableMap.copyOf(newMap));
    }

    public void setSelectedByUser(SeriesSummary seriesSummary) {
        // SelectedByUser has no typed getter in this class.
        setProperty(SelectedByUser, seriesSummary);
    }

    /** Public, so the presenter can announce a property again when its value did not change. */
    @Override
    public void firePropertyChange(ModelProperty property, Object oldValue) {
        super.firePropertyChange(property, oldValue);
    }
}
