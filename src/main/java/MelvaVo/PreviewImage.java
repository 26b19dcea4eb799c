/*
 * Immutable holder for a rendered preview image with its id, pixel width and height, and separate
 * horizontal and vertical scale factors.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import java.awt.image.RenderedImage;

public class PreviewImage 
{
    private final String id;
    private final RenderedImage image;
    private final int width;
    private final int height;
    private final double scaleX;
    private final double scaleY;
    
    public PreviewImage(String id, RenderedImage image, int width, int height, double scaleX, double scaleY)
    {
        // Only the id and the image are checked: a blank id or a null image throws
        // IllegalArgumentException, while width, height and scales are stored as given with no
        // range check.
        if(StringCheck.isStringBlank(id))
        {
            throw new IllegalArgumentException("Invalid preview image id: " + id);
        }
        else if(image == null)
        {
            throw new IllegalArgumentException("Null image");
        }
        
        this.id = id;
        this.image = image;
        this.width = width;
        this.height = height;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public String getId() {
        return id;
    }
    
    public RenderedImage getImage() {
        return image;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
    
    public double getScaleX()
    {
        return scaleX;
    }
    
    public double getScaleY()
    {
        return scaleY;
    }
}
