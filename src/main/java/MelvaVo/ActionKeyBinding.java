/*
 * Holds the key sequences bound to one action: a current and a resolved sequence, both seeded from
 * the provider's conflict-resolved keys, with the default keys and the modified check read live
 * from the provider on each call. Equality and hashing depend only on the action descriptor, so a
 * binding can be found by its action whatever keys it holds.
 */
package MelvaVo;

import com.google.common.base.Preconditions;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysProvider;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

public class ActionKeyBinding {

	private final ShortcutKeysProvider provider;
	private final ActionDescriptor actionDescriptor;
	/**
	 * Starts as the same sequence as resolvedKeys; the two diverge only through the setters.
	 */
	private ShortcutKeysSequence currentKeys;
	private ShortcutKeysSequence resolvedKeys;

	public ActionKeyBinding(ActionDescriptor actionDescriptor, ShortcutKeysProvider provider) {
		ShortcutKeysSequence resolvedKeys = provider.getConflictResolvedShortcutKeys(
			actionDescriptor.getActionId(), "Melvavo");
		this.actionDescriptor = Preconditions.checkNotNull(actionDescriptor);
		this.currentKeys = Preconditions.checkNotNull(resolvedKeys);
		this.provider = Preconditions.checkNotNull(provider);
		this.resolvedKeys = resolvedKeys;
	}

	public void setCurrentKeys(ShortcutKeysSequence keys) {
		currentKeys = Preconditions.checkNotNull(keys);
	}

	public void setResolvedKeys(ShortcutKeysSequence keys) {
		resolvedKeys = Preconditions.checkNotNull(keys);
	}

	public ShortcutKeysSequence getResolvedKeys() {
		return resolvedKeys;
	}

	public ShortcutKeysSequence getCurrentKeys() {
		return currentKeys;
	}

	public ActionDescriptor getActionDescriptor() {
		return actionDescriptor;
	}

	public ShortcutKeysSequence getDefaultKeys() {
		return provider.getDefaultShortcutKeys(actionDescriptor, "Melvavo");
	}

	/**
	 * The provider's override flag wins; otherwise resolvedKeys is compared with the provider's
	 * current defaults, and currentKeys plays no part.
	 */
	public boolean isModified() {
		if (provider.isDefaultShortcutKeysOverridden(actionDescriptor, "Melvavo")) {
			return true;
		}
		
		return !resolvedKeys.equals(getDefaultKeys());
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash is 31 plus the descriptor's hash, or 31 for a null descriptor, which keeps it
		// consistent with equals comparing descriptors only.
		result = prime * result + ((actionDescriptor == null) ? 0 : actionDescriptor.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ActionKeyBinding other = (ActionKeyBinding) obj;
		if (actionDescriptor == null) {
			if (other.actionDescriptor != null) {
				return false;
			}
		} else if (!actionDescriptor.equals(other.actionDescriptor)) {
			return false;
		}
		return true;
	}
}
