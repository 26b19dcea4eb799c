/*
 * Collects the view matches that describe one dataset type and turns them into an Alm3DatasetType.
 * Callers obtain a builder, may set the view type attribute id, and chain add calls that each pair
 * a view match with the attribute id it belongs to; build comes last. addSeriesDescriptionMatch
 * first converts a search-framework Match into an inline series-description match. Anything null
 * or unconvertible is skipped rather than stored.
 */
package Viewer.Layout.alm3;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Term;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.layout.alm3.dicomdefinitions.DicomTag;
import com.syrobex.viewer.layout.alm3.model.builder.Alm3UIdBuilder;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3Operator;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3DereferencedViewMatch;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3DicomTerm;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3InlineViewAttributeMatch;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3InlineViewMatch;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3PredefinedViewAttributeMatch;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeUId;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewMatch;
import com.syrobex.viewer.layout.alm3.viewattributematches.AnyModalityViewAttributeMatches;
import com.syrobex.viewer.layout.protocol.capture.CaptureUtilities;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

class Alm3DatasetTypeBuilder
{
    private Optional<Alm3ViewAttributeUId> mViewTypeAttributeUId = Optional.<Alm3ViewAttributeUId>empty();
    /**
     * Maps each view match to its attribute id, so one attribute id can serve several matches;
     * insertion order is kept for build.
     */
    private final LinkedHashMap<Alm3ViewMatch, Alm3ViewAttributeUId> mViewMatches = Maps.newLinkedHashMap();

    private Alm3DatasetTypeBuilder()
    {

    }

    public static Alm3DatasetTypeBuilder builder()
    {
        return new Alm3DatasetTypeBuilder();
    }

    public Alm3DatasetTypeBuilder setViewTypeAttributeUId(Optional<Alm3ViewAttributeUId> viewTypeAttributeUId)
    {
        // A null Optional throws NullPointerException; an empty one is accepted.
        mViewTypeAttributeUId = Objects.requireNonNull(viewTypeAttributeUId);
        return this;
    }

    public Alm3DatasetTypeBuilder addSeriesDescriptionMatch(Match seriesDescriptionMatch)
    {
        // A null match or the capture default match adds nothing. A match that extraction rejects
        // comes back as null, which add drops with a warning.
        if (null != seriesDescriptionMatch)
        {
            if (!CaptureUtilities.DEFAULT_DICOM_MATCH.equals(seriesDescriptionMatch))
            {
                add(AnyModalityViewAttributeMatches.ANY_ATTRIBUTE_SERIES_DESCRIPTION_ID,
                    extractSeriesDescriptionMatch(seriesDescriptionMatch));
            }
        }

        return this;
    }

    public Alm3DatasetTypeBuilder add(Alm3ViewAttributeUId viewAttributeUId,
        Alm3PredefinedViewAttributeMatch viewAttributeMatch)
    {
        // Unlike the other overload, a null attribute id is skipped silently here, so callers can
        // pass map lookups that miss without checking them.
        if (null != viewAttributeUId && null != viewAttributeMatch)
        {
            // Each call wraps the predefined match with a newly generated view match id.
            this.add(viewAttributeUId, new Alm3DereferencedViewMatch(Alm3UIdBuilder.generateViewMatchUId(),
                viewAttributeMatch));
        }

        return this;
    }

    public Alm3DatasetTypeBuilder add(Alm3ViewAttributeUId viewAttributeUId, Alm3ViewMatch viewMatch)
    {
        Preconditions.checkArgument(viewAttributeUId != null, "Alm3ViewAttributeUId must not be null");

        if (null == viewMatch)
        {
            DebugUtilities.printWarning(
                "Trying to add null Alm3ViewMatch to Alm3DatasetType, match will be ignored");
            return this;
        }

        // Putting an equal view match again replaces its attribute id but keeps its original
        // position in the map.
        mViewMatches.put(viewMatch, viewAttributeUId);
        return this;
    }

    /**
     * Each rejected shape logs a warning and returns null. Example: one clause with one term
     * SeriesDescription EQUALS "X" gives an inline match using Alm3Operator.EQUALS with values
     * ["X"].
     */
    private static Alm3InlineViewMatch extractSeriesDescriptionMatch(Match match)
    {
        // The match must have a single clause with a single "SeriesDescription" term whose operator
        // has an ALM3 equivalent

        if (null == match)
        {
            DebugUtilities.printWarning("extractSeriesDescriptionMatch ran with null dicomMatch");
            return null;
        }

        if (match.getNumberOfClauses() != 1)
        {
            DebugUtilities.printWarning(
                "extractSeriesDescriptionMatch dicomMatch had number of clauses: " + match.getNumberOfClauses());
            return null;
        }

        Clause clause = match.getClause(0);
        if (clause.getNumberOfTerms() != 1)
        {
            DebugUtilities.printWarning(
                "extractSeriesDescriptionMatch dicomMatch had number of terms: " + clause.getNumberOfTerms());
            return null;
        }

        Term term = clause.getTerm(0);
        if (!"SeriesDescription".equals(term.getAttribute()))
        {
            DebugUtilities.printWarning("extractSeriesDescriptionMatch term attribute is: " + term.getAttribute()
                + " expected: SeriesDescription");
            return null;
        }

        // Only the five operators listed in OPERATORS can be expressed; any other ends extraction.
        Alm3Operator operator = Alm3DatasetTypeUtils.OPERATORS.get(term.getOperator());
        if (operator == null)
        {
            DebugUtilities.printWarning(
                "extractSeriesDescriptionMatch unable to get ALM3 operator for operator: " + term.getOperator());
            return null;
        }

        // Reuses the tag path of the predefined series-description attribute so the inline term
        // reads the same DICOM tags; the cast throws ClassCastException if that constant is not
        // inline.
        List<DicomTag> tagPath = ((Alm3InlineViewAttributeMatch)AnyModalityViewAttributeMatches.SERIES_DESCRIPTION)
            .getTagPath();
        Alm3DicomTerm dicomTerm = new Alm3DicomTerm(tagPath, operator, Lists.newArrayList(term.getValue()));
        return new Alm3InlineViewMatch(Alm3UIdBuilder.generateViewMatchUId(),
            AnyModalityViewAttributeMatches.SERIES_DESCRIPTION.getName(), dicomTerm);
    }

    /**
     * Hands this builder's own map to the new type, not a copy made here.
     */
    public Alm3DatasetType build()
    {
        return new Alm3DatasetType(mViewMatches, mViewTypeAttributeUId);
    }
}
