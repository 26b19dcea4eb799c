package Viewer.Session;

import MelvaVo.Messages;

import java.util.HashMap;
import java.util.Map;

/**
 * Defines how images should be linked together when stacking.
 */
public enum ViewLinkMode {

    /**
     * Manually linked stacking.
     */
    MANUAL_LINKED_STACKING("LINKED-STACKING", Messages.getString("ViewLinkMode.Manual.Label")),

    /**
     * Automatically linked stacking.
     */
     AUTO_LINKED_STACKING("AUTO-LINKED-STACKING", Messages.getString("ViewLinkMode.Auto.Label"));

    /**
     * Must have no initializer. Enum constants are built before other static initializers run, so
     * an initializer here would replace the map after the constructors filled it. register creates
     * it on first use.
     */
    private static Map REGISTRY;
    private final String command;
    private final String description;
    private final String label;

    /**
     * Private ctor.
     */
    private ViewLinkMode(String command, String shortDesc) {
        this.command = command;
        this.description = shortDesc;
        // Label and short description are the same localized string.
        this.label = shortDesc;
        register(command);
    }

    private void register(String command) {
        if (REGISTRY == null) {
            REGISTRY = new HashMap();
        }

        REGISTRY.put(command, this);
    }

    /**
     * Returns the string representation of the link mode.
     * @return  the string representation of the link mode.
     */
    @Override
    public String toString() {
        return command;
    }

    /**
     * Returns a short description of the link mode.
     * @return the short description
     */
    public String getShortDescription() {
        return description;
    }

    /**
     * Returns the Label for this action.
     * @return  the Label for this Action.
     */
    public String getLabel() {
        return label;
    }

    /**
     * Returns the Action Command for this Action.
     * @return  the Action Command for this Action.
     */
    public String getActionCommand() {
        return command;
    }

    /**
     * Retrieve the instance for the specified command.  This should
     * be a command known to be associated with an instance
     * @return the associated instance or null if no instance is registered
     */
    public static ViewLinkMode getInstance(String command) {
        // Lookup is by command, e.g. "AUTO-LINKED-STACKING" gives AUTO_LINKED_STACKING. An unknown
        // or null command returns null.
        return (ViewLinkMode)REGISTRY.get(command);
    }

}
