/*
 * Access codes pair a scope with a value and can be written as one string; because they are
 * Serializable, they can be stored or sent as objects.
 */
package com.syrobex.datamodels.accesscontrol;

import java.io.Serializable;

/**
 * A code that grants access within a scope, such as an organization.
 */
public interface AccessCode extends Serializable
{
    AccessScope getAccessScope();

    String getAccessValue();

    /**
     * @return the "SCOPE-value" form that DefaultAccessCode.convertAccessCodeString parses back
     */
    String stringRepresentation();
}
