/*
 * ActionEntry subclass whose constructor fills every ActionEntry argument from the application id,
 * the label and the modalities, with an empty shortcut sequence. Two shared instances stand for
 * the show and hide commands.
 */
package MelvaVo;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

import java.util.Comparator;

/**
 * A GE AW application that the GE AW server offers for launch, and the fixed show and hide
 * commands of the GE AW menus. The action id of an application is its application id.
 */
public class GeawApplication
    extends ActionEntry
{
    /**
     * Empty modality lists make these commands apply to every modality.
     */
    public static final GeawApplication SHOW_ACTION =
        new GeawApplication("geawserver-show", "Show GE AW", ImmutableList.<Modality>of());
    public static final GeawApplication HIDE_ACTION =
        new GeawApplication("geawserver-hide", "Hide GE AW", ImmutableList.<Modality>of());

    /** Orders applications by label, ignoring case. */
    public static final Comparator<GeawApplication> COMPARATOR = new Comparator<GeawApplication>()
    {
        @Override
        public int compare(GeawApplication a, GeawApplication b)
        {
            // Comparison ignores case, so labels that differ only in case compare equal and keep
            // their incoming order in a stable sort.
            return a.getLabel().compareToIgnoreCase(b.getLabel());
        }
    };

    /**
     * @param applicationId  the id the GE AW server knows the application by
     * @param label  the name shown in the menus
     * @param modalities  the modalities it applies to; empty for every modality
     */
    public GeawApplication(String applicationId, String label, ImmutableList<Modality> modalities)
    {
        super(applicationId, label, null, label, 0, ShortcutKeysSequence.create(), label, modalities);
    }
}
