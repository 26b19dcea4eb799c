/*
 * Abstract base for menu identifiers; its protected constructor lets only subclasses create
 * instances.
 */
package GuiUtilities.Util;

/**
 * Identifies a menu that features may extend. Each menu is one instance, compared by identity; subclasses hold
 * the instances as constants.
 */
public abstract class MenuType
{
	protected MenuType()
	{
	}
}
