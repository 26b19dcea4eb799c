/*
 * Value holder for three registry names fixed at construction; the constructor accepts any of them
 * being null.
 */
package Viewer.MouseHandler;

/**
 * Names of a mouse handler, its fallback and its alternate, as registered in the
 * MouseHandlerRegistry.
 */
public class HandlerRoute
{
	public final String handlerName;

	public final String fallbackName;

	public final String alternateName;

	public HandlerRoute(String handlerName, String fallbackName, String alternateName)
	{
		this.handlerName = handlerName;
		this.fallbackName = fallbackName;
		this.alternateName = alternateName;
	}
}
