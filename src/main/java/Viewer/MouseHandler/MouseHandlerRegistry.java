/*
 * Keeps two maps keyed by the same name: one of mouse-motion handlers and one of actions run when
 * a handler is invoked. Construction fills both with five built-in entries, and each name can be
 * registered only once. Most built-ins publish a command named after the handler, while the
 * stacking entry swaps in drag-and-swap outside a ViewingFrame.
 */
package Viewer.MouseHandler;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Handler.CommandHandler;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.Map;

public class MouseHandlerRegistry 
{
	  /**
	   * Ignores both arguments.
	   */
	  public static final MouseHandlerAction NO_OP_ACTION =
	  (AbstractMainframe mainframe, String handlerName) -> { 
	  };

    public static final MouseHandlerAction STANDARD_ACTION =
        (AbstractMainframe mainframe, String handlerName) ->
        {
            CommandHandler.publishCommand(mainframe, handlerName, false, false);
        };

    /**
     * Same as STANDARD_ACTION except that the first boolean passed to publishCommand is true.
     */
    public static final MouseHandlerAction STANDARD_EXCLUSIVE_ACTION =
        (AbstractMainframe mainframe, String handlerName) ->
        {
            CommandHandler.publishCommand(mainframe, handlerName, true, false);
        };

    /**
     * Initialised after STANDARD_ACTION, which its lambda calls.
     */
    public static final MouseHandlerAction STACK_ACTION = createDragAndSwapAction();
    
	/**
	 * A single drag-and-swap instance is shared by every registry, while the other built-ins are
	 * created for each mainframe.
	 */
	private static final DragAndSwapMouseHandler DRAG_AND_SWAP_HANDLER = new DragAndSwapMouseHandler();

	private final Map<String, ImageViewMouseMotionHandler> handlersByName = Maps.newHashMap();

	private final Map<String, MouseHandlerAction> actionsByName = Maps.newHashMap();

	public MouseHandlerRegistry(AbstractMainframe mainframe)
	{
		registerHandler("WINDOW-LEVEL", new WindowLevelMouseHandler(mainframe), STANDARD_ACTION);
		registerHandler("STACK", new StackingMouseHandler(mainframe), STACK_ACTION);
		registerHandler("ZOOM", new ZoomMouseHandler(mainframe), STANDARD_ACTION);
		registerHandler("DRAG-AND-SWAP", DRAG_AND_SWAP_HANDLER, STANDARD_ACTION);
		registerHandler("PAN", new PanMouseHandler(mainframe), STANDARD_ACTION);
	}
	
  public ImageViewMouseMotionHandler getHandler(String name)
  {
  	// Throws NullPointerException for a null name or an unregistered one, and the message names
  	// the key.
  	return Preconditions.checkNotNull(handlersByName.get(Preconditions.checkNotNull(name)), "No mouse motion handler for " + name);
  }

  public void registerHandler(String name, ImageViewMouseMotionHandler handler, MouseHandlerAction action)
  {
  	// A duplicate name throws IllegalArgumentException before either map changes, so the two maps
  	// keep the same key set.
  	Preconditions.checkArgument(!handlersByName.containsKey(name));
  	Preconditions.checkNotNull(action);
  	
  	handlersByName.put(name, handler);
  	actionsByName.put(name, action);
  }

  public void invokeAction(String name, AbstractMainframe mainframe)
  {
  	// An unknown name makes get return null, and the call then throws NullPointerException.
  	actionsByName.get(Preconditions.checkNotNull(name)).call(mainframe, name);
  }
	
	private static MouseHandlerAction createDragAndSwapAction()
	{
		return (AbstractMainframe mainframe, String handlerName) -> 
		{
	    // e.g. in a ViewingFrame the STACK action publishes "STACK"; in any other mainframe it
	    // publishes "DRAG-AND-SWAP".
	    if (mainframe instanceof ViewingFrame)
	    {
	      STANDARD_ACTION.call(mainframe, handlerName);
	    }
	    else
	    {
	      STANDARD_ACTION.call(mainframe, "DRAG-AND-SWAP");
	    }
		};
	}
}
