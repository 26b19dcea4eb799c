/*
 * Unlike its sibling UId classes here, this view attribute UId can be read straight from JSON: the
 * creator takes the "UId" property and unknown properties are ignored.
 */
package com.syrobex.viewer.layout.alm3.model.implementation;

import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeUId;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public final class Alm3DefaultViewAttributeUId extends Alm3DefaultUId implements Alm3ViewAttributeUId {

    /**
     * A missing or null "UId" reaches the base constructor, which throws NullPointerException.
     */
    @JsonCreator
    public Alm3DefaultViewAttributeUId(@JsonProperty("UId") String uid) {
        super(uid);
    }

}
