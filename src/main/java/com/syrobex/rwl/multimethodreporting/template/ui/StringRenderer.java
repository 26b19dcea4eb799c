/*
 * Turns an item of type T into display text.
 */
package com.syrobex.rwl.multimethodreporting.template.ui;

public interface StringRenderer<T> {
    String toString(final T enumeration);
}
