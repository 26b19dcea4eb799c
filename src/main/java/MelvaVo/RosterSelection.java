package MelvaVo;

import com.syrobex.viewer.im.model.ContactInfo;

/**
 * Read-only view of the selected roster contact; the interface offers no way to change the
 * selection.
 */
public interface RosterSelection {
    /**
        Returns the currently selected contact.
     */
    ContactInfo getSelectedEntry();
}
