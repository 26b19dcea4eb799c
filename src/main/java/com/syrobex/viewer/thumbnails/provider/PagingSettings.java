/*
 * Immutable page size and enabled flag.
 */
package com.syrobex.viewer.thumbnails.provider;

import com.google.common.base.Preconditions;

public class PagingSettings {

    private final int pageSize;
    private final boolean enabled;

    public PagingSettings(int pageSize, boolean enabled) {
        // Rejects zero or negative sizes with IllegalStateException even when paging is disabled,
        // so every instance has a page size of at least 1.
        Preconditions.checkState(pageSize > 0);
        this.pageSize = pageSize;
        this.enabled = enabled;
    }

    public int getPageSize() {
        return pageSize;
    }

    public boolean isEnabled() {
        return enabled;
    }

}
