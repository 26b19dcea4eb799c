/*
 * Constants shared by the licensing wizard: model property keys for the connection status, the
 * license file path and the workstation name, plus the two status strings that count as reachable.
 */
package MelvaVo;

import com.syrobex.datamodels.ModelProperty;

/**
 * Properties of the licensing wizard's data model, and the connection status values.
 */
public class EStoreProperties {
    /**
     * Typed as Object rather than String, so any status value can be stored under this key.
     */
    public static final ModelProperty CONNECTION_STATUS_KEY = new ModelProperty(Object.class, "ConnectionStatus", "Connection Status");
    public static final ModelProperty LICENSE_FILE_PATH_KEY = new ModelProperty(String.class, "LicenseFilePath", "License File Path");
    public static final ModelProperty WORKSTATION_NAME_KEY = new ModelProperty(String.class, "WorkstationName", "Workstation Name");

    /** Connection status values that allow the E-STORE to be reached. */
    public static final String STATUS_ONLINE = "Online";
    public static final String STATUS_ONLINE_ALT = "OnlineThroughProxy";
}
