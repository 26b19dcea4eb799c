/*
 * Maps each profile identifier to the template identifier backing it, or to null when there is no
 * backing template. put runs validateIdentifiers before storing, so every stored pair has a
 * non-null profile identifier and, when backed, a matching application context and category.
 * filterByCategory builds a new collection through put, so its pairs are checked again. equals and
 * hashCode depend only on the map.
 */
package com.syrobex.datamodels.userprofile;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Collection of ProfileIdentifiers and their backing Map of RoamingTemplateIdentifiers.
 *
 * The identifiers may be null, to allow user preference tracking without a backing template.
 */
public class ProfileIdentifierCollection {

    /**
     * Raw map keyed by ProfileIdentifier with RoamingTemplateIdentifier or null values. Re-putting
     * a key replaces its backing template.
     */
    private Map mProfileTemplateIdentifierMap;

    public ProfileIdentifierCollection() {
        mProfileTemplateIdentifierMap = new HashMap();
    }

    public void put(final ProfileIdentifier profileIdentifier,
                    final RoamingTemplateIdentifier backingTemplateIdentifier) {

        validateIdentifiers(profileIdentifier, backingTemplateIdentifier);

        mProfileTemplateIdentifierMap.put(profileIdentifier, backingTemplateIdentifier);
    }

    /**
     * A null argument reports whether any profile is stored without a backing template.
     */
    public boolean containsTemplateIdentifier(final RoamingTemplateIdentifier templateIdentifier) {
        return mProfileTemplateIdentifierMap.containsValue(templateIdentifier);
    }

    public boolean containsProfileIdentifier(final ProfileIdentifier profileIdentifier) {
        return mProfileTemplateIdentifierMap.containsKey(profileIdentifier);
    }

    public Set getProfileIdentifiers() {
        return new HashSet(mProfileTemplateIdentifierMap.keySet());
    }

    /**
     * Returns null both for an absent profile and for one stored without a backing template;
     * containsProfileIdentifier tells the two cases apart.
     */
    public RoamingTemplateIdentifier getBackingTemplateIdentifier(final ProfileIdentifier profileIdentifier) {
        return (RoamingTemplateIdentifier) mProfileTemplateIdentifierMap.get(profileIdentifier);
    }

    /**
     * Returns the live map, not a copy. Puts made through it are not checked by
     * validateIdentifiers.
     */
    public Map<ProfileIdentifier, RoamingTemplateIdentifier> getProfileTemplateIdentifierMap() {
        return mProfileTemplateIdentifierMap;
    }

    /**
     * Iterates a copy of the key set and keeps entries whose category equals the argument.
     * Category has no equals override, so this matches by instance. Backing templates, including
     * nulls, carry over unchanged.
     */
    public ProfileIdentifierCollection filterByCategory(final Category category) {
        final ProfileIdentifierCollection filteredCollection = new ProfileIdentifierCollection();
        final Set<ProfileIdentifier> profileIdentifiers = this.getProfileIdentifiers();
        for (final ProfileIdentifier ppi : profileIdentifiers) {
            if (ppi.getCategory().equals(category)) {
                filteredCollection.put(ppi, this.getBackingTemplateIdentifier(ppi));
            }
        }
        return filteredCollection;
    }

    /**
     * Checks run in order: a null profile identifier throws; a null template returns early, so
     * unbacked profiles are allowed; then a context mismatch throws, then a category mismatch.
     * Both comparisons use equals on classes that match by instance.
     */
    private void validateIdentifiers(final ProfileIdentifier profileIdentifier,
                                     final RoamingTemplateIdentifier backingTemplateIdentifier) {

        if (profileIdentifier == null) {
            throw new IllegalArgumentException("Invalid pair: profileIdentifier cannot be null");
        }

        if (backingTemplateIdentifier == null) {
            return;
        }

        // Validate identifiers
        if (!profileIdentifier.getApplicationContext().equals(backingTemplateIdentifier.getApplicationContext())) {
            throw new IllegalArgumentException("Invalid pair: applicationContexts don't match ("
                    + profileIdentifier.getApplicationContext() + ", "
                    + backingTemplateIdentifier.getApplicationContext() + ")");
        }

        if (!profileIdentifier.getCategory().equals(backingTemplateIdentifier.getCategory())) {
            throw new IllegalArgumentException("Invalid pair: categories don't match ("
                    + profileIdentifier.getCategory() + ", "
                    + backingTemplateIdentifier.getCategory() + ")");
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result =
                prime
                        * result
                        + ((mProfileTemplateIdentifierMap == null) ? 0 : mProfileTemplateIdentifierMap
                                .hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ProfileIdentifierCollection other = (ProfileIdentifierCollection) obj;
        if (mProfileTemplateIdentifierMap == null) {
            if (other.mProfileTemplateIdentifierMap != null) {
                return false;
            }
        } else if (!mProfileTemplateIdentifierMap.equals(other.mProfileTemplateIdentifierMap)) {
            return false;
        }
        return true;
    }
}
