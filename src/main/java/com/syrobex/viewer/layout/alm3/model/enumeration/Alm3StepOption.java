/*
 * Names four step options and, through build, turns a list of label strings into the matching
 * constants.
 */
package com.syrobex.viewer.layout.alm3.model.enumeration;

import com.syrobex.tools.lib.TypeSafeEnum;

import java.util.List;
import java.util.stream.Collectors;

@SuppressWarnings("PMD.FieldNamingConventions")
public final class Alm3StepOption extends TypeSafeEnum<Alm3StepOption> {

    public static final Alm3StepOption MAMMOGRAPHY_CAD = new Alm3StepOption("MammographyCad");
    public static final Alm3StepOption QUARTER_MAGNIFICATION = new Alm3StepOption("QuarterMagnification");
    public static final Alm3StepOption CHEST_WALL = new Alm3StepOption("ChestWall");
    public static final Alm3StepOption SINGLE_MONITOR = new Alm3StepOption("SingleMonitor");

    private Alm3StepOption(String name) {
        super(name);
    }

    @Override
    public String toString() {
        return getName();
    }

    public static final Alm3StepOption fromName(String name) {
        return TypeSafeEnum.fromString(Alm3StepOption.class, name);
    }

    /**
     * Maps each name through fromName in list order and keeps duplicates, so ["ChestWall",
     * "SingleMonitor"] yields [CHEST_WALL, SINGLE_MONITOR]; an empty list gives an empty list, and
     * a null list throws NullPointerException.
     */
    public static List<Alm3StepOption> build(List<String> names) {
        return names.stream().map(Alm3StepOption::fromName).collect(Collectors.toList());
    }
}
