/*
 * Declares the Swing actions the filter options use to show, hide, rename, delete and move a
 * filter up or down. Share and unshare come back as Optional, so an implementation may leave them
 * absent.
 */
package com.syrobex.lib.desktoputilities.filtering.options;

import com.google.common.base.Optional;

import javax.swing.Action;

/**
 * 
 * All actions used to manage the filters in the filter options
 * 
 */
interface FilterOptionsActions {

    public Action getShowFilterAction();

    public Action getHideFilterAction();

    public Action getRenameFilterAction();

    public Action getDeleteFilterAction();
    
    public Action getMoveUpFilterAction();
    
    public Action getMoveDownFilterAction();

    public Optional<Action> getShareFilterAction();

    public Optional<Action> getUnshareFilterAction();

}
