/*
 * Base for the preference-backed models: it keeps a copied map from preference path to value, the
 * identifier passed in, and a revision number. Subclasses supply the identifier and cast
 * mGenericIdentifier back to their own identifier type. The model owns its map, because values are
 * copied in on construction and copied out by getPreferenceMap and keySet.
 */
package com.syrobex.datamodels.userprofile;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Provides support for managing user and template HashMap objects, which serve as a mapping of preference names to
 * preference values.
 */
abstract class AbstractProfileModel {

    /**
     * Revision used by constructors that take none. It is a non-final static, so whatever value it
     * holds when a model is built is the value that model gets.
     */
    public static int DEFAULT_REVISION_ID = 0;

    protected final GenericIdentifier mGenericIdentifier;

    private final Map<String, String> mPreferenceMap;

    private long mProfileRevisionId;

    // package access
    AbstractProfileModel(final GenericIdentifier genericIdentifier) {
        this(genericIdentifier, null);
    }

    AbstractProfileModel(final GenericIdentifier genericIdentifier,
                         final Map<String, String> preferenceMap) {
        this(genericIdentifier, preferenceMap, DEFAULT_REVISION_ID);
    }

    AbstractProfileModel(final GenericIdentifier genericIdentifier,
                         final Map<String, String> preferenceMap,
                         final long profileRevisionId) {
        // Copies the caller's map, so later changes on either side stay separate. A null map gives
        // an empty model.
        this.mPreferenceMap = preferenceMap != null ? new HashMap<String, String>(preferenceMap) :
                new HashMap<String, String>();

        this.mGenericIdentifier = genericIdentifier;
        this.mProfileRevisionId = profileRevisionId;
    }

    /**
     * Copy constructor: the preference map is duplicated, but the identifier instance is shared
     * with the source.
     */
    AbstractProfileModel(final AbstractProfileModel profileModel) {
        this.mPreferenceMap = new HashMap<String, String>(profileModel.mPreferenceMap);
        this.mGenericIdentifier = profileModel.mGenericIdentifier;
        this.mProfileRevisionId = profileModel.mProfileRevisionId;
    }

    /**
     * Null paths or values are rejected with IllegalArgumentException, so the map never holds
     * nulls, and a null from get always means the path is absent.
     */
    public void put(final String path, final String value) {
        if (path != null && value != null) {
            this.mPreferenceMap.put(path, value);
        } else {
            throw new IllegalArgumentException("User Preference path and value must not be null");
        }
    }

    public String get(final String path) {
        return this.mPreferenceMap.get(path);
    }

    public String removeKey(final String key) {
        return this.mPreferenceMap.remove(key);
    }

    /**
     * Returns a fresh copy; edits to it do not reach this model, so changes must go through put or
     * removeKey.
     */
    public Map<String, String> getPreferenceMap() {
        return new HashMap<String, String>(mPreferenceMap);
    }

    public int size() {
        return mPreferenceMap.size();
    }

    public Set<String> keySet() {
        return new HashSet<String>(mPreferenceMap.keySet());
    }

    public long getProfileRevisionId() {
        return mProfileRevisionId;
    }

    public void setProfileRevisionId(long profileRevisionId) {
        this.mProfileRevisionId = profileRevisionId;
    }
}
