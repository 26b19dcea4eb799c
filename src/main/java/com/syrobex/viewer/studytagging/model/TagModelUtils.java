/*
 * Static helpers that read typed fields out of a tag-model item map, using the field names
 * declared on TagModelCachingPersister. Each casts the raw value to String, so a non-string value
 * throws ClassCastException, while a missing key yields null, or an empty Optional from
 * extractProperty.
 */
package com.syrobex.viewer.studytagging.model;

import com.syrobex.genericuserobject.datamodels.ObjectType;
import com.syrobex.genericuserobject.datamodels.SharingScope;

import java.util.Map;
import java.util.Optional;

public class TagModelUtils {

    private TagModelUtils() {
    }

    static Optional<String> extractProperty(final Map<String, Object> item, final String name) {
        return Optional.ofNullable((String) item.get(name));
    }

    static SharingScope extractSharingScope(final Map<String, Object> item) {
        return SharingScope.fromString((String) item.get(TagModelCachingPersister.SHARING_SCOPE_FIELD));
    }

    static ObjectType extractObjectType(final Map<String, Object> item) {
        return ObjectType.fromString((String) item.get(TagModelCachingPersister.OBJECT_TYPE_FIELD));
    }

    static String extractName(final Map<String, Object> item) {
        return (String) item.get(TagModelCachingPersister.ID_FIELD_NAME);
    }

    static String extractLayoutStateUuid(final Map<String, Object> item) {
        return (String) item.get("layoutStateUuid");
    }


}
