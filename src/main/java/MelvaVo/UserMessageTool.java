package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;

import com.syrobex.lib.imaging.transform.Coordinate4D;

/**
 * Special text annotation that is used to convey information to the user
 * until it is clicked to dismiss.
 */
public class UserMessageTool extends TextAnnotation {

    private boolean dismissed = false;

    public UserMessageTool(Coordinate4D origin, String rawText) {
        super(origin);
        // The second line always carries the click-to-dismiss hint.
        setLines(new String[] {rawText, AnnotationMessages.getMessage("UserMessageTool.ClickToDismiss.Message")});
    }

    @Override
    public boolean isTextAttached() {
        // Reports attached only after dismissal, which ties the base movement checks to that flag.
        return this.dismissed;
    }

    @Override
    protected void moveControlPoint(Coordinate4D point) {
        // Any control-point move counts as the dismissing click, and the box itself never moves.
        dismissed = true;
    }

    @Override
    public boolean canMove() {
        return !dismissed;
    }

    @Override
    protected void onViewSet(ImageView view, boolean setView) {
        // Do nothing.
    }
}
