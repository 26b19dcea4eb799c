/*
 * Holds one monitor's identifier, label, screen rectangle and gamma, and converts it to and from a
 * seven-field string separated by "|" for storage in WorkstationConfig. fromGraphicsDevice builds
 * an uncalibrated entry with gamma 0 from the device's bounds. Only gamma can change after
 * construction.
 */
package com.syrobex.viewer.dicomstorage;

import StringUtilities.StringJoin;
import StringUtilities.StringSplit;

import com.syrobex.lib.logging.DebugManager;

import java.awt.GraphicsDevice;
import java.awt.Rectangle;
import java.util.List;

public class MonitorCalibration {
    /**
     * No field may contain this character, or parse will see a field count other than seven and
     * return null.
     */
    private static final String SEPARATOR = "|";

    private final String monitorId;
    private final String label;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private double gamma;

    /**
     * Built once from the constructor's values; getBounds returns this same Rectangle object.
     */
    private final Rectangle bounds;

    public MonitorCalibration(String monitorId, String label, int x, int y, int width, int height, double gamma) {
        if (monitorId == null) {
            throw new IllegalArgumentException("id cannot be null");
        }
        this.monitorId = monitorId;
        this.label = label;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.gamma = gamma;
        bounds = new Rectangle(x, y, width, height);
    }

    /**
     * Compares only position and size; identifier, label and gamma are ignored.
     */
    public boolean matchesGeometry(MonitorCalibration other) {
        if (other == null) {
            return false;
        } else {
            return this.x == other.x
                    && this.y == other.y
                    && this.width == other.width
                    && this.height == other.height;
        }
    }

    public static MonitorCalibration fromGraphicsDevice(GraphicsDevice device, int screenIndex) {
        String monitorId = device.getIDstring();
        // The constructor rejects a null identifier, so a device without one yields null instead.
        if (monitorId == null) {
            return null;
        }

        Rectangle dims = device.getDefaultConfiguration().getBounds();
        return new MonitorCalibration(monitorId, "Monitor " + screenIndex, dims.x, dims.y, dims.width,
                dims.height, 0);
    }

    /**
     * For example, "ID|Monitor 1|0|0|1920|1080|2.2" gives a 1920x1080 monitor at (0, 0) with gamma
     * 2.2. A wrong field count or a non-numeric field is logged and yields null.
     */
    public static MonitorCalibration parse(String serializedObject) {
        List<String> items = StringSplit.split(serializedObject, SEPARATOR);
        if (items.size() != 7) {
            DebugManager.getDefault().printError(
                    "Incorrect number of paramater(" + items.size() + ") for screen calibration: "
                            + serializedObject + ". Should be " + 7);
            return null;
        }

        try {
            return new MonitorCalibration(items.get(0), items.get(1), Integer.parseInt(items.get(2)),
                    Integer.parseInt(items.get(3)), Integer.parseInt(items.get(4)), Integer.parseInt(items.get(5)),
                    Double.parseDouble(items.get(6)));
        } catch (NumberFormatException e) {
            DebugManager.getDefault().printException("Invalid screen calibration: " + serializedObject, e);
            return null;
        }
    }

    public String serialize() {
        // Writes the fields in the same order that parse reads them.
        return StringJoin
                .arrayJoin(new Object[] { monitorId, label, x, y, width, height, gamma }, SEPARATOR);
    }

    public String getMonitorId() {
        return monitorId;
    }

    public String getLabel() {
        return label;
    }

    public double getGamma() {
        return gamma;
    }

    public void setGamma(double gamma) {
        this.gamma = gamma;
    }

    public Rectangle getBounds() {
        return bounds;
    }

    public boolean isCalibrated() {
        // A gamma of zero or below, including the 0 set by fromGraphicsDevice, counts as
        // uncalibrated.
        return gamma > 0;
    }

    @Override
    public String toString() {
        return "Monitor( " + monitorId + " ): " + width + "x" + height + " at (" + x + ", " + y + ")";
    }
}
