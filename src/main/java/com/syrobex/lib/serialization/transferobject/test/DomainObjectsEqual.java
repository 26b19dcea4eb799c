package com.syrobex.lib.serialization.transferobject.test;

/**
 * Supplies deep equality for domain objects of type D when test code needs to compare them.
 */
public interface DomainObjectsEqual<D> {

    /**
     * Queries whether the two domain objects are deeply equal.
     *
     * @param object1 the first object to compare
     * @param object2 the second object to compare
     * @return true if they are equal
     */
    boolean areDomainObjectsEqual(D object1, D object2);

}
