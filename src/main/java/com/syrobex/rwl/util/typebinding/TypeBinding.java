package com.syrobex.rwl.util.typebinding;

/**
 * Ties an enum constant to a value type T; getValue turns raw objects into T.
 */
public interface TypeBinding<E extends Enum<E>, T> {
    /**
     * Should return the enumeration relevant of the type binding.
     * @return enumeration of this type binding.
     */
    E getEnum();


    /**
     * Converts the given value to the associated TypeBind's entity type.
     * @param o - raw type to convert to the entity type of this type binding
     * @return the converted value of null if it could not be converted.
     */
    T getValue(Object o);
}
