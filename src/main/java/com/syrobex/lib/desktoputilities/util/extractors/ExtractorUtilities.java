/*
 * Static helpers that turn data-model values into display strings. They collect distinct non-blank
 * property values, title-case person names (alone, joined with a user name, or across a
 * collection) and resolve an organization code to a configured name. The name helpers share
 * toTitleCase, which lower-cases the full name before capitalizing each word.
 */
package com.syrobex.lib.desktoputilities.util.extractors;

import DataStructures.CollectionUtilities;

import StringUtilities.StringCheck;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.lib.desktoputilities.configuration.Hl7OrganizationMapConfiguration;

import java.util.Collection;
import java.util.LinkedHashSet;

import org.apache.commons.collections.Transformer;
import org.apache.commons.lang.WordUtils;

public final class ExtractorUtilities {

    /** Never instantiate an instance of this class */
    private ExtractorUtilities() {
    }

    /**
     * Walks the models in collection order. LinkedHashSet keeps the first occurrence's position
     * and drops later equal values, so values A, null, A, B yield [A, B]. The cast to T is
     * unchecked, so a wrong T shows up only when the caller uses an element.
     */
    public static <T> LinkedHashSet<T> collectNonNullDistinctValues(ModelProperty property, Collection<? extends DataModel> modelColl) {

        LinkedHashSet<T> valueHash = new LinkedHashSet<>();

        for (DataModel model : modelColl) {
            T value = (T) model.getProperty(property);
            if (value != null && !StringCheck.isStringBlank(value.toString())) {
                valueHash.add(value);
            }
        }

        return valueHash;

    }

    public static String toTitleCase(WorklistPersonName personName) {
        // Lower-casing first makes the result independent of input case, because
        // WordUtils.capitalize only raises first letters: "JOHN SMITH" becomes "john smith" and
        // then "John Smith".
        String fullNameLower = personName.getFullName().toLowerCase();

        return WordUtils.capitalize(fullNameLower);
    }

    public static String toTitleCaseWithMiddleInitial(WorklistPersonName personName) {
        String fullNameLower = personName.getFullNameWithMiddleInitial().toLowerCase();

        return WordUtils.capitalize(fullNameLower);
    }

    /**
     * Helper method to join user name and person name into a human readable format. If the user name is absent, returns an
     * empty string. If only user name is present, return bracketed user name. Otherwise returns in the form "Person Name [user name]"
     * @param username user name
     * @param personName a person name
     * @return formatted string
     */
    public static final String renderPersonWithUsername(Optional<String> username, Optional<WorklistPersonName> personName) {
        // The user name gates everything: without it, even a present person name produces "".
        if (!username.isPresent()) {
            return "";
        }
        if (!personName.isPresent()) {
            return "[" + username.get() + "]";
        }
        String fullName = ExtractorUtilities.toTitleCase(personName.get());
        return fullName + " [" + username.get() + "]";
    }

    @SuppressWarnings("unchecked")
    public static Collection<String> extractFormattedWorklistPersonNames(Collection<WorklistPersonName> personNameCollection) {

        if (personNameCollection == null || personNameCollection.isEmpty()) {
            return Lists.newArrayList();
        }

        // The raw Transformer applies toTitleCase to each element, and the unchecked cast holds
        // because every output is a String. Null or empty input has already returned a new empty
        // list.
        return (Collection<String>) CollectionUtilities.collect(personNameCollection, getWorklistPersonNameFormatterTransformer());

    }

    private static Transformer getWorklistPersonNameFormatterTransformer() {
        return new Transformer() {
            @Override
            public Object transform(Object obj) {
                return toTitleCase((WorklistPersonName) obj);
            }
        };
    }

    public static <M extends ModelProperty> String extractOrganizationName(DataModel<M> dataModel, M codeProperty, Hl7OrganizationMapConfiguration configuration) {
        String organizationCode = dataModel.getProperty(codeProperty);

        if (organizationCode == null) {
            return null;
        }

        // When StringCheck finds the mapped name blank, the raw code is returned instead, so a
        // code such as "ORG1" still shows. Only an absent code property yields null.
        String organizationName = configuration.getOrganizationCodeMap().get(organizationCode);

        if (StringCheck.isStringBlank(organizationName)) {
            return organizationCode;
        }

        return organizationName;
    }

}
