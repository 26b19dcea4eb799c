/*
 * Static factories for the model's UId types. Each generate method creates a random UUID string
 * and passes it to the matching create method. Each create method wraps a given string in the
 * default implementation of that UId type. Builders call the generate methods to fill in UIds that
 * callers did not set, while the create methods take a caller-supplied string.
 */
package com.syrobex.viewer.layout.alm3.model.builder;

import com.syrobex.viewer.layout.alm3.model.implementation.Alm3DefaultProtocolUId;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3DefaultStepUId;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3DefaultViewAttributeGroupUId;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3DefaultViewAttributeLibraryUId;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3DefaultViewAttributeMatchUId;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3DefaultViewAttributeUId;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3DefaultViewMatchUId;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3DefaultViewUId;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ProtocolUId;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3StepUId;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeGroupUId;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeLibraryUId;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeMatchUId;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeUId;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewMatchUId;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewUId;

import java.util.UUID;

public final class Alm3UIdBuilder {
    /**
     * Alm3ProtocolBuilder.build() evaluates this as its fallback UId.
     */
    public static Alm3ProtocolUId generateProtocolUId() {
        // UUID.randomUUID gives a random type 4 UUID, and its toString is the 36-character
        // hyphenated hex form. Separate calls therefore give distinct UIds with overwhelming
        // probability.
        return createProtocolUId(UUID.randomUUID().toString());
    }

    public static Alm3ViewMatchUId generateViewMatchUId() {
        return createViewMatchUId(UUID.randomUUID().toString());
    }

    /**
     * Alm3NormalStepBuilder.build() evaluates this as its fallback when no step UId was set.
     */
    public static Alm3StepUId generateStepUId() {
        return createStepUId(UUID.randomUUID().toString());
    }

    public static Alm3ViewUId generateViewUId() {
        return createViewUId(UUID.randomUUID().toString());
    }

    public static Alm3ViewAttributeMatchUId generateViewAttributeMatchUId() {
        return createViewAttributeMatchUId(UUID.randomUUID().toString());
    }

    public static Alm3ViewAttributeGroupUId generateViewAttributeGroupUId() {
        return createViewAttributeGroupUId(UUID.randomUUID().toString());
    }

    public static Alm3ViewAttributeUId generateViewAttributeUId() {
        return createViewAttributeUId(UUID.randomUUID().toString());
    }

    public static Alm3ViewAttributeLibraryUId generateViewAttributeLibraryUId() {
        return createViewAttributeLibraryUId(UUID.randomUUID().toString());
    }

    /**
     * No format check is made here: the given string goes straight to the constructor.
     */
    public static Alm3ProtocolUId createProtocolUId(final String uuid) {
        return new Alm3DefaultProtocolUId(uuid);
    }

    public static Alm3ViewMatchUId createViewMatchUId(final String uuid) {
        return new Alm3DefaultViewMatchUId(uuid);
    }

    public static Alm3StepUId createStepUId(final String uuid) {
        return new Alm3DefaultStepUId(uuid);
    }

    public static Alm3ViewUId createViewUId(final String uuid) {
        return new Alm3DefaultViewUId(uuid);
    }

    public static Alm3ViewAttributeMatchUId createViewAttributeMatchUId(final String uuid) {
        return new Alm3DefaultViewAttributeMatchUId(uuid);
    }

    public static Alm3ViewAttributeGroupUId createViewAttributeGroupUId(final String uuid) {
        return new Alm3DefaultViewAttributeGroupUId(uuid);
    }

    public static Alm3ViewAttributeUId createViewAttributeUId(final String uuid) {
        return new Alm3DefaultViewAttributeUId(uuid);
    }

    public static Alm3ViewAttributeLibraryUId createViewAttributeLibraryUId(final String uuid) {
        return new Alm3DefaultViewAttributeLibraryUId(uuid);
    }

    /**
     * The private constructor keeps the class from being instantiated, since it only holds static
     * factories.
     */
    private Alm3UIdBuilder() {

    }
}
