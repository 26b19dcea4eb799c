/*
 * Keeps each window's bounds in a child preference node named after the window, under the keys x,
 * y, width and height. initAndRegister reads the stored bounds and places the window now and again
 * when it first opens. It then writes the bounds back on every move or resize, so the node holds
 * the last bounds. The other overloads only supply a root node from a user preference path, a null
 * parent (centring on the screen), or both.
 */
package com.syrobex.lib.desktoputilities.util.ui;

import com.syrobex.lib.preferences.AtomicCommitter;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.PreferenceNodeManager;

import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.prefs.Preferences;

/**
 * Restores a window's size and location from preferences and stores them again whenever the
 * window is moved or resized. Each window keeps its bounds in a child node named after it.
 */
public final class WindowPreferenceUtils {

    static final String KEY_X = "x";
    static final String KEY_Y = "y";
    static final String KEY_WIDTH = "width";
    static final String KEY_HEIGHT = "height";
    /**
     * A missing width or height reads as -1, which readBounds treats as nothing stored.
     */
    private static final int NOT_STORED = -1;

    private WindowPreferenceUtils() {
    }

    /**
     * The user preference node at the given path, created if it does not exist.
     */
    public static PreferenceNodeInterface getRootPreferenceNode(String path) {
        // The path is resolved under the user root, so each operating system user keeps separate
        // bounds.
        return new PreferenceNodeManager(Preferences.userRoot().node(path), AtomicCommitter.TRIVIAL_COMMITER);
    }

    public static void initAndRegister(String windowName, Window window, Dimension defaultSize,
            String preferencePath) {
        initAndRegister(windowName, window, defaultSize, null, getRootPreferenceNode(preferencePath));
    }

    public static void initAndRegister(String windowName, Window window, Dimension defaultSize,
            PreferenceNodeInterface preferences) {
        initAndRegister(windowName, window, defaultSize, null, preferences);
    }

    public static void initAndRegister(String windowName, Window window, Dimension defaultSize, Window parent,
            String preferencePath) {
        initAndRegister(windowName, window, defaultSize, parent, getRootPreferenceNode(preferencePath));
    }

    /**
     * Without stored bounds, or with bounds that no screen shows any more, the window gets at least
     * the default size and is centred on the parent (or the screen when the parent is null).
     */
    public static void initAndRegister(String windowName, Window window, Dimension defaultSize, Window parent,
            PreferenceNodeInterface preferences) {
        final PreferenceNodeInterface node = preferences.preferenceNodeInterface(windowName);
        Rectangle stored = readBounds(node);
        // stored is read once, so both runs of place use the bounds found at registration, not
        // bounds written since.
        Runnable place = () -> {
            // Bounds that touch no screen fall back to the default placement, e.g. x = 3000 after
            // a second 1920-pixel-wide monitor is removed.
            if (stored != null && isVisibleOnAScreen(stored)) {
                window.setBounds(stored);
            } else {
                // Never shrinks a window that is already larger. With a default of 700 by 600, a
                // window packed to 900 by 400 becomes 900 by 600.
                window.setSize(Math.max(defaultSize.width, window.getWidth()),
                        Math.max(defaultSize.height, window.getHeight()));
                // A null parent centres the window on the screen.
                window.setLocationRelativeTo(parent);
            }
        };
        place.run();
        // A pack() between this call and showing the window would undo the bounds, so they are
        // applied again when it opens.
        window.addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent event) {
                place.run();
            }
        });
        window.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent event) {
                // Writes on every event, including those caused by place itself, so the node
                // always holds the latest bounds.
                writeBounds(node, event.getComponent().getBounds());
            }

            @Override
            public void componentMoved(ComponentEvent event) {
                writeBounds(node, event.getComponent().getBounds());
            }
        });
    }

    static Rectangle readBounds(PreferenceNodeInterface node) {
        int width = node.getInt(KEY_WIDTH, NOT_STORED);
        int height = node.getInt(KEY_HEIGHT, NOT_STORED);
        // Either dimension missing or not positive means there are no usable bounds.
        if (width <= 0 || height <= 0) {
            return null;
        }
        // A stored size with no stored position places the window at 0, 0.
        return new Rectangle(node.getInt(KEY_X, 0), node.getInt(KEY_Y, 0), width, height);
    }

    static void writeBounds(PreferenceNodeInterface node, Rectangle bounds) {
        node.putInt(KEY_X, bounds.x, NOT_STORED);
        node.putInt(KEY_Y, bounds.y, NOT_STORED);
        node.putInt(KEY_WIDTH, bounds.width, NOT_STORED);
        node.putInt(KEY_HEIGHT, bounds.height, NOT_STORED);
    }

    private static boolean isVisibleOnAScreen(Rectangle bounds) {
        // With no display there are no screens to test, so stored bounds are always accepted.
        if (GraphicsEnvironment.isHeadless()) {
            return true;
        }
        for (GraphicsDevice device : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()) {
            // Partial overlap with any screen is enough to keep the stored bounds.
            if (device.getDefaultConfiguration().getBounds().intersects(bounds)) {
                return true;
            }
        }
        return false;
    }
}
