package GuiUtilities.Icon;

import java.awt.Dimension;
import java.util.HashMap;

import javax.swing.ImageIcon;

/**
 * The purpose of this class is to cache icon images for optimal space usage.
 *
 */
public class IconCache
{
    // Maps a resource name to a specific sized icon.
    private HashMap<IconHashKey, ImageIcon> mIconHashMap = new HashMap<IconHashKey, ImageIcon>();
    /**
     * Native width and height per resource, filled only by addNativeImageSize. The one-argument
     * getImageIcon uses it to rebuild the key of the native-sized entry.
     */
    private HashMap<String, Dimension> mIconFileNameToSize = new HashMap<String, Dimension>();

    /*
     * Returns an icon from the file specified in parameter. If the given name has already been used before, this method
     * will return the native sized image.
     */
    public ImageIcon getImageIcon(String in_iconResourceName)
    {
        ImageIcon newIcon = null;
        // A name is known here only after it was loaded at native size. Requests that only ever
        // produced scaled icons still load from the resource below.
        if(mIconFileNameToSize.containsKey(in_iconResourceName))
        {
            Dimension dim = mIconFileNameToSize.get(in_iconResourceName);
            IconHashKey hashKey = new IconHashKey(in_iconResourceName, dim.width, dim.height);
            newIcon = mIconHashMap.get(hashKey);
        }
        else
        {
            // The native icon goes into both maps, so later calls with this name return this same
            // instance.
            newIcon = new ImageIcon(getClass().getResource(in_iconResourceName));
            addNativeImageSize(in_iconResourceName, newIcon);
        }
        return newIcon;
    }

    /**
     * Returns an icon represented by the given resource name and the requested size. If the given icon was already resized
     * to the requested size, the cached icon is returned. Otherwise, a new scaled icon is created and cached.
     */
    public ImageIcon getImageIcon(String in_iconResourceName, int in_iconWidth, int in_iconHeight)
    {
        IconHashKey hashKey = new IconHashKey(in_iconResourceName, in_iconWidth, in_iconHeight);
        ImageIcon newIcon = mIconHashMap.get(hashKey);

        // If the icon is already cached at the requested width and height we return it.
        if(newIcon != null)
        {
            return newIcon;
        }

        // Try to load the icon from the resource name.
        newIcon = new ImageIcon(getClass().getResource(in_iconResourceName));
        // When the requested size equals the native size, the icon is stored as the native entry,
        // so the one-argument overload also finds it.
        if(in_iconWidth == newIcon.getIconWidth() && in_iconHeight == newIcon.getIconHeight())
        {
            addNativeImageSize(in_iconResourceName, newIcon);
        }
        else
        {
            // Scale the icon and cache it.
            newIcon = new ImageIcon(ScaledImageIcon.scaleImageQuality(newIcon.getImage(), in_iconWidth, in_iconHeight));
            // Scaled icons are stored only under their size key. They never enter
            // mIconFileNameToSize.
            mIconHashMap.put(hashKey, newIcon);
        }
        
        // Set the description of the icon to its cache key.
        newIcon.setDescription(hashKey.toString());

        return newIcon;
    }

    /*
     * Will add to the icon cache and knowledge the given image name and image icon at native size.
     */
    private void addNativeImageSize(String in_iconResourceName, ImageIcon in_newIcon)
    {
        mIconFileNameToSize.put(in_iconResourceName, new Dimension(in_newIcon.getIconWidth(), in_newIcon.getIconHeight()));
        IconHashKey hashKey = new IconHashKey(in_iconResourceName, in_newIcon.getIconWidth(), in_newIcon.getIconHeight());
        mIconHashMap.put(hashKey, in_newIcon);
    }

    /**
     * This class represents the hash key used to get and cache rescaled images.
     * The hash key is composed of the file name and the scale of the image.
     */
    static class IconHashKey 
    {
        private final String mIconName;
        private final int    mXSize;
        private final int    mYSize;
        
        public IconHashKey(String in_iconName, int in_xSize, int in_ySize)
        {
            this.mIconName = in_iconName;
            this.mXSize = in_xSize;
            this.mYSize = in_ySize;
        }
        
        @Override
        public String toString()
        {
            // Used as the icon description, e.g. "name_16x16".
            return mIconName + "_" + mXSize + "x" +  mYSize;        
        }
            
        @Override
        public int hashCode()
        {
            // The height is rotated by 16 bits before mixing, so swapped sizes such as 16x32 and
            // 32x16 usually hash differently. For example, a height of 32 contributes 32 << 16 =
            // 2097152.
            return mIconName.hashCode() ^ mXSize ^ (mYSize << 16 | mYSize >>> 16);
        }
        
        @Override
        public boolean equals(Object in_obj)
        {
            if(!(in_obj instanceof IconHashKey))
            {
                return false;
            }
            IconHashKey b = (IconHashKey) in_obj;
            // All three fields count, matching hashCode. A null name fails in both methods.
            return mIconName.equals(b.mIconName) && mXSize == b.mXSize && mYSize == b.mYSize;
        }      
    }
}
