/*
 * Toggles an automatic rotation of the current image view by faking a left-button mouse gesture.
 * The first action presses at the view's centre and starts a worker thread, and the next one
 * releases and lets the worker stop. While the shared running flag stays set, the worker queues a
 * drag on the Swing event thread about every 10 ms, and each drag moves the shared angle 0.01
 * radians further around a circle of radius 100 pixels.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Handler.BaseActionHandler;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;

/**
 * Toggles a background thread that simulates a mouse drag in a circle around the centre of the current image view.
 */
public class AutoRotateHandler extends BaseActionHandler implements Runnable {
    private static final int RADIUS = 100;

    /**
     * Shared between the event thread and the worker: executeAction flips it, and run polls it to
     * know when to stop.
     */
    private AtomicBoolean running = new AtomicBoolean(false);
    private AbstractMainframe mainframe;
    /**
     * Advanced only inside the queued Runnable, so it changes on the event thread; one full turn
     * takes about 628 steps.
     */
    double angle;


    public AutoRotateHandler(AbstractMainframe frame) {
        super();
        this.mainframe = frame;
    }

    @Override
    public void executeAction(ActionEvent e) {
        boolean reRun = !running.get();
        running.set(reRun);
        // Press when starting, release when stopping
        dispatchMouseEvent(reRun ? MouseEvent.MOUSE_PRESSED : MouseEvent.MOUSE_RELEASED, 0, 0);
        if (reRun) new Thread(this, AutoRotateHandler.class.getSimpleName()).start(); // start updating
    }

    public void run() {
        while (running.get()) {
            // Move in small jumps around a circle
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    angle += 0.01;
                    dispatchMouseEvent(MouseEvent.MOUSE_DRAGGED, (int) (RADIUS * Math.cos(angle)),
                            (int) (RADIUS * Math.sin(angle)));
                }
            });
            try {
                Thread.sleep(10);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * The first argument is used as the MouseEvent id and the other two as offsets from the view's
     * centre; for example, a 400x300 view at 0,0 with the first drag's offsets 99,0 gets an event
     * at 299,150.
     */
    final void dispatchMouseEvent(int x, int y, int z) {
        ImageView imageView = mainframe.getCurrentImageView();
        Rectangle bounds = imageView.getBounds();
        int newX = bounds.x + bounds.width / 2 + y;
        int newY = bounds.y + bounds.height / 2 + z;
        MouseEvent mouseEvent = new MouseEvent(imageView, x, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK, newX,
                newY, 1, false);
        imageView.dispatchEvent(mouseEvent);
    }

}
