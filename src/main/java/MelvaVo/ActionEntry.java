/*
 * Bundles a GUI action descriptor with a free-text description and the modalities the action is
 * limited to. The constructors resolve the icon name through Icons and build the ActionDescriptor
 * once; the getters then read from it, and appliesTo decides per modality whether the entry
 * applies.
 */
package MelvaVo;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

import javax.swing.ImageIcon;

public class ActionEntry {
	
	private final ActionDescriptor action;
	private final String description;
	private final ImmutableList<Modality> modalities;
	
	public ActionEntry(String actionId, String label, String icon, String toolTip, int mnemonic, ShortcutKeysSequence keySequence, String description,
			ImmutableList<Modality> modalities) {
		// Delegates with isSelectAction set to false.
		this(actionId, label, icon, toolTip, mnemonic, keySequence, false, description, modalities);
	}
	
	public ActionEntry(String actionId, String label, String icon, String toolTip, int mnemonic, ShortcutKeysSequence keySequence,
			boolean isSelectAction, String description, ImmutableList<Modality> modalities) {
		// A null icon name leaves the descriptor without an icon instead of looking one up.
		ImageIcon actionIcon = (icon == null ? null : Icons.getIcon(icon));
		this.action = new ActionDescriptor(actionId, label, actionIcon, toolTip, mnemonic, false, keySequence, isSelectAction);		
		this.description = description;
		this.modalities = modalities;
	}

    public ActionDescriptor getActionDescriptor() {
        return this.action;
    }

    public String getActionId() {
		return this.action.getActionId();
	}
	
	public String getDescription() {
		return this.description;
	}
	
	public ImageIcon getIcon() {
		// Unwraps the descriptor's optional icon, giving null when none was set.
		return (ImageIcon)this.action.getIcon().orNull();
	}
	
	public String getLabel() {
		return this.action.getLabel();
	}
	
	public int getMnemonic() {
		return this.action.getMnemonic();
	}
	
	public ImmutableList<Modality> getModalities() {
		return this.modalities;
	}
	
	public boolean appliesTo(Modality modality) {
		// An empty modality list leaves the action unrestricted, so it matches any modality; a
		// list holding one modality matches only that one.
		if (getModalities().isEmpty()) {
			return true;
		}
		return getModalities().contains(modality);
	}

}
