/*
 * Generic shortcut binding for one action: holds current and resolved shortcuts seeded from the
 * provider, can be copied through a transform, and reads defaults and override state from the
 * provider on each call. Equality and hashing use only the action descriptor.
 */
package MelvaVo;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutProvider;

public class TypedShortcutBinding<T> {

	private final ShortcutProvider<T> provider;
	private final ActionDescriptor actionDescriptor;
	private T currentShortcut;
	private T resolvedShortcut;

	public TypedShortcutBinding(ActionDescriptor actionDescriptor, ShortcutProvider<T> provider) {
		T shortcut = provider.getShortcut(actionDescriptor.getActionId());
		this.actionDescriptor = Preconditions.checkNotNull(actionDescriptor);
		this.currentShortcut = Preconditions.checkNotNull(shortcut);
		this.provider = Preconditions.checkNotNull(provider);
		this.resolvedShortcut = shortcut;
	}

	/**
	 * The copy shares the provider and descriptor and applies the transform to both shortcuts;
	 * unlike the other constructor it runs no null checks.
	 */
	public TypedShortcutBinding(TypedShortcutBinding<T> other,
			Function<T, T> transform) {
		this.provider = other.provider;
		this.actionDescriptor = other.actionDescriptor;
		this.currentShortcut = transform.apply(other.currentShortcut);
		this.resolvedShortcut = transform.apply(other.resolvedShortcut);
	}

	public void setCurrentShortcut(T keys) {
		currentShortcut = Preconditions.checkNotNull(keys);
	}

	public void setResolvedShortcut(T keys) {
		resolvedShortcut = Preconditions.checkNotNull(keys);
	}

	public T getResolvedShortcut() {
		return resolvedShortcut;
	}

	public T getCurrentShortcut() {
		return currentShortcut;
	}

	public ActionDescriptor getActionDescriptor() {
		return actionDescriptor;
	}

	public T getDefaultShortcut() {
		return provider.getDefaultShortcut(actionDescriptor.getActionId());
	}

	/**
	 * Overridden defaults count as modified; otherwise the resolved shortcut is compared with the
	 * provider's current default, and currentShortcut is ignored.
	 */
	public boolean isModified() {
		if (provider.isDefaultShortcutOverridden(actionDescriptor.getActionId())) {
			return true;
		}
		
		return !resolvedShortcut.equals(getDefaultShortcut());
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Gives 31 plus the descriptor's hash, or 31 for a null descriptor, consistent with
		// equals.
		result = prime * result + ((actionDescriptor == null) ? 0 : actionDescriptor.hashCode());
		return result;
	}

	@SuppressWarnings("unchecked")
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
		TypedShortcutBinding<T> other = (TypedShortcutBinding<T>) obj;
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
