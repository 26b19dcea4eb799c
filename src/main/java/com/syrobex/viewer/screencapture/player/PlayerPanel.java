/*
 * Swing player UI. A play/pause button sits on the left, the frame view above a seek slider in the
 * center, and an elapsed/total time label on the right. It talks to its PlayerActor only by
 * events: the button and slider send PlayEvent, PauseEvent and SeekEvent. The actor calls back
 * through the PlayerView methods to switch the icon and show frames. The seeking flag links slider
 * input to the next showFrame call.
 */
package com.syrobex.viewer.screencapture.player;

import MelvaVo.CachedFrame;
import MelvaVo.FrameSequence;
import MelvaVo.Icons;
import MelvaVo.SeekBar;

import com.syrobex.tools.lib.concurrent.actor.ActorRef;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.concurrent.TimeUnit;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PlayerPanel extends JPanel implements PlayerView {
    public static final Color ACCENT_COLOR = new Color(0, 156, 204);
    private static final int SLIDER_HEIGHT = 25;
    static final Icon PLAY_ICON = Icons.getIcon("media-play-forward.png");
    static final Icon PAUSE_ICON = Icons.getIcon("media-pause.png");

    final JButton playButton;
    private final FramePanel frameView;
    private final SeekBar slider;
    private final JLabel timeLabel;

    final ActorRef actor;
    private final long startTime;
    private final long duration;

    /**
     * Set by slider input just before a SeekEvent, so the next showFrame leaves the slider where
     * the user put it.
     */
    boolean seeking = false;

    public PlayerPanel(String name, FrameSequence frames) {
        // Times count from the first frame's timestamp. An empty sequence gets 0 for both, which
        // displays as 00:00 / 00:00.
        if (frames.getFrameCount() > 0) {
            startTime = frames.getFrame(0).getTimestamp();
            duration = frames.getDuration();
        } else {
            startTime = 0L;
            duration = 0L;
        }

        slider = createSlider(frames.getFrameCount());
        playButton = createPlayButton();
        JPanel buttonPanel = createButtonPanel(playButton);
        frameView = new FramePanel();
        JPanel framePanel = createFramePanel(frameView, slider);
        timeLabel = new JLabel();
        JPanel labelPanel = createLabelPanel(timeLabel);
        setLayout(new BorderLayout());
        add(buttonPanel, BorderLayout.WEST);
        add(framePanel, BorderLayout.CENTER);
        add(labelPanel, BorderLayout.EAST);

        // Created last, after every component is assigned, because the actor is given this panel
        // as its view.
        actor = new PlayerActor(name, frames, this);
    }

    @Override
    public int frameWidth() {
        return frameView.getWidth();
    }

    @Override
    public int frameHeight() {
        return frameView.getHeight();
    }

    @Override
    public void showPlayIcon() {
        playButton.setIcon(PLAY_ICON);
    }

    @Override
    public void showPauseIcon() {
        playButton.setIcon(PAUSE_ICON);
    }

    @Override
    public void showFrame(CachedFrame frame) {
        frameView.setFrame(frame);
        if (!seeking) {
            slider.setValue(frame.getNumber());
        }
        // Cleared on every frame, so only the first frame after slider input leaves the slider
        // untouched.
        seeking = false;
        timeLabel.setText(formatFrameTime(frame));
    }

    @Override
    public void stop() {
        actor.tell(new StopEvent());
    }

    private static JPanel createButtonPanel(JButton playButton) {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(Box.createVerticalGlue());
        panel.add(playButton);
        return panel;
    }

    private static JPanel createFramePanel(FramePanel framePanel, SeekBar seekbar) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(framePanel, BorderLayout.CENTER);
        panel.add(seekbar, BorderLayout.SOUTH);
        return panel;
    }

    private static JPanel createLabelPanel(JLabel timeLabel) {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(Box.createVerticalGlue());
        panel.add(timeLabel);
        return panel;
    }

    private JButton createPlayButton() {
        JButton button = new JButton(PLAY_ICON);
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The icon is set when the actor enters pause or play, so the play icon means
                // paused and a click sends PlayEvent; otherwise the click sends PauseEvent.
                boolean play = playButton.getIcon() == PLAY_ICON;
                actor.tell(play ? new PlayEvent() : new PauseEvent());
            }
        });

        return button;
    }

    private SeekBar createSlider(int frameCount) {
        DefaultBoundedRangeModel model = new DefaultBoundedRangeModel();
        final SeekSlider slider = new SeekSlider(model);
        slider.setMinimum(0);
        // Frame numbers run from 0 to frameCount-1, for example 0..99 for 100 frames.
        final int maxValue = frameCount - 1;
        slider.setMaximum(maxValue);
        slider.setValue(0);
        slider.setPreferredSize(new Dimension(200, SLIDER_HEIGHT));
        slider.setProgress(SLIDER_HEIGHT);

        slider.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                seeking = true;
                actor.tell(new SeekEvent(model.getValue()));
            }
        });
        slider.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseDragged(MouseEvent e) {
                seeking = true;
                actor.tell(new SeekEvent(model.getValue()));
            }
        });
        slider.addMouseWheelListener(new MouseWheelListener() {
            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                if (e.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL) {
                    // Wheel units move the value, capped at the last frame: value 98 plus 5 units
                    // with a maximum of 99 gives 99. For other scroll types, the current value is
                    // simply sent again.
                    int sliderValue = model.getValue() + e.getUnitsToScroll();
                    slider.setValue(Math.min(maxValue, sliderValue));
                }
                seeking = true;
                actor.tell(new SeekEvent(model.getValue()));
            }
        });

        return slider;
    }

    private String formatFrameTime(CachedFrame frame) {
        // Elapsed time is relative to the first frame; a timestamp 65000 ms after it shows 01:05.
        String current = formatTime(frame.getTimestamp() - startTime);
        String total = formatTime(duration);
        return current + " / " + total;
    }

    private static String formatTime(long milliseconds) {
        // Whole minutes first, then the seconds left over. 125000 ms gives 2 minutes and 125-120=5
        // seconds, shown as "02:05". Minutes are not carried into hours, so 3700000 ms shows
        // "61:40".
        int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(milliseconds);
        int seconds = (int) (TimeUnit.MILLISECONDS.toSeconds(milliseconds) - TimeUnit.MINUTES.toSeconds(minutes));
        return String.format("%02d:%02d", minutes, seconds);
    }
}
