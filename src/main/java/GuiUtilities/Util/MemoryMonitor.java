/*
 * Samples, once a second, the share of the currently held heap that is in use. It keeps the last
 * 300 samples and repaints after each one. Painting reads the runtime figures again for the text
 * line and the bar, and plots the stored history as a graph from left to right. The monitor starts
 * its surface as soon as it is built, so callers stop it through surf.
 */
package GuiUtilities.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Shows the heap in use against the heap the virtual machine holds, as a bar and as a graph over
 * the last minutes. The surface samples once a second while it is started.
 */
public class MemoryMonitor extends JPanel {

  public final Surface surf = new Surface();

  public MemoryMonitor() {
    super(new BorderLayout());
    add(surf, BorderLayout.CENTER);
    surf.start();
  }

  /**
   * The drawing surface; stop it while it is not seen.
   */
  public static class Surface extends JComponent {

    private static final int SAMPLES = 300;
    private static final long MEGABYTE = 1024L * 1024L;

    /**
     * Each entry is used memory divided by the total heap at sampling time, a fraction from 0 to
     * 1, oldest first.
     */
    private final Deque<Double> mHistory = new ArrayDeque<Double>();
    /**
     * A Swing timer fires on the event dispatch thread, so sampling and painting never touch the
     * history at the same time.
     */
    private final Timer mTimer = new Timer(1000, e -> sample());

    Surface() {
      setPreferredSize(new Dimension(400, 200));
      setOpaque(true);
      setBackground(Color.BLACK);
    }

    public void start() {
      mTimer.start();
    }

    public void stop() {
      mTimer.stop();
    }

    final void sample() {
      Runtime runtime = Runtime.getRuntime();
      // Example: 48 MB used of 64 MB total stores 0.75, measured against the held heap rather than
      // the maximum.
      mHistory.addLast((double) (runtime.totalMemory() - runtime.freeMemory()) / runtime.totalMemory());
      // Drops samples from the front until at most SAMPLES remain, which is five minutes at one
      // sample a second.
      while (mHistory.size() > SAMPLES) {
        mHistory.removeFirst();
      }
      repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
      g.setColor(getBackground());
      g.fillRect(0, 0, getWidth(), getHeight());
      Runtime runtime = Runtime.getRuntime();
      long total = runtime.totalMemory();
      long used = total - runtime.freeMemory();
      g.setColor(Color.GREEN);
      g.drawString((used / MEGABYTE) + " MB used of " + (total / MEGABYTE) + " MB (max " + (runtime.maxMemory() / MEGABYTE)
          + " MB)", 5, 15);
      int barHeight = getHeight() - 30;
      g.setColor(Color.DARK_GRAY);
      g.fillRect(5, 25, 20, barHeight);
      g.setColor(Color.GREEN);
      // Example: a surface 200 pixels high gives barHeight 170, and 48 of 64 MB fills 127 pixels,
      // drawn up from the bottom.
      int usedHeight = (int) (barHeight * (double) used / total);
      g.fillRect(5, 25 + barHeight - usedHeight, 20, usedHeight);
      int x = 35;
      int graphWidth = getWidth() - x - 5;
      Double previous = null;
      int i = 0;
      for (Double fraction : mHistory) {
        // Points are spaced by graphWidth / SAMPLES, so the graph spans the full width only once
        // 300 samples are held.
        int px = x + (int) ((double) i * graphWidth / SAMPLES);
        int py = 25 + barHeight - (int) (barHeight * fraction);
        if (previous != null) {
          int ppx = x + (int) ((double) (i - 1) * graphWidth / SAMPLES);
          int ppy = 25 + barHeight - (int) (barHeight * previous);
          g.drawLine(ppx, ppy, px, py);
        }
        previous = fraction;
        i++;
      }
    }
  }
}
