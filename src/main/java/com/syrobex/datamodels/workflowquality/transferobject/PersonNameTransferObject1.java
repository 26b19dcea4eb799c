/*
 * Holds a person's first, middle and last names as three strings. readResolve builds a new
 * PersonName from them, passing them to its constructor in that order.
 */
package com.syrobex.datamodels.workflowquality.transferobject;

import com.syrobex.datamodels.workflowquality.PersonName;

public class PersonNameTransferObject1 {

    private String mFirstName;
    private String mMiddleName;
    private String mLastName;

    public PersonNameTransferObject1() {
        // default constructor
    }

    public PersonNameTransferObject1(PersonName name) {
        mFirstName = name.getFirstName();
        mMiddleName = name.getMiddleName();
        mLastName = name.getLastName();
    }

    @SuppressWarnings("unused")
    public PersonName readResolve() {
        return new PersonName(mFirstName, mMiddleName, mLastName);
    }
}
