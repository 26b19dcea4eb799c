/*
 * Maps each image availability status to a display icon and a localized label. Both maps are built
 * once during class initialization: icons are loaded through DesktopUtilitiesGuiCache and labels
 * through WorklistIntegrationLocalization at that moment. Callers only use the two static getters,
 * which return null when no mapping exists.
 */
package com.syrobex.worklist.integration;

import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;

import java.util.Map;

import javax.swing.Icon;

public class ImageAvailabilityStatusInfo {
    
    /**
     * ONLINE has no icon entry. Guava's ImmutableMap rejects null values, so a loader returning
     * null here would make class initialization fail with NullPointerException.
     */
    private static final Map<ImageAvailabilityStatus, Icon> ICONNAME_BY_IMAGE_AVAILABILITY_STATUS =
        ImmutableMap.<ImageAvailabilityStatus, Icon> builder()
            .put(ImageAvailabilityStatus.OFFLINE, DesktopUtilitiesGuiCache.loadImage("images_offline.png"))
            .put(ImageAvailabilityStatus.NO_IMAGES, DesktopUtilitiesGuiCache.loadImage("no_images.png"))
            .put(ImageAvailabilityStatus.RETRIEVING, DesktopUtilitiesGuiCache.loadImage("images_retrieving.png"))
            .put(ImageAvailabilityStatus.UNKNOWN, DesktopUtilitiesGuiCache.loadImage("images_availability_unknown.png"))
            .put(ImageAvailabilityStatus.ERROR, DesktopUtilitiesGuiCache.loadImage("images_availability_error.png"))
            .build();

    /**
     * Covers all six statuses, so getDescription returns null only for a null status.
     */
    private static final Map<ImageAvailabilityStatus, String> DESCRIPTION_BY_IMAGE_AVAILABILITY_STATUS =
        ImmutableMap.<ImageAvailabilityStatus, String> builder()
            .put(ImageAvailabilityStatus.ONLINE, WorklistIntegrationLocalization
                .getString("ImageAvailabilityStatusInfo.Online.Label"))
            .put(ImageAvailabilityStatus.OFFLINE, WorklistIntegrationLocalization
                .getString("ImageAvailabilityStatusInfo.Offline.Label"))
            .put(ImageAvailabilityStatus.NO_IMAGES, WorklistIntegrationLocalization
                .getString("ImageAvailabilityStatusInfo.NoImages.Label"))
            .put(ImageAvailabilityStatus.RETRIEVING, WorklistIntegrationLocalization
                .getString("ImageAvailabilityStatusInfo.RetrievingImages.Label"))
            .put(ImageAvailabilityStatus.UNKNOWN, WorklistIntegrationLocalization
                .getString("ImageAvailabilityStatusInfo.UnknownStatus.Label"))
            .put(ImageAvailabilityStatus.ERROR, WorklistIntegrationLocalization
                .getString("ImageAvailabilityStatusInfo.ErrorRetrievingStatus.Label"))
            .build();

    /**
     * Returns null for ONLINE, and also for a null status, because ImmutableMap.get finds no
     * entry.
     */
    public static Icon getIcon(ImageAvailabilityStatus status) {
        if (ImageAvailabilityStatus.ONLINE == status) {
            return null;
        }

        return ICONNAME_BY_IMAGE_AVAILABILITY_STATUS.get(status);
    }

    public static String getDescription(ImageAvailabilityStatus status) {
        return DESCRIPTION_BY_IMAGE_AVAILABILITY_STATUS.get(status);
    }
}
