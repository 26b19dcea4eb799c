/*
 * Shows a contact's email, location and phone as one row of label/value cells, with a dash for any
 * blank value. Each update removes every cell and builds the row again, then revalidates and
 * repaints so the new layout appears.
 */
package com.syrobex.viewer.im.chat;

import GuiUtilities.Layouts.GridBagBuilder;

import StringUtilities.StringCheck;

import com.google.common.collect.Maps;
import com.syrobex.lib.guiutilities.KeyValuePanelFactory;
import com.syrobex.viewer.im.ImMessages;

import java.awt.GridBagLayout;
import java.util.Map;

import javax.swing.JPanel;

class ChatMetadataPanel extends JPanel {

    public ChatMetadataPanel() {
        super(new GridBagLayout());
        setOpaque(true);
        // Built with null values first, so the panel has its three cells before any update
        // arrives.
        rebuildFields(null, null, null);
    }

    public void update(final String email, final String location, final String phone) {
        rebuildFields(email, location, phone);
    }

    private void rebuildFields(final String email, final String location, final String phone) {
        this.removeAll();
        // A linked map keeps insertion order, so the cells run email, location, phone from left to
        // right; if two labels resolve to the same text, the later value replaces the earlier and
        // only two cells appear.
        final Map<String, String> labelToValueMap = Maps.newLinkedHashMap();
        labelToValueMap.put(ImMessages.getMessage("ChatMetadataPresenter.Email.UserInfo.Label"), valueOrDash(email));
        labelToValueMap.put(ImMessages.getMessage("ChatMetadataPresenter.Location.UserInfo.Label"), valueOrDash(location));
        labelToValueMap.put(ImMessages.getMessage("ChatMetadataPresenter.Phone.UserInfo.Label"), valueOrDash(phone));
        int x = 0;
        final GridBagBuilder builder = new GridBagBuilder().setInsets(5, 5, 5, 5).setAnchor(java.awt.GridBagConstraints.NORTHWEST);
        for (final Map.Entry<String, String> field : labelToValueMap.entrySet()) {
            // x++ puts each cell in the next column of row 0: email at 0, location at 1, phone at
            // 2.
            add(KeyValuePanelFactory.buildKeyValuePanel(field.getKey(), field.getValue(), false), builder.setLocation(x++, 0).getConstraints());
        }
        revalidate();
        repaint();
    }

    private static String valueOrDash(final String phoneNumber) {
        // Any value StringCheck reports as blank shows as "--"; despite the parameter name, this
        // is used for all three fields.
        return StringCheck.isStringBlank(phoneNumber) ? "--" : phoneNumber;
    }

}
