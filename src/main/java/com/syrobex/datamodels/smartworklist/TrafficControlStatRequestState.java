/*
 * Defines the possible states of a traffic-control stat request as type-safe enum constants,
 * including an explicit NOT_SET value. Conversion from a name and the canonical name map are both
 * handled by TypeSafeEnum's generic helpers, given this class.
 */
package com.syrobex.datamodels.smartworklist;

import com.syrobex.tools.lib.TypeSafeEnum;

import java.util.Map;

public class TrafficControlStatRequestState extends TypeSafeEnum<TrafficControlStatRequestState>
{
    public static final TrafficControlStatRequestState NOT_SET   = new TrafficControlStatRequestState("Not Set");
    public static final TrafficControlStatRequestState ACCEPTED  = new TrafficControlStatRequestState("Accepted");
    public static final TrafficControlStatRequestState REJECTED  = new TrafficControlStatRequestState("Rejected");
    public static final TrafficControlStatRequestState RESUBMITTED  = new TrafficControlStatRequestState("Resubmitted");

    private TrafficControlStatRequestState(final String name)
    {
        super(name);
    }

    /**
     * Delegates to the generic lookup, passing the class so the result is typed as this state.
     */
    public static TrafficControlStatRequestState fromString(final String name)
    {
        return TypeSafeEnum.fromString(TrafficControlStatRequestState.class, name);
    }
    
    public static Map<String, TrafficControlStatRequestState> getCanonicalValues()
    {
        return TypeSafeEnum.getCanonicalValues(TrafficControlStatRequestState.class);
    }
}
