package Viewer.Gui.Mainframe;

import Viewer.Feature.FrameExtender.FrameType;

import com.google.common.base.Predicate;

/**
 * The {@code FrameTypePredicate} checks if an {@link AbstractMainFrame} instance
 * matches a configured {@link FrameType}.
 * @see FrameType
 *
 */
final class FrameTypePredicate implements Predicate<AbstractMainFrame>
{
    /**
     * The configured type for this instance.
     */
    private final FrameType frameType;

    /***
     * Creates a {@code FrameTypePredicate} for the specified {@code FrameType}.
     *
     * @param frameType
     *      the type of application frame to check for
     */
    FrameTypePredicate(FrameType frameType)
    {
        this.frameType = frameType;
    }

    /**
     * Determines whether the specified {@link AbstractMainFrame} instance
     * matches the configured {@link FrameType} for this instance.
     *
     * @param frame
     *      the {@code AbstractMainFrame} instance to evaluate
     * @return
     *      {@code true} if the configured {@code FrameType} value is equal
     *      to the {@code FrameType} defined by the {@code frame}
     */
    public boolean matchesFrameType(AbstractMainFrame frame)
    {
        // Enum identity comparison. A frame with a null type matches only a predicate built with
        // null.
        return frame.getFrameType() == frameType;
    }

    @Override
    public boolean apply(AbstractMainFrame frame)
    {
        return matchesFrameType(frame);
    }
}
