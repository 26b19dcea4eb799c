/*
 * Callback for components whose controls are switched on or off together.
 */
package com.syrobex.viewer.im;

interface EnablementListener  {

    void setControlsEnabled(boolean enabled); 
}
