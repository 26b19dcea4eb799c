/*
 * Holds the actions that can go on a radial menu as a multimap from category to actions, and hands
 * the multimap's categories to the base class. ActionTreeModel walks the categories through the
 * base class's getRoot and getChildren, and reads each category's actions through getActions.
 */
package Viewer.Preferences.UserConfiguration.RadialMenu;

import MelvaVo.ActionCategorySet;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableListMultimap;
import com.syrobex.lib.guiutilities.actions.ActionCategory;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;

import java.util.List;

/**
 * The actions that can be put on a radial menu, grouped by category.
 */
public class ActionCatalog extends ActionCategorySet {

	private final ImmutableListMultimap<ActionCategory, ActionDescriptor> actionsByCategory;

	public ActionCatalog(ImmutableListMultimap<ActionCategory, ActionDescriptor> actionsByCategory) {
		// The null check has to sit inside the super call, because nothing may run before it in a
		// constructor.
		super(Preconditions.checkNotNull(actionsByCategory).keySet());
		this.actionsByCategory = actionsByCategory;
	}

	/**
	 * ImmutableListMultimap.get returns an empty list, never null, for a category without actions,
	 * so callers can loop over the result directly.
	 */
	public List<ActionDescriptor> getActions(ActionCategory category) {
		return this.actionsByCategory.get(category);
	}

}
