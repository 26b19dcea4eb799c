/*
 * Collects the fields of a PreviewImage through setters and builds it in one call. Fields never
 * set keep the constructor's values, so a builder given only an id and an image yields width 1,
 * height 1, scaleX 1.0 and scaleY 0.0.
 */
package MelvaVo;

import java.awt.image.RenderedImage;

public class PreviewImageFieldsBuilder 
{        
    private static final int DEFAULT_WIDTH = 1;
    private static final double DEFAULT_SCALE_X = 1.0;
    private static final double DEFAULT_SCALE_Y = 0.0;

    private String id;
    private RenderedImage image;
    private int width;
    private int height;
    private double scaleX;
    private double scaleY;

    public PreviewImageFieldsBuilder()
    {
        width = DEFAULT_WIDTH;
        height = DEFAULT_WIDTH;
        scaleX = DEFAULT_SCALE_X;
        scaleY = DEFAULT_SCALE_Y;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setImage(RenderedImage image) 
    {
        this.image = image;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public void setHeight(int height) 
    {
        this.height = height;
    }

    public void setScaleX(double scaleX) 
    {
        this.scaleX = scaleX;
    }

    public void setScaleY(double scaleY) 
    {
        this.scaleY = scaleY;
    }

    public PreviewImage build() 
    {
        // Each call builds a new PreviewImage from the current values, so one builder can produce
        // several images; id and image are null if never set.
        return new PreviewImage(id, image, width, height, scaleX, scaleY);
    }
}
