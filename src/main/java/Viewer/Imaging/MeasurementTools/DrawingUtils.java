package Viewer.Imaging.MeasurementTools;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;

public final class DrawingUtils
{
    public static final int DEFAULT_SIZE = 75;
    
    /**
     * The square is centred on (x, y).
     */
    public static void fillSquare(Graphics2D g2, double x, double y, double size)
    {
        Rectangle2D rect = new Rectangle2D.Double(x - size / 2.0, y - size / 2.0, size, size);
        g2.fill(rect);
    }
    
    /**
     * Lightens a color by raising its red, green and blue values one step at a time in turn, up to white.
     * 
     * @param levels number of steps per channel
     * @return a similar but lighter color
     */
    public static Color brighten(Color color, int levels)
    {
        int rgb[] = { color.getRed(), color.getGreen(), color.getBlue() };
        // Spends levels * 3 single steps round-robin, and steps a channel at 255 cannot take go to
        // the others. (250,100,100) with 10 levels gives (255,113,112). Zero or negative levels
        // leave the color unchanged.
        int remaining = levels * 3;
        while (remaining > 0)
        {
            remaining = boostChannel(rgb, 0, remaining);
            remaining = boostChannel(rgb, 1, remaining);
            remaining = boostChannel(rgb, 2, remaining);
            // Once every channel is 255 no step can be spent, so without this check the loop never
            // ends.
            if (Arrays.equals(rgb, new int[]{255, 255, 255})) break;
        }
        return new Color(rgb[0], rgb[1], rgb[2]);
    }

    private static int boostChannel(int[] rgb, int pos, int remaining)
    {
        if (remaining <= 0) return remaining;
        
        if (rgb[pos] >= 255) return remaining; 
        ++rgb[pos];
        return remaining - 1;
    }
    
    private DrawingUtils()
    {
    }

}
