/*
 * View of type NULL_VIEW that gets a newly generated UId for each instance and holds an optional
 * reason, which toString prints.
 */
package com.syrobex.viewer.layout.alm3.model.implementation;

import com.syrobex.viewer.layout.alm3.model.builder.Alm3UIdBuilder;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3ViewType;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3View;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewUId;

/**
 * Placeholder for a view that could not be read. It gets a fresh UId and keeps the reason.
 */
public class Alm3NullView implements Alm3View {

    /**
     * Generated at construction, so each placeholder has its own id. No equals is defined, so
     * instances compare by identity.
     */
    private final Alm3ViewUId mUId = Alm3UIdBuilder.generateViewUId();
    private final String mReason;

    public Alm3NullView(String reason) {
        mReason = reason;
    }

    @Override
    public Alm3ViewType getType() {
        return Alm3ViewType.NULL_VIEW;
    }

    @Override
    public Alm3ViewUId getUId() {
        return mUId;
    }

    @Override
    public String toString() {
        return "[" + (mReason == null ? "" : mReason) + "]";
    }
}
