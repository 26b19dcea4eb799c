/*
 * Reads the service property map from a ServicePropertyProvider, logs it, and normalizes a fixed
 * set of known keys so callers get values of the expected types. extractServiceProperties drives
 * the flow. readServiceProperties fetches the raw map, or an empty map when the call fails or
 * yields null. The result is copied into a mutable HashMap and printed as received.
 * validateServiceProperties then overwrites each known key with a checked value or its fallback,
 * and the map is passed through CollectionUtilities.finalMap. The extract helpers log a wrongly
 * typed value through DebugUtilities rather than throwing.
 */
package com.syrobex.rwl.dataservice;

import DataStructures.CollectionUtilities;

import com.google.common.collect.Maps;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.worklistservice.lib.ServicePropertyProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServicePropertyUtils {

    /**
     * Fallback for "Dictated Query Maximum Time Range" when the server value is absent or not a
     * Long.
     */
    private static final long DEFAULT_DICTATED_QUERY_MAX_VALUE = 48;

    @SuppressWarnings("unchecked")
    public static Map<String, Object> extractServiceProperties(ServicePropertyProvider servicePropertyProvider) {
        // Guava's newHashMap copies the provider's map, so the puts made during validation change
        // only this copy.
        Map<String, Object> serviceProperties = Maps.newHashMap(readServiceProperties(servicePropertyProvider));
        // Printing comes before validation, so the trace shows the server's raw values, not the
        // normalized ones.
        printServiceProperties(serviceProperties);
        // validateServiceProperties changes serviceProperties in place, so it needs the mutable
        // copy taken above.
        validateServiceProperties(serviceProperties);

        return CollectionUtilities.finalMap(serviceProperties);
    }

    /**
     * Never returns null. Both a ServiceException and a null map are logged and replaced with an
     * empty HashMap. That leaves every known key absent, so validation uses the fallback for all
     * of them.
     */
    private static Map<String, Object> readServiceProperties(ServicePropertyProvider servicePropertyProvider) {
        Map<String, Object> serviceProperties;
        try {
            serviceProperties = CollectionUtilities.finalMap(servicePropertyProvider.getServiceProperties());
            if (serviceProperties == null) {
                DebugUtilities.printError("Server sent a null ServiceProperties map.");
                serviceProperties = new HashMap<>();
            }
        } catch (ServiceException e) {
            DebugUtilities.printException("Could not get the ServiceProperties from the server." + " Certain features may not work correctly.", e);
            serviceProperties = new HashMap<>();
        }
        return serviceProperties;
    }

    /**
     * Replaces the value of each known key with its checked form; keys not named here stay in the
     * map unchanged. A rejected status list or mapping list is stored as null, so readers of the
     * final map must accept null for those keys.
     */
    private static void validateServiceProperties(Map<String, Object> serviceProperties) {
        serviceProperties.put("In Progress Statuses", extractInProgressStatuses(serviceProperties));
        serviceProperties.put("In Progress Query Support",
                                    extractBooleanValue("In Progress Query Support", serviceProperties, false));
        serviceProperties.put("Dictated Query Support",
                                    extractBooleanValue("Dictated Query Support", serviceProperties, false));
        serviceProperties.put("Dictated Query Maximum Time Range",
                                    extractLongObject(serviceProperties, "Dictated Query Maximum Time Range", DEFAULT_DICTATED_QUERY_MAX_VALUE));
        serviceProperties.put("Worklist Patient Class Description Mapping",
                                    extractListOfPairs("Worklist Patient Class Description Mapping", serviceProperties, true));
        serviceProperties.put("Worklist Patient Location Department Mapping",
                                    extractListOfPairs("Worklist Patient Location Department Mapping", serviceProperties, true));
        serviceProperties.put("Computed Patient Age Query Support Property",
                                    extractBooleanValue("Computed Patient Age Query Support Property", serviceProperties, true));
        serviceProperties.put("ComputedOrderStatus Query Support",
                                    extractBooleanValue("ComputedOrderStatus Query Support", serviceProperties, true));
        serviceProperties.put("Patient Insurance Type Property Support",
                                    extractBooleanValue("Patient Insurance Type Property Support", serviceProperties, true));

    }

    /**
     * Accepts only a boxed Long. For example, an Integer 24 from the server fails the instanceof
     * test, is logged, and the default 48 is returned instead.
     */
    private static long extractLongObject(Map<String, Object> serviceProperties,
                                                      String screenPropertyName,
                                                      long defaultValue) {
        Object value = serviceProperties.get(screenPropertyName);
        if (value instanceof Long) {
            return (long) value;
        } else {
            String errorMessage = "Could not get " + screenPropertyName + " from the serviceProperties." +
                    " Was expecting a " + Long.class +
                    " got " + extractClassName(value) +
                    ". Using default value " + defaultValue;
            DebugUtilities.printError(errorMessage);
            return defaultValue;
        }

    }

    /**
     * Returns the Boolean stored under screenPropertyName when there is one; every other case
     * yields false. A missing value with defaultValue true returns false without logging. A
     * missing value with defaultValue false, or a value of any other type, is logged as an error
     * before false is returned.
     */
    private static boolean extractBooleanValue(String screenPropertyName, Map<String, Object> serviceProperties, boolean defaultValue) {
        Object value = serviceProperties.get(screenPropertyName);
        if (value == null && defaultValue) {
            return false;
        } else if (value instanceof Boolean) {
            return (boolean) value;
        } else {
            String errorMessage = "Can't get " + screenPropertyName + " from the serviceProperties." +
                    " Was expecting a " + Boolean.class +
                    " got " + extractClassName(value);
            DebugUtilities.printError(errorMessage);
            return false;
        }
    }

    /**
     * Returns the stored list itself only if it is a List whose every item is a String; an empty
     * list passes. A non-List value, including a missing one, or any non-String item makes the
     * method log the problem and return null.
     */
    private static List<String> extractInProgressStatuses(Map<String, Object> serviceProperties) {
        Object value = serviceProperties.get("In Progress Statuses");
        if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (Object item : list) {
                if (!(item instanceof String)) {
                    String errorMessage = "Can't get " + "In Progress Statuses" + " from the serviceProperties." +
                            " List should contain " + String.class +
                            " found item of class " + extractClassName(item) +
                            ". Full list contents: " + value;
                    DebugUtilities.printError(errorMessage);
                    return null;
                }
            }
            // This unchecked cast holds because the loop above has checked every element.
            @SuppressWarnings("unchecked")
            List<String> returnValue = (List<String>) value;
            return returnValue;
        } else {
            String errorMessage = "Can't get " + "In Progress Statuses" + " from the serviceProperties." +
                                 " Was expecting a " + List.class +
                                 " got " + extractClassName(value);
            DebugUtilities.printError(errorMessage);
            return null;
        }
    }

    /**
     * Accepts a List whose items are all two-element Lists of Strings, such as
     * [["I","Inpatient"],["O","Outpatient"]], and returns that same list. An item like ["I"] fails
     * the size check and one like ["I", 5] fails the String check; either makes the whole property
     * null. A missing key with throwErrorIfNotFound true only writes a trace. With false, a
     * missing key reaches the last branch and is logged as an error; both cases return null.
     */
    private static List<List<String>> extractListOfPairs(String screenPropertyName,
                                                  Map<String, Object> serviceProperties,
                                                  boolean throwErrorIfNotFound) {
        Object value = serviceProperties.get(screenPropertyName);

        if (value == null && throwErrorIfNotFound) {
            DebugUtilities.printTrace(screenPropertyName + " property is not available from the service.");
            return null;
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (Object item : list) {
                if (item instanceof List) {
                    List<?> pairs = (List<?>) item;
                    //The list should be a pairs of two strings
                    if (pairs.size() != 2) {
                        String errorMessage = "Can't get " + screenPropertyName + " from the service properties." +
                                " List should contain pairs, but got an item containing " +
                                pairs.size() + "item(s)." +
                                " Full list contents: " + value;
                        DebugUtilities.printError(errorMessage);
                        return null;
                    } else {
                        // Checks both slots of the pair; the first non-String found ends the
                        // method with null.
                        for (int i = 0; i < 2; i++) {
                            if (!(pairs.get(i) instanceof String)) {
                                String errorMessage = "Can't get " + screenPropertyName + " from the service properties." +
                                        " List should contain pairs of " + String.class +
                                        " found a pair containing item of class " + extractClassName(pairs.get(i)) +
                                        ". Full list contents: " + value;
                                DebugUtilities.printError(errorMessage);
                                return null;
                            }
                        }
                    }
                } else {
                    String errorMessage = "Can't get " + screenPropertyName + " from the service properties." +
                            " List should contain " + List.class +
                            ", but got item of class " + extractClassName(item) +
                            ". Full list contents: " + value;                                DebugUtilities.printError(errorMessage);
                    return null;
                }
            }
            // This cast holds after the loop, since each item has been checked to be a List of
            // exactly two Strings.
            @SuppressWarnings("unchecked")
            List<List<String>> returnValue = (List<List<String>>) value; //noop cast
            return returnValue;
        } else {
            String errorMessage = "Can't get " + screenPropertyName + " from the serviceProperties." +
                    " Was expecting a " + List.class +
                    " got " + extractClassName(value);
            DebugUtilities.printError(errorMessage);
            return null;
        }
    }

    /**
     * Gives a type name for log messages, using "null" so a missing value does not throw here.
     */
    private static String extractClassName(Object value) {
        return value == null ? "null" : value.getClass().getName();
    }

    /**
     * Writes every entry as a "| key = value" line between the title and an underline, all as one
     * trace message.
     */
    private static void printServiceProperties(Map<String, Object> serviceProperties) {
        if (serviceProperties == null) {
            return;
        }
        String title = "__________ [ WorklistServices properties ] __________";
        StringBuilder str = new StringBuilder("\n" + title + "\n");
        for (Map.Entry<String, Object> entry : serviceProperties.entrySet()) {
            str.append("| " + entry.getKey() + " = " + entry.getValue() + "\n");
        }
        // The underline is built to title.length() underscores so it lines up with the title.
        StringBuilder sb = new StringBuilder(title.length());
        for (int i = 0; i < title.length(); i++) {
            sb.append("_");
        }
        str.append(sb + "\n");
        DebugUtilities.printTrace(str.toString());
    }
}
