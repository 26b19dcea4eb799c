package Viewer.Session;

import Viewer.MouseHandler.ImageViewMouseMotionHandler;

/**
 * A lightweight class that allow the holding of a {@link ImageViewMouseMotionHandler}.
 */
public class MouseMotionHandlerHolder {
  /**
   * Fixed at construction, and there is no way to replace it afterwards.
   */
  private final ImageViewMouseMotionHandler handler;

  public MouseMotionHandlerHolder(ImageViewMouseMotionHandler aHandler) {
    handler = aHandler;
  }

  public ImageViewMouseMotionHandler getHandler() {
    return handler;
  }
}
