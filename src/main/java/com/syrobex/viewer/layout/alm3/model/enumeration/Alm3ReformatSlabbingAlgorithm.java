/*
 * Names three slabbing algorithms with labels "Average", "MIP" and "MINIP", and resolves text
 * through fromName. Unlike most siblings, it does not override toString, so the inherited
 * TypeSafeEnum form is used.
 */
package com.syrobex.viewer.layout.alm3.model.enumeration;

import com.syrobex.tools.lib.TypeSafeEnum;

public final class Alm3ReformatSlabbingAlgorithm extends TypeSafeEnum<Alm3ReformatSlabbingAlgorithm> {

    public static final Alm3ReformatSlabbingAlgorithm AVERAGE = new Alm3ReformatSlabbingAlgorithm("Average");
    public static final Alm3ReformatSlabbingAlgorithm MIP = new Alm3ReformatSlabbingAlgorithm("MIP");
    public static final Alm3ReformatSlabbingAlgorithm MINIP = new Alm3ReformatSlabbingAlgorithm("MINIP");

    private Alm3ReformatSlabbingAlgorithm(String name) {
        super(name);
    }

    public static Alm3ReformatSlabbingAlgorithm fromName(String name) {
        return TypeSafeEnum.fromString(Alm3ReformatSlabbingAlgorithm.class, name);
    }
}
