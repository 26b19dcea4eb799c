/*
 * One listener type combining AWT mouse button, motion and wheel callbacks.
 */
package Viewer.MouseHandler;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;

interface ViewerMouseListener extends MouseListener, MouseMotionListener, MouseWheelListener
{
}
