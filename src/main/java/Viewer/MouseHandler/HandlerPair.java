/*
 * Bundles a default handler, an alternate handler and a fallback rule that picks the handler to
 * use. The rule receives an Optional: empty asks for the plain fallback, and a present handler
 * lets the rule choose between it and something else.
 */
package Viewer.MouseHandler;

import java.util.Optional;

public class HandlerPair
{
	private final ImageViewMouseMotionHandler defaultHandler;

	private final FallbackResolver fallbackResolver;

	private final ImageViewMouseMotionHandler alternateHandler;

  public HandlerPair(ImageViewMouseMotionHandler defaultHandler, FallbackResolver fallbackResolver, ImageViewMouseMotionHandler alternateHandler)
  {
  	this.defaultHandler = defaultHandler;
  	this.fallbackResolver = fallbackResolver;
  	this.alternateHandler = alternateHandler;
  }

  public HandlerPair(ImageViewMouseMotionHandler defaultHandler, ImageViewMouseMotionHandler fallback, ImageViewMouseMotionHandler alternateHandler)
	{
		// With a fixed fallback, a present handler is returned as is; only an empty Optional
		// yields the fallback.
		this(defaultHandler,  (activeHandler) -> activeHandler.orElse(fallback), alternateHandler);
	}
	
  public ImageViewMouseMotionHandler getDefault()
	{
		return defaultHandler;
	}
  
  /**
   * An empty Optional makes a resolver built from a fixed handler return that handler.
   */
  public ImageViewMouseMotionHandler getFallbackHandler()
  {
  	return fallbackResolver.call(Optional.empty());
  }
  
  public ImageViewMouseMotionHandler resolveHandler(ImageViewMouseMotionHandler floatingWheelHandler)
  {
  	return fallbackResolver.call(Optional.of(floatingWheelHandler));
  }

	public ImageViewMouseMotionHandler getAlternateHandler()
	{
		return alternateHandler;
	}
}
