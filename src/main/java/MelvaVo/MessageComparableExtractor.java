package MelvaVo;

import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;
import com.syrobex.viewer.im.model.ContactInfo;

/**
 * Extracts the comparable value of one roster column from a contact (a row of the roster table).
 */
public interface MessageComparableExtractor extends ComparableExtractor<ContactInfo> {

   @Override
   Comparable<?> extractValue(ContactInfo row);
}
