package Viewer.Imaging.SliceDisplay;

import static com.syrobex.lib.rendering.AnchorPoint.*;

import com.syrobex.lib.rendering.AnchorPoint;

public class AnchorPoints {

    public static boolean isHorizontalOrVertical(AnchorPoint anchorPoint) {
        // True for any anchor on the left or right side, corners included, and false for Top,
        // Bottom and Center.
        return isLeft(anchorPoint) || isRight(anchorPoint);
    }

    public static boolean isTopOrBottom(AnchorPoint anchorPoint) {
        return isTop(anchorPoint) || isBottom(anchorPoint);
    }

    public static boolean isLeft(AnchorPoint anchorPoint) {
        return anchorPoint == Left || anchorPoint == TopLeft || anchorPoint == BottomLeft;
    }

    public static boolean isRight(AnchorPoint anchorPoint) {
        return anchorPoint == Right || anchorPoint == TopRight || anchorPoint == BottomRight;
    }

    public static boolean isTop(AnchorPoint anchorPoint) {
        return anchorPoint == Top || anchorPoint == TopLeft || anchorPoint == TopRight;
    }

    public static boolean isBottom(AnchorPoint anchorPoint) {
        return anchorPoint == Bottom || anchorPoint == BottomLeft || anchorPoint == BottomRight;
    }

    /**
     * Tests if the two AnchorPoints are compatible.
     * @return true if both are AnchorPoint.Center, both are on the left or right side,
     * or both are on the top or bottom side
     */
    public static boolean isCompatible(AnchorPoint a1, AnchorPoint a2) {
        // Center is on no side and matches only Center. A corner matches both its sides, so
        // TopLeft fits Left, Top and BottomRight.
        return
          (a1 == AnchorPoint.Center && a2 == AnchorPoint.Center) ||
          (isHorizontalOrVertical(a1) && isHorizontalOrVertical(a2)) ||
          (isTopOrBottom(a1) && isTopOrBottom(a2));
    }
}
