/*
 * Session event fired after the Pro Medicus preferences are saved; its source is the pane.
 */
package com.syrobex.viewer.integration.promedicus;

import java.util.EventObject;

@SuppressWarnings("serial")
public class PromedicusSettingsEvent extends EventObject {
    PromedicusSettingsEvent(PromedicusPreferences source) {
        super(source);
    }
}
