/*
 * A map-backed model of the status bar's state: progress, error state, pixel value, message text
 * and the icons for the three mouse buttons. The default constructor gives each of the ten
 * properties a starting value. The copy constructor reads all ten from another model, and
 * getProperties reports the same fixed list.
 */
package Viewer.Gui.Statusbar;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;

import java.util.Collection;

import javax.swing.Icon;

public class MainFrameStatusModel extends MapDataModel
{
    /**
     * The error state the status bar shows: none so far, unread errors, errors the user has read,
     * or errors the user has cleared.
     */
    public enum ErrorType
    {
        NO_ERRORS,
        UNREAD_ERRORS,
        READ_ERRORS,
        CLEARED_ERRORS;
    }

    /**
     * Each key pairs a value type with a name, which is how values are stored and read in the map.
     */
    public static final ModelProperty IndeterminateProgress =
            new ModelProperty(Boolean.class, "IndeterminateProgress", null);
    public static final ModelProperty ProgressValue = new ModelProperty(Integer.class, "ProgressValue", null);
    public static final ModelProperty ProgressText = new ModelProperty(String.class, "ProgressText", null);
    public static final ModelProperty ProgressToolTipText = new ModelProperty(String.class, "ProgressToolTipText", null);
    public static final ModelProperty Error = new ModelProperty(ErrorType.class, "Error", null);
    public static final ModelProperty PixelValue = new ModelProperty(String.class, "PixelValue", null);
    public static final ModelProperty StatusMessage = new ModelProperty(String.class, "StatusMessage", null);
    public static final ModelProperty LeftMouseIcon = new ModelProperty(Icon.class, "LeftMouseIcon", null);
    public static final ModelProperty MiddleMouseIcon = new ModelProperty(Icon.class, "MiddleMouseIcon", null);
    public static final ModelProperty RightMouseIcon = new ModelProperty(Icon.class, "RightMouseIcon", null);

    /**
     * A property added to the class must also be added here and in both constructors. Otherwise it
     * is neither reported by getProperties nor copied.
     */
    private static final ImmutableList<ModelProperty> PROPERTIES = ImmutableList.of(IndeterminateProgress,
            ProgressValue, ProgressText, ProgressToolTipText, Error, PixelValue, StatusMessage, LeftMouseIcon,
            MiddleMouseIcon, RightMouseIcon);

    /**
     * The starting state is no progress running, value 0, empty texts, NO_ERRORS and no mouse
     * icons.
     */
    public MainFrameStatusModel()
    {
        setProperty(IndeterminateProgress, false);
        setProperty(ProgressValue, 0);
        setProperty(ProgressText, "");
        setProperty(ProgressToolTipText, "");
        setProperty(Error, ErrorType.NO_ERRORS);
        setProperty(PixelValue, "");
        setProperty(StatusMessage, "");
        setProperty(LeftMouseIcon, null);
        setProperty(MiddleMouseIcon, null);
        setProperty(RightMouseIcon, null);
    }

    public MainFrameStatusModel(MainFrameStatusModel source)
    {
        // The default constructor is not called, so no defaults are set here; each value comes
        // straight from the source model.
        super();
        this.setProperty(IndeterminateProgress, source.getProperty(IndeterminateProgress));
        this.setProperty(ProgressValue, source.getProperty(ProgressValue));
        this.setProperty(ProgressText, source.getProperty(ProgressText));
        this.setProperty(ProgressToolTipText, source.getProperty(ProgressToolTipText));
        this.setProperty(Error, source.getProperty(Error));
        this.setProperty(PixelValue, source.getProperty(PixelValue));
        this.setProperty(StatusMessage, source.getProperty(StatusMessage));
        this.setProperty(LeftMouseIcon, source.getProperty(LeftMouseIcon));
        this.setProperty(MiddleMouseIcon, source.getProperty(MiddleMouseIcon));
        this.setProperty(RightMouseIcon, source.getProperty(RightMouseIcon));
    }

    @Override
    public Collection getProperties()
    {
        // Every instance returns the same shared immutable list.
        return PROPERTIES;
    }
}
