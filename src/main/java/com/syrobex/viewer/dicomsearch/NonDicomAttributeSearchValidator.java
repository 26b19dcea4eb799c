/*
 * Narrows the data sources a search is sent to when the query uses attributes that DicomAttribute
 * does not recognize. The constructor maps each search field's property name to its description.
 * filterSearchableDataSources gathers the descriptions of all unrecognized term attributes. When
 * any exist and the source list has a supported source, it logs the attributes, shows a tooltip at
 * the mouse pointer, and returns only the sources kept by DicomSearchUtilities' PACS filter.
 * Otherwise the list is returned unchanged.
 */
package com.syrobex.viewer.dicomsearch;

import DataModels.SearchFramework.Match;

import StringUtilities.StringJoin;

import Viewer.Handler.SmartTooltip;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.tools.lib.functional.CollectorsUtils;
import com.syrobex.viewer.datasource.SourceKey;

import java.awt.MouseInfo;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;

/** If a user makes a search using non DICOM attributes, e.g. Non Dicom Search queries, only the Pacs source will be searched.
 *   Any selected local DB or Dicom server is skipped, and the user is made aware of this.
 */
public class NonDicomAttributeSearchValidator implements DataSourceFilter {

    /**
     * Both strings are localized once, at class initialization.
     */
    private final static String limitationTitle = DicomSearchLocalization.getLocalizedString("DicomAttributeSearchValidator.InfoAboutSearchLimitations.Tooltip.Title"); 
    /**
     * Used as a MessageFormat pattern that receives three arguments: the bolded attribute names,
     * the singular or plural filter text, and the names again.
     */
    private final static String limitationMessage = DicomSearchLocalization.getLocalizedString("DicomAttributeSearchValidator.InfoAboutSearchLimitations1.Tooltip.Message")
			+ DicomSearchLocalization.getLocalizedString("DicomAttributeSearchValidator.InfoAboutSearchLimitations2.Tooltip.Message")
			+ DicomSearchLocalization.getLocalizedString("DicomAttributeSearchValidator.InfoAboutSearchLimitations3.Tooltip.Message")
			+ DicomSearchLocalization.getLocalizedString("DicomAttributeSearchValidator.InfoAboutSearchLimitations4.Tooltip.Message");

    private final ImmutableMap<String, String> attributeDescriptions;
    private final PreferenceNodeInterface preferences;

    public NonDicomAttributeSearchValidator(SearchFieldDescriptor[] descriptors, PreferenceNodeInterface preferences) {
        this.preferences = preferences;
        // Keyed by property name, because query terms name their attribute that way; the values
        // are what the user is shown.
        this.attributeDescriptions = Arrays.stream(descriptors).collect(CollectorsUtils.toImmutableMap(d -> d.getProperty().getName(), d -> d.getDescription()));
    }

    @Override
    public List<SourceKey> filterSearchableDataSources(Match match, List<SourceKey> dataSources) {
        List<String> nonDicomAttributes = getNonDicomAttributes(match);

        // Filtering happens only when at least one unrecognized attribute is present and the
        // sources include a supported one. Any other case falls through to the unchanged list.
        if (!nonDicomAttributes.isEmpty() && !DicomSearchUtilities.hasNoSupportedSource(dataSources)) {
            DebugUtilities.printTrace("User performs search using [" + StringJoin.listJoin(nonDicomAttributes, ", ") 
                        + "]. Only Pacs data souce will be queried, any selected local DB or Dicom server is skipped.");

            showLimitationTooltip(nonDicomAttributes, preferences);

            return DicomSearchUtilities.filterIntelePacsSources(dataSources);
        } else {        // user performs a valid Dicom search, all data sources are searchable
            return dataSources;
        }
    }

    /**
     * Walks every term of every clause, keeping attributes for which
     * DicomAttribute.getAttributeFromName returns null. Repeats are not removed, so one custom
     * attribute used in two terms yields its description twice.
     */
    private ImmutableList<String> getNonDicomAttributes(Match match) {
        return match.getClauseList()
                .stream()
                .flatMap(c -> c.getTermList().stream())
                .map(t -> t.getAttribute())
                .filter(a -> DicomAttribute.getAttributeFromName(a) == null)     // only interested in non dicom queries
                .map(m -> getFieldDescription(m))
                .collect(CollectorsUtils.toImmutableList());
    }

    /**
     * A non-DICOM attribute without a descriptor throws IllegalStateException, which aborts the
     * filtering call instead of letting the search through unfiltered.
     */
    private String getFieldDescription(String attributeName) {
        String description = attributeDescriptions.get(attributeName);
        if (description != null) {
            return description;
        } else {
            throw new IllegalStateException("Found an attribute [" + attributeName + "] that does not have a DicomSearchFieldDescription");
        }
    }

    private static void showLimitationTooltip(List<String> attributes, PreferenceNodeInterface preferences) {
        // The choice is by list size, including repeats: a single custom attribute used in two
        // terms gives size 2 and selects the plural text.
        String filterText = (attributes.size() == 1)
                    ? DicomSearchLocalization.getLocalizedString("DicomAttributeSearchValidator.Filter.Tooltip.Message")
                    : DicomSearchLocalization.getLocalizedString("DicomAttributeSearchValidator.Filters.Tooltip.Message");
        String attributeNames = "<b>" + StringJoin.listJoin(attributes, ", ") + "</b>";
        
        SmartTooltip.showSmartTooltip(limitationTitle, 
                MessageFormat.format(limitationMessage, attributeNames, filterText, attributeNames),
                MouseInfo.getPointerInfo().getLocation(),
                preferences, 
                "Search Non Dicom Attributes Limitation");
    }
}
