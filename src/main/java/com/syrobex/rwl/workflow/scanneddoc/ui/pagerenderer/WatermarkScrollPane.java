/*
 * Scroll pane that paints a translucent rounded box with a text label over the middle of its
 * viewport. Setting the text starts a fade timer, whose listener moves through the fade phases and
 * updates the timer's transparency. The timer's callback only repaints, and paint reads that
 * transparency to choose the alpha of the box and of the text.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui.pagerenderer;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Scroll pane that briefly shows a text over the centre of its view: the text fades in, stays for
 * a moment, then fades out.
 */
class WatermarkScrollPane extends JScrollPane {

    /**
     * Runs the fade as a sequence of timer ticks, handled by FadeInOutTimerListener.
     */
    static class FadeInOutTimer extends Timer {

        /**
         * The three phases of one fade.
         */
        enum Mode {
            FADE_IN,
            WAITING,
            FADE_OUT
        }

        interface TransparencyCallback {
            void transparencyChanged(float transparency);
        }

        /**
         * 40 ms between ticks, which is about 25 ticks a second.
         */
        private static final int TICK_DELAY_MILLIS = 40;

        final TransparencyCallback mCallback;
        /**
         * Starts in FADE_IN, so a timer started without calling setMode fades in.
         */
        Mode mMode = Mode.FADE_IN;
        /**
         * The clock time, in milliseconds, at which WAITING began.
         */
        long mStartWaitingTime;
        /**
         * How visible the text is, from 0 (hidden) to 1 (fully shown).
         */
        float mTransparency;

        FadeInOutTimer(TransparencyCallback callback) {
            // No listener is passed to the base constructor; this timer's own listener is added on
            // the next lines because it needs a reference to the timer.
            super(TICK_DELAY_MILLIS, null);
            mCallback = callback;
            addActionListener(new FadeInOutTimerListener(this));
        }

        void setMode(Mode mode) {
            mMode = mode;
            if (mode == Mode.WAITING) {
                mStartWaitingTime = System.currentTimeMillis();
            }
        }

        /**
         * Fades in from the current transparency, so a text shown again while fading does not
         * flicker.
         */
        void fadeIn() {
            setMode(Mode.FADE_IN);
            // restart cancels any pending tick and starts the timer again, so a new text does not
            // wait behind the ticks of an old fade.
            restart();
        }
    }

    private static final int PADDING = 15;
    private static final int ARC = 20;
    private static final float BACKGROUND_OPACITY = 0.8f;

    private final Color mBackgroundColor;
    private final JLabel mWatermarkLabel;
    private final FadeInOutTimer mTimer;

    WatermarkScrollPane(Color backgroundColor, Color foregroundColor) {
        mBackgroundColor = backgroundColor;
        mWatermarkLabel = new JLabel();
        mWatermarkLabel.setForeground(foregroundColor);
        // The text is 1.5 times the label's default size; for example, 12 pt becomes 18 pt.
        mWatermarkLabel.setFont(mWatermarkLabel.getFont().deriveFont(mWatermarkLabel.getFont().getSize2D() * 1.5f));
        mTimer = new FadeInOutTimer(new FadeInOutTimer.TransparencyCallback() {
            @Override
            public void transparencyChanged(float transparency) {
                // Only repaints; paint reads the new value from the timer itself.
                repaint();
            }
        });
    }

    void setWatermarkText(String text) {
        mWatermarkLabel.setText(text);
        mTimer.fadeIn();
    }

    void scrollToLeft() {
        JScrollBar scrollBar = getHorizontalScrollBar();
        scrollBar.setValue(scrollBar.getMinimum());
    }

    void scrollToRight() {
        JScrollBar scrollBar = getHorizontalScrollBar();
        // The scroll bar's model clamps this value to the maximum minus the visible amount, which
        // brings the right edge into view.
        scrollBar.setValue(scrollBar.getMaximum());
    }

    @Override
    public void paint(Graphics g) {
        // The scroll pane's content is painted first, so the watermark lies on top of it.
        super.paint(g);
        float transparency = mTimer.mTransparency;
        // Nothing is drawn while the text is hidden.
        if (transparency <= 0 || mWatermarkLabel.getText() == null) {
            return;
        }
        Dimension textSize = mWatermarkLabel.getPreferredSize();
        Rectangle view = getViewport().getBounds();
        int width = textSize.width + 2 * PADDING;
        int height = textSize.height + 2 * PADDING;
        // The box is centred in the viewport. For example, a 100×20 text gives a 130×50 box, which
        // in a 400×300 viewport at 0,0 sits at 135,125.
        int x = view.x + (view.width - width) / 2;
        int y = view.y + (view.height - height) / 2;

        // Draws on a copy of the graphics, so the composite changes do not leak into later
        // painting; the copy is disposed at the end.
        Graphics2D graphics = (Graphics2D) g.create();
        // The transparency is capped at 1, then multiplied by 0.8 for the box. For example, 0.5
        // gives alpha 0.4 for the box and 0.5 for the text.
        graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                Math.min(1.0f, transparency) * BACKGROUND_OPACITY));
        graphics.setColor(mBackgroundColor);
        graphics.fillRoundRect(x, y, width, height, ARC, ARC);
        graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.min(1.0f, transparency)));
        // The label is not part of the component tree; paintComponent draws it at the padded
        // position inside the box.
        SwingUtilities.paintComponent(graphics, mWatermarkLabel, this, x + PADDING, y + PADDING, textSize.width,
                textSize.height);
        graphics.dispose();
    }
}
