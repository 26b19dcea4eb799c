/*
 * Stores a window's position and size in preferences as fractions of the screen size, and turns
 * them back into pixel bounds. saveBounds divides the pixel rectangle by the current screen size
 * and writes four ratios. getSavedBounds multiplies the stored ratios by the current screen size,
 * passing WindowBoundsDefaults as the fallback for each read. Because ratios are stored, saved
 * bounds scale with whatever screen size is current when they are read.
 */
package Viewer.Feature;

import GuiUtilities.Util.GuiUtilities;

import Viewer.Session.ViewerSession;
import Viewer.Util.Log;

import com.syrobex.lib.preferences.PreferenceNodeManager;

import java.awt.Dimension;
import java.awt.Rectangle;

public abstract class WindowBoundsPreferences extends FeatureSessionState {

    private PreferenceNodeManager preferences;

    public WindowBoundsPreferences(ViewerSession session, PreferenceNodeManager preferences) {
        super(session);
        this.preferences = preferences;
    }

    private double getPrimaryWindow() {
        // Reads the stored width ratio, with 0.75 as fallback; the three getters below read the
        // height, x and y ratios in turn.
        return preferences.getDouble(WindowBoundsKeys.KEY_WIDTH, WindowBoundsDefaults.DEFAULT_WIDTH);
    }

    private double getSecondaryWindow() {
        return preferences.getDouble(WindowBoundsKeys.KEY_HEIGHT, WindowBoundsDefaults.DEFAULT_HEIGHT);
    }

    private double getTertiaryWindow() {
        return preferences.getDouble(WindowBoundsKeys.KEY_X, WindowBoundsDefaults.DEFAULT_X);
    }

    private double getLastWindow() {
        return preferences.getDouble(WindowBoundsKeys.KEY_Y, WindowBoundsDefaults.DEFAULT_Y);
    }

    private void setWindowWidth(double width) {
        // Each setter passes the currently stored ratio as the third putDouble argument, alongside
        // the new value.
        preferences.putDouble(WindowBoundsKeys.KEY_WIDTH, width, getPrimaryWindow());
    }

    private void setWindowHeight(double height) {
        preferences.putDouble(WindowBoundsKeys.KEY_HEIGHT, height, getSecondaryWindow());
    }

    private void setWindowX(double xCoord) {
        preferences.putDouble(WindowBoundsKeys.KEY_X, xCoord, getTertiaryWindow());
    }

    private void setWindowY(double yCoord) {
        preferences.putDouble(WindowBoundsKeys.KEY_Y, yCoord, getLastWindow());
    }

    public void saveBounds(Rectangle bounds) {
        // bounds are saved relative to the screen size
        Dimension screenSize = GuiUtilities.getScreenSize();

        double screenWidth = screenSize.getWidth();
        // A zero or negative screen size is replaced by 1 so that the divisions below stay finite;
        // the stored ratios then equal the pixel values.
        if (screenWidth <= 0) {
            screenWidth = 1;
        }

        double screenHeight = screenSize.getHeight();
        if (screenHeight <= 0) {
            screenHeight = 1;
        }

        try {
            // Example: on a 1920x1080 screen, bounds at (192, 108) sized 1440x810 store x 0.1, y
            // 0.1, width 0.75 and height 0.75.
            double relX = bounds.getX() / screenWidth;
            // Writes go in the order x, y, width, height. If one throws, the later ones are not
            // written and the exception is only logged, so stored values can mix old and new
            // ratios.
            setWindowX(relX);

            double relY = bounds.getY() / screenHeight;
            setWindowY(relY);

            double relWidth = bounds.getWidth() / screenWidth;
            setWindowWidth(relWidth);

            double relHeight = bounds.getHeight() / screenHeight;
            setWindowHeight(relHeight);

            StringBuilder strMessage = new StringBuilder();
            strMessage.append("Successfully saved the relative frame's size and position");
            strMessage.append(" in user preferences:");
            Log.trace(strMessage.toString());
            Log.trace("    x = " + relX + ", y = " + relY + ", width = " + relWidth + ", height = " + relHeight);
        } catch (Exception e) {
            Log.logException("Error saving frame size in user preferences", e);
        }
    }

    public Rectangle getSavedBounds() {
        // With a zero screen size every product below is zero, which gives an empty rectangle at
        // the origin.
        Dimension screenSize = GuiUtilities.getScreenSize();
        Rectangle bounds = new Rectangle();

        double widthRatio = getPrimaryWindow();
        double heightRatio = getSecondaryWindow();
        double xRatio = getTertiaryWindow();
        double yRatio = getLastWindow();

        // The cast truncates toward zero. For example, a 0.75 ratio on a 1366-pixel-wide screen
        // gives 1024.5, which becomes 1024.
        int width = (int) (widthRatio * screenSize.getWidth());
        int height = (int) (heightRatio * screenSize.getHeight());
        int xPos = (int) (xRatio * screenSize.getWidth());
        int yPos = (int) (yRatio * screenSize.getHeight());

        bounds.setSize(width, height);
        bounds.setLocation(xPos, yPos);
        return bounds;
    }
}
