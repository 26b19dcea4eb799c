package com.syrobex.viewer.thumbnails.navigator;

/**
 * The status values a study row can show.
 */
public enum ThumbnailNavigatorStudyModel$StatusIndicator {
    OFFLINE,
    ONLINE,
    RETRIEVING,
    ERROR,
    UNKNOWN;
}
