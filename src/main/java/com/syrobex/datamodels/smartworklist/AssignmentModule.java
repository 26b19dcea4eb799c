/*
 * Defines the fixed set of assignment-module values as type-safe enum constants, each carrying a
 * display name handed to TypeSafeEnum. Lookup by name and the name-to-constant map both delegate
 * to TypeSafeEnum's static helpers, passing this class so the helpers work on these constants.
 */
package com.syrobex.datamodels.smartworklist;

import com.syrobex.tools.lib.TypeSafeEnum;

import java.util.Map;

public class AssignmentModule extends TypeSafeEnum<AssignmentModule>
{
    public static final AssignmentModule ASSIGNMENT_ENGINE          = new AssignmentModule("Assignment Engine");
    public static final AssignmentModule TRAFFIC_CONTROLLER         = new AssignmentModule("Traffic Controller");
    public static final AssignmentModule TRAFFIC_CONTROLLER_VIA_RWA = new AssignmentModule("Traffic Controller via RWA");
    public static final AssignmentModule TECHNOLOGIST_PORTAL_VIA_RWA= new AssignmentModule("Technologist Portal via RWA");
    public static final AssignmentModule UNKNOWN                    = new AssignmentModule("Unknown");

    /**
     * Private, so the constants declared above are the only instances this class creates.
     */
    private AssignmentModule(final String name)
    {
        super(name);
    }

    public static AssignmentModule fromString(final String name)
    {
        return TypeSafeEnum.fromString(AssignmentModule.class, name);
    }

    public static Map<String, AssignmentModule> getCanonicalValues()
    {
        return TypeSafeEnum.getCanonicalValues(AssignmentModule.class);
    }
}
