/*
 * Lazily created singleton that gives typed access to workstation.config in the viewer install
 * directory. getInstance builds and loads it once, and reset discards it and loads it again.
 * Getters and setters only read and change the in-memory Properties through getValue and setValue;
 * nothing reaches disk until saveConfig. Monitor calibrations are stored under
 * "melvavo.monitor.calibration.<monitorId>", and PACS AE entries as indexed maps under
 * "melvavo.pacs.ae_infos.<n>.<field>".
 */
package com.syrobex.viewer.dicomstorage;

import FileUtilities.PropertiesFile.MissingPropertiesException;

import com.google.common.collect.Lists;
import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class WorkstationConfig {
    public static final String CONFIG_FILE_NAME = "workstation.config";

    public static final String PACS_DEFAULT_URL = "melvavo.pacs.default_url";
    private static final String PACS_AE_TITLE = "melvavo.pacs.ae_title";
    private static final String PACS_AE_INFOS = "melvavo.pacs.ae_infos";
    private static final String QUEUE_CLEAR_TIME = "melvavo.queue.clear_time";
    private static final String DICOM_SCP_PORT = "melvavo.dicom_scp_port";
    private static final String WORKSTATION_LOCATION = "melvavo.workstation.location";
    private static final String WORKSTATION_PHONE_NUMBER = "melvavo.workstation.location.phone_number";
    private static final String MONITOR_CALIBRATION = "melvavo.monitor.calibration";
    private static final String MAXIMIZE_TO_CURRENT_MONITOR_ONLY = "melvavo.maximize_to_current_monitor_only";
    private static final String STACKING_DEBUG_LOGGING = "melvavo.enable_stacking_debug_logging";
    private static final String ENABLE_12_BIT_DISPLAY = "melvavo.enable_12_bit_display";
    /**
     * Returned when the port property is missing or cannot be parsed.
     */
    private static final int DEFAULT_DICOM_PORT = 5035;
    private static final String ALWAYS_USE_LOCAL_VRS = "melvavo.always_use_local_vrs";
    private static final String ALWAYS_USE_REMOTE_VRS = "melvavo.always_use_remote_vrs";

    /**
     * Guarded by the class lock taken by getInstance and reset.
     */
    private static WorkstationConfig instance;
    private final WorkstationConfigFile configFile;

    private WorkstationConfig() {
        File configFilePath = new File(DicomStorageUtilities.getViewerInstallDir(), CONFIG_FILE_NAME);
        this.configFile = new WorkstationConfigFile(configFilePath, "Syrobex MelvaVo Workstation Config");
        DebugManager.getDefault().printTrace(
                "Workstation preferences are being accessed in the workstation.config file: "
                        + configFilePath.getPath());
    }

    public static synchronized WorkstationConfig getInstance() {
        if (instance == null) {
            instance = new WorkstationConfig();
            // Loading happens only on first creation; if it fails, the failure is logged and the
            // properties stay as they were before the load.
            instance.loadConfig(DebugManager.getDefault());
        }
        return instance;
    }

    public static synchronized void reset() {
        // Later getInstance calls see the reloaded object; references to the old instance keep the
        // old one.
        instance = null;
        getInstance();
    }

    public Date getQueueClearTime() {
        String clearTimeString = getValue(QUEUE_CLEAR_TIME);
        try {
            // The value is stored as epoch milliseconds; a missing key passes null to parseLong,
            // which throws NumberFormatException, so null is returned.
            long clearTime = Long.parseLong(clearTimeString);
            return new Date(clearTime);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public void setQueueClearTime(Date date) {
        // date must not be null.
        setValue(QUEUE_CLEAR_TIME, "" + date.getTime());
    }

    public void setPacsDefaultUrl(String defaultUrl) {
        setValue(PACS_DEFAULT_URL, defaultUrl);
    }

    public String getPacsDefaultUrl() {
        return getValue(PACS_DEFAULT_URL);
    }
    
    public synchronized Map<String, MonitorCalibration> getMonitorCalibrations() {
        Properties properties = configFile.getProperties();
        String key = MONITOR_CALIBRATION;
        Map<String, MonitorCalibration> monitorIdToCalibration = new HashMap<>(); 
        
        for (Enumeration<?> iter = properties.keys(); iter.hasMoreElements(); ) {
            String name = (String)iter.nextElement();
            // The name needs a dot at or after the prefix length.
            // "melvavo.monitor.calibration.ABC" passes because its dot sits at index 27, the
            // prefix length; the bare prefix fails because its last dot is at index 15.
            if (name.startsWith(key) && name.lastIndexOf('.') >= key.length()) {
                MonitorCalibration calibration = MonitorCalibration.parse((String) properties.get(name));
                // Unparsable or uncalibrated entries are dropped; if two entries share a monitor
                // id, the one enumerated last wins.
                if (calibration != null && calibration.isCalibrated()) {
                    monitorIdToCalibration.put(calibration.getMonitorId(), calibration);
                }
            }
        }
        
        return monitorIdToCalibration;
    }
    
    public synchronized void setMonitorCalibrations(List<MonitorCalibration> calibrations) {
        Properties properties = configFile.getProperties();
        String key = MONITOR_CALIBRATION;

        // Remove all previous calibrations
        for (Enumeration<?> iter = properties.keys(); iter.hasMoreElements(); ) {
            String name = (String)iter.nextElement();
            // Unlike the reader, this check needs no dot, so every key starting with the prefix is
            // removed, including the bare key.
            if (name.startsWith(key)) {
                properties.remove(name);
            }
        }

        // Store the new ones
        for (MonitorCalibration calibration : calibrations) {
            // Uncalibrated monitors are not written, so saving a list drops them from storage.
            if (calibration.isCalibrated()) {
                setValue(key + "." + calibration.getMonitorId(), calibration.serialize());
            }
        }
    }

    public boolean shouldMaximizeAcrossMonitors() {
        // A missing key parses as false, so maximizing across monitors is the default.
        return !Boolean.parseBoolean(getValue(MAXIMIZE_TO_CURRENT_MONITOR_ONLY));
    }
    
    public boolean isStackingDebugLoggingEnabled() {
        return Boolean.parseBoolean(getValue(STACKING_DEBUG_LOGGING));        
    }
    
    public void setPacsAeTitle(String aeTitle) {
        setValue(PACS_AE_TITLE, aeTitle);
    }

    public String getPacsAeTitle() {
        return getValue(PACS_AE_TITLE);
    }

    public synchronized List<DicomNode> getPacsAeInfos() {
        List<Map<String, Object>> maps = readIndexedMaps(PACS_AE_INFOS);
        List<DicomNode> aeInfos = Lists.newArrayListWithCapacity(maps.size());
        for (Map<String, Object> map : maps) {
            // Skip holes in the list
            if (map == null) {
                continue;
            }
            try {
                // Maps that DicomNode rejects with IllegalArgumentException are traced and
                // skipped.
                aeInfos.add(new DicomNode(map));
            } catch (IllegalArgumentException e) {
                DebugUtilities.printTrace("Map is not an AeInfo object: " + map);
            }
        }
        return aeInfos;
    }

    public String getWorkstationLocation() {
        return getValue(WORKSTATION_LOCATION);
    }

    public void setWorkstationLocation(String workstationLocation) {
        setValue(WORKSTATION_LOCATION, workstationLocation);
    }

    public String getWorkstationPhoneNumber() {
        return getValue(WORKSTATION_PHONE_NUMBER);
    }

    public void setWorkstationPhoneNumber(String workstationPhoneNumber) {
        setValue(WORKSTATION_PHONE_NUMBER, workstationPhoneNumber);
    }

    private List<Map<String, Object>> readIndexedMaps(String key) {
        key += ".";
        List<Map<String, Object>> maps = new ArrayList<>();
        Properties properties = configFile.getProperties();
        for (Enumeration<?> iter = properties.keys(); iter.hasMoreElements();) {
            String name = (String) iter.nextElement();
            if (!name.startsWith(key)) {
                continue;
            }
            // For example, "melvavo.pacs.ae_infos.2.host" becomes "2.host" here, giving item
            // number 2 and field "host".
            name = name.substring(key.length(), name.length());

            int index = name.indexOf(".");
            if (index == -1) {
                DebugManager.getDefault().printTrace(
                        "Could not extract item at key because there is nothing after the list item"
                        + " number. Key: " + key + name + " Path: " + key);
                continue;
            }

            int itemNumber = 0;
            String itemNumberStr = name.substring(0, index);
            try {
                itemNumber = Integer.parseInt(itemNumberStr);
            } catch (NumberFormatException e) {
                DebugManager.getDefault().printTrace(
                        "Could not extract item at key it is not a number. Key: " + key + name
                        + " Path: " + key + " Number: " + itemNumberStr);
                continue;
            }

            if (maps.size() < itemNumber + 1) {
                // Pads with nulls up to the item number, so the list for item 2 has size 3 even if
                // items 0 and 1 never appear.
                padList(maps, itemNumber + 1);
            }

            Map<String, Object> map = maps.get(itemNumber);
            if (map == null) {
                map = new HashMap<>();
            }

            String mapKey = name.substring(index + 1, name.length());
            // Reads the value with the full key again, since name now holds only the suffix.
            Object mapValue = properties.get(key + name);
            map.put(mapKey, mapValue);

            maps.set(itemNumber, map);
        }
        return maps;
    }

    private void padList(List<?> list, int newSize) {
        while (list.size() < newSize) {
            list.add(null);
        }
    }

    public synchronized void setPacsAeInfos(List<DicomNode> aeInfos) {
        // Old entries are cleared first, so a shorter list leaves no stale indices; new entries
        // are numbered 0 to n-1 in list order.
        removePropertiesWithPrefix(PACS_AE_INFOS);
        List<Map<String, String>> maps = new ArrayList<>(aeInfos.size());

        for (DicomNode info : aeInfos) {
            maps.add(info.toMap());
        }

        writeIndexedMaps(PACS_AE_INFOS, maps);
    }
    
    private void writeIndexedMaps(String key,
            List<Map<String, String>> listOfMaps) {
        Properties properties = configFile.getProperties();
        for (int i = 0; i < listOfMaps.size(); i++) {
            Map<String, String> map = listOfMaps.get(i);
            for (String mapKey : map.keySet()) {
                // Properties cannot hold null values, so every field value in the map must be
                // non-null.
                properties.setProperty(key + "." + i + "." + mapKey, map.get(mapKey));
            }
        }
    }

    private void removePropertiesWithPrefix(String key) {
        Properties properties = configFile.getProperties();
        Enumeration<?> iter = properties.keys();
        while (iter.hasMoreElements()) {
            String name = (String) iter.nextElement();
            if (!name.startsWith(key)) {
                continue;
            }
            properties.remove(name);
        }
    }
    
    public int getDicomScpPort() {
        String portValueStr = getValue(DICOM_SCP_PORT);
        // A missing value gives the default without logging; an unparsable one is logged, then the
        // default is returned.
        if (portValueStr != null) {
            try {
                return Integer.parseInt(portValueStr);
            } catch (NumberFormatException e) {
                DebugManager.getDefault().printException(
                        "Unable to parse " + DICOM_SCP_PORT + " property", e);
                return DEFAULT_DICOM_PORT;
            }
        } else {
            return DEFAULT_DICOM_PORT;
        }
    }
    
    public void setDicomScpPort(int port) {
        // Zero or negative ports are ignored, leaving the stored value as it was.
        if (port <= 0) {
            return;
        }
        setValue(DICOM_SCP_PORT, String.valueOf(port));
    }
    
    public boolean is12BitDisplayEnabled() {
        return Boolean.parseBoolean(getValue(ENABLE_12_BIT_DISPLAY));        
    }    
    
    public boolean isAlwaysUseLocalVrs() {
        return Boolean.parseBoolean(getValue(ALWAYS_USE_LOCAL_VRS));
    }
    
    public boolean isAlwaysUseRemoteVrs() {
        return Boolean.parseBoolean(getValue(ALWAYS_USE_REMOTE_VRS));
    }
    
    /**
     * Stores the configuration file. If storing fails, it is tried a few times
     * with a little delay.
     *  
     * @throws IOException last failure cause
     */
    public synchronized void saveConfig() throws IOException{
        // Up to four attempts, with a 100 ms sleep before each retry, so at most three sleeps.
        int maxTries = 4;
        IOException fin = null;
        for (int i=0; i<maxTries; i++) {
            try {
                if (i!=0) {                            
                    Thread.sleep(100);
                }
                configFile.storeNewFile();
                return;
            } catch (IOException ioe) {
                fin = ioe;
            } catch (InterruptedException e) {
                // Sleep only happens after a failed attempt, so fin always holds the last
                // IOException here.
                throw fin;
            }
        }
        throw fin;
    }
    
    private synchronized void loadConfig(Debug debug) {
        if (!configFile.hasFile()) {
            return;
        }
        try {
            configFile.load();
        } catch (IOException e) {
            debug.printException("Could not load the workstation config.", e);
        } catch (MissingPropertiesException e) {
            debug.printException("Unexpected exception: Could not load the workstation config.", e);
        }
    }

    /**
     * Synchronized on the instance, as are the calibration and AE list methods that share the same
     * Properties.
     */
    private synchronized void setValue(String key, String value) {
        Properties properties = configFile.getProperties();
        properties.setProperty(key, value);
    }

    private synchronized String getValue(String key) {
        Properties properties = configFile.getProperties();
        return properties.getProperty(key);
    }
}
