/*
 * Builds one HandlerPair per handler name from handlers looked up in the mainframe's registry,
 * starting from five default routes. Each route names a handler, its fallback and its alternate.
 * Custom routes take a FallbackResolver instead of a fixed fallback. Lookups of names without a
 * route fail fast.
 */
package Viewer.MouseHandler;

import Viewer.Gui.Mainframe.AbstractMainframe;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.Map;

public class MouseHandlerTable
{
	@VisibleForTesting
	public static final HandlerRoute[] DEFAULT_ROUTES = 
	{
			new HandlerRoute("WINDOW-LEVEL", "STACK", "STACK"),
			new HandlerRoute("STACK", "WINDOW-LEVEL", "STACK"),
			new HandlerRoute("ZOOM", "PAN", "STACK"),
			new HandlerRoute("DRAG-AND-SWAP", "STACK", "STACK"),
			new HandlerRoute("PAN", "ZOOM", "STACK")
	};

	private final Map<String, HandlerPair> handlerPairsByName = Maps.newHashMap();
	
  /**
   * A pair whose default, fallback and alternate are all the empty handler.
   */
  public static HandlerPair EMPTY_PAIR = new HandlerPair(
      			ViewerMouseController.EMPTY_HANDLER, ViewerMouseController.EMPTY_HANDLER, ViewerMouseController.EMPTY_HANDLER);
  
	public MouseHandlerTable(AbstractMainframe mainframe)
	{
		// The mainframe's registry must already exist here, because every route resolves its
		// handlers through it.
		MouseHandlerRegistry mouseMotionHandlerRegistry = mainframe.getMouseMotionHandler();
		
		for (HandlerRoute route : DEFAULT_ROUTES)
		{
			addRoute(mouseMotionHandlerRegistry, route);
		}		
	}
	
	public void addRoute(MouseHandlerRegistry mouseMotionHandlerRegistry, HandlerRoute route)
	{
		// A name missing from the registry throws inside getHandler, so a bad route fails at
		// construction. A repeated handler name replaces the earlier pair.
		handlerPairsByName.put(route.handlerName, new HandlerPair(
				mouseMotionHandlerRegistry.getHandler(route.handlerName),
				mouseMotionHandlerRegistry.getHandler(route.fallbackName),
				mouseMotionHandlerRegistry.getHandler(route.alternateName)));
	}
	
	public void addCustomRoute(MouseHandlerRegistry mouseMotionHandlerRegistry, String handlerName, String alternateHandlerName, FallbackResolver fallback)
	{
		handlerPairsByName.put(handlerName, new HandlerPair(
				mouseMotionHandlerRegistry.getHandler(handlerName),
				fallback,
				mouseMotionHandlerRegistry.getHandler(alternateHandlerName)));
	}
  
	public HandlerPair getPair(String floating)
  {
  	// Throws NullPointerException for a name with no route.
  	return Preconditions.checkNotNull(handlerPairsByName.get(floating));
  }
}
