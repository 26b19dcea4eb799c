package com.syrobex.viewer.launcher;

// Marker for list entries that are not server bookmarks
public interface OfflineEntry {};
