package Viewer.Layout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * The preferred size is only computed during paint, so it is 0 x 0 until the first paint. The
 * scroll pane sees the real size only after that.
 */
final class GridUtils$3 extends JComponent {
    private Dimension preferredSize = new Dimension();
    private static final int ROWS = 10;
    private static final int COLUMNS = 10;
    final Grid grid;

    GridUtils$3(Grid grid) {
      this.grid = grid;
    }

    @Override
    public void paint(Graphics graphics) {
      super.paint(graphics);
      Rectangle clipBounds = graphics.getClipBounds();
      graphics.setColor(Color.DARK_GRAY);
      graphics.fillRect(clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height);
      graphics.setColor(Color.LIGHT_GRAY);

      int textX = 10;
      int textY = 20;
      double fraction = 1;
      int height = 0;
      int width = 0;
      for (int i = 0; i < ROWS; ++i) {
        // The scale runs from 1 to 10, so the renders range from 64x48 up to 640x480.
        BufferedImage img = GridUtils.renderGrid(grid, (int) (64 * fraction), (int) (48 * fraction), Color.BLACK, Color.LIGHT_GRAY);
        ++fraction;
        String text = img.getWidth() + " X " + img.getHeight();
        graphics.drawString(text, textX, textY);

        textY += 5;
        graphics.drawImage(img, textX, textY, img.getWidth(), img.getHeight(), null);

        textY += img.getHeight() + 20;

        width = Math.max(width, img.getWidth() + 20);
        // Each entry adds its image, the 20-pixel gap and the 5-pixel offset below the text,
        // matching how textY advances.
        height += img.getHeight() + 20 + 5;
      }

      preferredSize = new Dimension(width, height + 20);
    }

    @Override
    public Dimension getPreferredSize() {
      return preferredSize;
    }

    @Override
    public Dimension getMinimumSize() {
      return preferredSize;
    }
  }
