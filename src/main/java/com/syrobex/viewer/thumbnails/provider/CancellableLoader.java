package com.syrobex.viewer.thumbnails.provider;

import Viewer.StudyInfo.Series;

import com.syrobex.tools.lib.concurrent.Cancellable;

/**
 * Starts loading a series; the returned handle stops that load.
 */
public interface CancellableLoader
{
    /** Returns a {@link Cancellable} that will cancel the load on demand. */
    Cancellable load(Series study);
}
