/*
 * Describes a mammography protocol step as a grid size, an ordered list of view definitions and a
 * set of option strings, with an optional explicit name. Views are stored in an internal
 * string-based form and converted to typed MammographyViewDefinition objects on each call to
 * getViews, using StepDefinitionConverter in both directions. When the converter cannot map a
 * value it raises UnknownValueException, which isUnknown turns into a flag. The static create
 * methods go the other way, from typed views and StepOption values to the stored form. Equality
 * and hashing use the superclass state, the grid size and the views, but not the step name.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import DataStructures.CollectionUtilities;

import MelvaVo.ChronologyTag;
import MelvaVo.ChronologyTags;

import Viewer.Layout.GridSize;

import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.viewer.layout.protocol.StepOption;
import com.syrobex.viewer.layout.protocol.mammography.library.SimpleStepDefinitionUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.Transformer;

public class SimpleMammographyStepDefinition extends MammographyStepDefinition {

    private final GridSize mGridSize;
    private final List<InternalMammographyViewDefinition> mViews;
    /**
     * Null means no explicit name was given, and getName then generates one.
     */
    private final String mStepName;

    public static SimpleMammographyStepDefinition create(GridSize gridSize, List<MammographyViewDefinition> viewDefs,
            Set<StepOption> stepOptions) throws StepDefinitionConverter.UnknownEnumException {
        return create(gridSize, viewDefs, stepOptions, null);
    }

    public static SimpleMammographyStepDefinition create(GridSize gridSize, List<MammographyViewDefinition> viewDefs,
            Set<StepOption> stepOptions, String stepName) throws StepDefinitionConverter.UnknownEnumException {
        // Each view is converted to internal form and the options to their string form before the
        // constructor runs.
        return new SimpleMammographyStepDefinition(gridSize,
                CollectionUtilities.collect(viewDefs, CONVERT_TO_INTERNAL_VIEW_DEFINITION),
                CollectionUtilities.finalSet(StepDefinitionConverter.convertToStepOptionStrings(stepOptions)),
                stepName);
    }

    public SimpleMammographyStepDefinition(GridSize gridSize, List<InternalMammographyViewDefinition> views,
            Set<String> rawOptionStrings) {
        this(gridSize, views, rawOptionStrings, null);
    }

    public SimpleMammographyStepDefinition(GridSize gridSize, List<InternalMammographyViewDefinition> views,
            Set<String> rawOptionStrings, String stepName) {
        super(rawOptionStrings);
        mGridSize = gridSize;
        mStepName = stepName;
        mViews = CollectionUtilities.finalList(views);
    }

    public GridSize getGridSize() {
        return mGridSize;
    }

    public List<MammographyViewDefinition> getViews() throws StepDefinitionConverter.UnknownValueException {
        // Builds a new converted list on every call. Any value the converter cannot map throws
        // UnknownValueException.
        return CollectionUtilities.collect(mViews, CONVERT_TO_VIEW_DEFINITION);
    }

    public boolean isUnknown() {
        // Both conversions run only to see whether they throw, and their results are discarded.
        try {
            getOptions();
            getViews();
            return false;
        } catch (StepDefinitionConverter.UnknownValueException e) {
            return true;
        }
    }

    public String getName() {
        if (mStepName != null) {
            return mStepName;
        }
        return SimpleStepDefinitionUtils.generateSimpleStepName(this);
    }

    @Override
    public boolean hasPriors() {
        for (InternalMammographyViewDefinition viewDef : mViews) {
            // Converts each stored tag on every call and returns true at the first prior view, so
            // an empty view list means no priors.
            ChronologyTag chronologyTag = StepDefinitionConverter.convertToChronologyTag((viewDef.getChronologyTag()));
            if (ChronologyTags.isPrior(chronologyTag)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getNumberOfMonitors() {
        // Every definition of this type reports two monitors, whatever its grid size.
        return 2;
    }

    public static List<InternalMammographyViewDefinition> extractInternalMammographyViewDefinitions(SimpleMammographyStepDefinition definition) {
        // Returns the stored list itself rather than a converted copy, so callers get the raw
        // internal form.
        return definition.mViews;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        // The step name is left out, matching equals, so definitions that differ only in name hash
        // alike.
        int result = super.hashCode();
        result = prime * result + ((mGridSize == null) ? 0 : mGridSize.hashCode());
        result = prime * result + ((mViews == null) ? 0 : mViews.hashCode());
        return result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Superclass equality is checked first, then the grid size and the views, and both of
        // those comparisons tolerate null.
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        SimpleMammographyStepDefinition other = (SimpleMammographyStepDefinition) obj;
        if (mGridSize == null) {
            if (other.mGridSize != null) {
                return false;
            }
        } else if (!mGridSize.equals(other.mGridSize)) {
            return false;
        }
        if (mViews == null) {
            if (other.mViews != null) {
                return false;
            }
        } else if (!mViews.equals(other.mViews)) {
            return false;
        }
        return true;
    }

    static MammographyViewDefinition convertToMammographyViewDefinition(InternalMammographyViewDefinition viewDef) {
        ChronologyTag chronologyTag = StepDefinitionConverter.convertToChronologyTag(viewDef.getChronologyTag());
        return new MammographyViewDefinition(convertToMammographyView(viewDef.getMammographyView()), chronologyTag);
    }

    private static MammographyView convertToMammographyView(InternalMammographyView view) {
        // Laterality, view code and modifiers are each converted from their stored strings, and
        // the modifiers are placed in a new HashSet.
        return MammographyView.create(StepDefinitionConverter.convertToImageLaterality(view.getImageLaterality()),
            StepDefinitionConverter.convertToMammographyViewCode(view.getMammographyViewCode()),
            new HashSet<>(StepDefinitionConverter.convertToMammographyViewCodes(view.getModifiers())));
    }

    static InternalMammographyViewDefinition convertToInternalMammographyViewDefinition(
            MammographyViewDefinition viewDef) {
        return new InternalMammographyViewDefinition(
            convertToInternalMammographyView(viewDef.getMammographyView()),
            StepDefinitionConverter.convertToString(viewDef.getChronologyTag()));
    }

    private static InternalMammographyView convertToInternalMammographyView(MammographyView view) {
        // The modifiers become a fresh set of strings, separate from the typed view's own set.
        Set<String> modifiers = new HashSet<>(
            StepDefinitionConverter.convertToMammographyViewCodeStrings(view.getModifiers()));
        return new InternalMammographyView(
            StepDefinitionConverter.convertToString(view.getLaterality()),
            StepDefinitionConverter.convertToString(view.getView()),
            modifiers);
    }

    /**
     * A raw commons-collections Transformer that casts each element, so the list it is applied to
     * must hold only MammographyViewDefinition objects.
     */
    private static final Transformer CONVERT_TO_INTERNAL_VIEW_DEFINITION = new Transformer() {

        @Override
        public Object transform(Object obj) {
            return convertToInternalMammographyViewDefinition((MammographyViewDefinition) obj);
        }
    };

    private static final Transformer CONVERT_TO_VIEW_DEFINITION = new Transformer() {

        @Override
        public Object transform(Object obj) {
            return convertToMammographyViewDefinition((InternalMammographyViewDefinition) obj);
        }
    };
}
