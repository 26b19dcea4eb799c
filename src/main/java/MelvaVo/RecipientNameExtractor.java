/*
 * Supplies each recipient's display name as the comparable value for the name column; values must
 * be Recipient instances or the cast fails.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;

class RecipientNameExtractor implements ComparableExtractor
{
    public Comparable<String> extractName(final Recipient recipient)
    {
        return recipient.getDisplayName();
    }

    @Override
    public Comparable extractValue(final Object value)
    {
        return extractName((Recipient) value);
    }
}
