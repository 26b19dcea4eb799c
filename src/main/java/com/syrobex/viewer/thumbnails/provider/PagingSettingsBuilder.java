/*
 * Mutable builder for PagingSettings.
 */
package com.syrobex.viewer.thumbnails.provider;

public class PagingSettingsBuilder {

    private int pageSize;
    private boolean enabled;

    /**
     * The defaults of size 1 and disabled pass the PagingSettings check, so build works with no
     * setters called. A bad size set here fails only at build.
     */
    public PagingSettingsBuilder() {
        pageSize = 1;
        enabled = false;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public PagingSettings build() {
        return new PagingSettings(pageSize, enabled);
    }

}
