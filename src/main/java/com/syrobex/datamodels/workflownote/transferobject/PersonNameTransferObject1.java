/*
 * Carries a PersonName's first, middle and last name as plain strings and rebuilds a PersonName
 * from them.
 */
package com.syrobex.datamodels.workflownote.transferobject;

import com.syrobex.datamodels.workflowquality.PersonName;

/**
 * Transfer form of a note author's PersonName.
 */
public class PersonNameTransferObject1 {

    private String mFirstName;
    private String mMiddleName;
    private String mLastName;

    public PersonNameTransferObject1() {
    }

    public PersonNameTransferObject1(PersonName source) {
        mFirstName = source.getFirstName();
        mMiddleName = source.getMiddleName();
        mLastName = source.getLastName();
    }

    /**
     * Hands the three fields to the PersonName constructor in first, middle, last order, with any
     * null field passed on as null.
     */
    public PersonName readResolve() {
        return new PersonName(mFirstName, mMiddleName, mLastName);
    }
}
