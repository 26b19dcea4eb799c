/*
 * Static helpers for screen capture geometry and frame annotation. Three methods compute
 * rectangles: the screen whose configuration starts at the origin, the union of all screen
 * configurations, and the union of the visible frames other than one excluded frame.
 * withTimestampFooter copies a captured frame onto a taller image, circles the recorded pointer
 * position and writes the frame's timestamp in a 30-pixel band added below.
 */
package com.syrobex.viewer.screencapture;

import MelvaVo.CachedFrame;

import com.syrobex.lib.rendering.util.RenderingUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Date;

public class ScreenCaptureImages {

    public static Rectangle primaryScreenBounds() {
        GraphicsDevice[] devices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
        for (GraphicsDevice device : devices) {
            for (GraphicsConfiguration config : device.getConfigurations()) {
                // The primary screen is taken to be the first configuration whose bounds start at
                // (0,0); if none does, the method returns an empty rectangle at the origin.
                if (config.getBounds().getLocation().equals(new Point(0, 0))) {
                    return new Rectangle(config.getBounds());
                }
            }
        }
        return new Rectangle();
    }

    //Includes bounds of all screens attached to the computer
    public static Rectangle allScreensBounds() {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        Rectangle bounds = new Rectangle();
        for (GraphicsDevice gd : ge.getScreenDevices()) {
            GraphicsConfiguration[] configurations = gd.getConfigurations();
            for (GraphicsConfiguration configuration : configurations) {
                // The start is a 0x0 rectangle at (0,0), which union treats as a point, so the
                // result also covers the origin.
                bounds = bounds.union(configuration.getBounds());
            }
        }
        return bounds;
    }

    public static Rectangle visibleFramesBounds(Frame excluding) {
        Rectangle bounds = null;
        for (Frame frame : Frame.getFrames()) {
            // Returns null, not an empty rectangle, when no other frame is visible, so callers
            // must check for null.
            if (frame.isVisible() && excluding != frame) {
                if (bounds == null) {
                    // Component.getBounds returns a new Rectangle, so the later in-place union
                    // changes only this local result and never the frame.
                    bounds = frame.getBounds();
                } else {
                    Rectangle.union(bounds, frame.getBounds(), bounds);
                }
            }
        }
        return bounds;
    }

    public static BufferedImage withTimestampFooter(CachedFrame frame) {
        BufferedImage base = frame.getFullImage();

        // The footer is 30 pixels tall and holds a 3-pixel grey rule and one line of timestamp
        // text.
        int height = 3 * 10;
        // Keeps the capture's image type; for example, an 800x600 frame gives an 800x630 result.
        BufferedImage image = new BufferedImage(base.getWidth(), base.getHeight() + height, base.getType());
        Graphics2D finalImageG = image.createGraphics();

        finalImageG.drawImage(base, 0, 0, null);

        // Drawn after the base image so the ring lies on top of it; getSequence() supplies the
        // value compared with MOUSE_PRESSED.
        drawClickIndicator(frame.getPosition(), frame.getSequence(), finalImageG);
        drawTimestamp(frame.getTimestamp(), base, finalImageG);

        finalImageG.dispose();
        return image;
    }

    public static void drawTimestamp(long timestamp, BufferedImage base, Graphics2D finalImageG) {
        finalImageG.setColor(Color.GRAY);
        finalImageG.setStroke(new BasicStroke(3));
        // The rule is centred one pixel below the image, so its 3-pixel stroke sits mostly inside
        // the footer.
        finalImageG.drawLine(0, base.getHeight() + 1, base.getWidth(), base.getHeight() + 1);
        finalImageG.setColor(Color.WHITE);
        String str = new Date(timestamp).toString();
        int fontHeight = finalImageG.getFontMetrics().getHeight();
        RenderingUtils.setTextAntialiasing(finalImageG, true);
        // The baseline is at image height + 5 + font height; for example, a 600-pixel image and a
        // 15-pixel font give y = 620, inside the 630-pixel result.
        finalImageG.drawString(str.toString(), 10, base.getHeight() + 5 + fontHeight);
        RenderingUtils.setTextAntialiasing(finalImageG, false);
    }

    public static void drawClickIndicator(Point position, int eventType, Graphics2D finalImageG) {
        // A press draws a thick red ring with stroke 7, and any other event type draws a thin
        // yellow ring with stroke 2. Both rings are 50 pixels across and centred on the position,
        // so a click at (100,80) draws the oval from (75,55).
        boolean pressed = eventType == MouseEvent.MOUSE_PRESSED;
        Color clickColor = pressed ? Color.RED : Color.YELLOW;
        int width = pressed ? 7 : 2;
        int diameter = 50;
        // Antialiasing is turned off again after drawing, so later drawing on the same graphics is
        // not affected.
        RenderingUtils.setAntialiasing(finalImageG, true);
        finalImageG.setStroke(new BasicStroke(width));
        finalImageG.setColor(clickColor);
        finalImageG.drawOval(position.x - diameter / 2, position.y - diameter / 2, diameter, diameter);
        RenderingUtils.setAntialiasing(finalImageG, false);
    }

}
