/*
 * Builds an undecorated, always-on-top red strip along the top of the primary screen. It holds a
 * fixed caption, a status label for the remaining time and a stop button that publishes a
 * ScreenRecorderSpare on the event bus given at construction. createViewFactory wraps the
 * constructor as a StopperViewFactory, so the actor can create one frame per recording through the
 * StopperView interface.
 */
package com.syrobex.viewer.screencapture.stopper;

import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.viewer.screencapture.ScreenCaptureImages;
import com.syrobex.viewer.screencapture.recorder.ScreenRecorderSpare;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class StopperFrame extends JFrame implements StopperView {

    final EventBus eventBus;
    private final JLabel statusLabel;

    public StopperFrame(EventBus eventBus) {
        super();
        this.eventBus = eventBus;

        setLayout(new BoxLayout(getContentPane(), BoxLayout.X_AXIS));
        setUndecorated(true);
        setAlwaysOnTop(true);

        getContentPane().setBackground(Color.RED);

        Rectangle bounds = ScreenCaptureImages.primaryScreenBounds();
        // The strip is three quarters of the screen width and centred horizontally. For example, a
        // 1920-pixel screen gives width 1440 and x = 240, with a height of 30 at y = 0.
        int width = (int) (bounds.width * 0.75);
        setSize(width, 30);
        setLocation((bounds.width - width)/2, 0);

        // Glue here and after the button pushes the caption, label and button to the centre.
        getContentPane().add(Box.createHorizontalGlue());

        JLabel label = new JLabel("Recording Screen - ");
        getContentPane().add(label);

        statusLabel = new JLabel();
        getContentPane().add(statusLabel);

        getContentPane().add(Box.createRigidArea(new Dimension(5, 0)));

        JButton button = createStopButton();
        getContentPane().add(button);

        getContentPane().add(Box.createHorizontalGlue());


    }

    @Override
    public void setLabelText(String text) {
        statusLabel.setText(text);
    }

    private JButton createStopButton() {
        JButton button = new JButton("Stop Recording");

        button.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The frame does not close itself; it is hidden and disposed only when the actor
                // handles this message and leaves "recording".
                eventBus.publish(new ScreenRecorderSpare());
            }
        });

        return button;
    }

    public static StopperViewFactory createViewFactory() {
        return new StopperViewFactory() {

            @Override
            public StopperView createView(EventBus eventBus) {
                return new StopperFrame(eventBus);
            }
        };
    }

}
