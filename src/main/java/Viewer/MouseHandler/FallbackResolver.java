/*
 * Maps an optional active handler to the mouse-motion handler to use.
 */
package Viewer.MouseHandler;

import java.util.Optional;

import rx.functions.Func1;

public interface FallbackResolver extends Func1<Optional<ImageViewMouseMotionHandler>, ImageViewMouseMotionHandler>
{
}
