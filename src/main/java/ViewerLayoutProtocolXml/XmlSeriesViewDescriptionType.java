/*
 * JAXB binding for the display settings of one view. These are an image grid layout, a window
 * level, several modes held as free-form strings, display toggles, and the pan, zoom and rotation
 * of the image. Field access makes the fields the XML content. Object fields are null, and the
 * others false or 0, when a document leaves them out.
 */
package ViewerLayoutProtocolXml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * How the series of a grid cell is shown.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "seriesViewDescriptionType")
public class XmlSeriesViewDescriptionType
{
    /**
     * Reuses the grid layout type, so the images within a view are described by rows, columns and
     * the compact flag, like the series grid.
     */
    protected XmlGridLayoutType imageLayout;
    protected XmlWindowLevelType windowLevel;
    /**
     * The modes are plain strings, so any text unmarshals here; checking them is left to whatever
     * reads them.
     */
    protected String colourmapMode;
    protected String dragInterpolation;
    protected String initialCursorLocation;
    protected String referenceLineMode;
    /**
     * referenceLinesEnabled and referenceLineMode are separate fields, and nothing here ties one
     * to the other.
     */
    protected boolean referenceLinesEnabled;
    protected boolean show3DCursor;
    protected boolean showOrientation;
    protected boolean showOverlay;
    protected boolean flipHorizontal;
    protected boolean flipVertical;
    /**
     * Pan, zoom and rotation are plain doubles with no unit or range enforced here, and each is 0
     * when the document leaves it out.
     */
    protected double panX;
    protected double panY;
    protected double relativeZoomFactor;
    protected double rotationAngle;

    public XmlGridLayoutType getImageLayout()
    {
        return imageLayout;
    }

    public void setImageLayout(XmlGridLayoutType value)
    {
        this.imageLayout = value;
    }

    public XmlWindowLevelType getWindowLevel()
    {
        return windowLevel;
    }

    public void setWindowLevel(XmlWindowLevelType value)
    {
        this.windowLevel = value;
    }

    public String getColourmapMode()
    {
        return colourmapMode;
    }

    public void setColourmapMode(String value)
    {
        this.colourmapMode = value;
    }

    public String getDragInterpolation()
    {
        return dragInterpolation;
    }

    public void setDragInterpolation(String value)
    {
        this.dragInterpolation = value;
    }

    public String getInitialCursorLocation()
    {
        return initialCursorLocation;
    }

    public void setInitialCursorLocation(String value)
    {
        this.initialCursorLocation = value;
    }

    public String getReferenceLineMode()
    {
        return referenceLineMode;
    }

    public void setReferenceLineMode(String value)
    {
        this.referenceLineMode = value;
    }

    public boolean isReferenceLinesEnabled()
    {
        return referenceLinesEnabled;
    }

    public void setReferenceLinesEnabled(boolean value)
    {
        this.referenceLinesEnabled = value;
    }

    public boolean isShow3DCursor()
    {
        return show3DCursor;
    }

    public void setShow3DCursor(boolean value)
    {
        this.show3DCursor = value;
    }

    public boolean isShowOrientation()
    {
        return showOrientation;
    }

    public void setShowOrientation(boolean value)
    {
        this.showOrientation = value;
    }

    public boolean isShowOverlay()
    {
        return showOverlay;
    }

    public void setShowOverlay(boolean value)
    {
        this.showOverlay = value;
    }

    public boolean isFlipHorizontal()
    {
        return flipHorizontal;
    }

    public void setFlipHorizontal(boolean value)
    {
        this.flipHorizontal = value;
    }

    public boolean isFlipVertical()
    {
        return flipVertical;
    }

    public void setFlipVertical(boolean value)
    {
        this.flipVertical = value;
    }

    public double getPanX()
    {
        return panX;
    }

    public void setPanX(double value)
    {
        this.panX = value;
    }

    public double getPanY()
    {
        return panY;
    }

    public void setPanY(double value)
    {
        this.panY = value;
    }

    public double getRelativeZoomFactor()
    {
        return relativeZoomFactor;
    }

    public void setRelativeZoomFactor(double value)
    {
        this.relativeZoomFactor = value;
    }

    public double getRotationAngle()
    {
        return rotationAngle;
    }

    public void setRotationAngle(double value)
    {
        this.rotationAngle = value;
    }
}
