/*
 * Immutable pair of a status text and an optional icon. toString returns the text alone, so
 * components that render values by toString show only the status.
 */
package GuiUtilities.Util;

import java.awt.Dimension;
import java.awt.Image;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * A status text with the icon shown beside it. The icon may be null.
 */
public class StatusMessage {

  private final String mStatus;
  private final ImageIcon mIcon;

  public StatusMessage(String status) {
    this(status, (ImageIcon) null);
  }

  public StatusMessage(String status, ImageIcon icon) {
    mStatus = status;
    mIcon = icon;
  }

  /**
   * Loads the icon from the class path resource and scales it to the given size. A resource that
   * is not found gives no icon.
   */
  public StatusMessage(String status, String iconPath, Dimension iconSize) {
    this(status, loadIcon(iconPath, iconSize));
  }

  private static ImageIcon loadIcon(String iconPath, Dimension iconSize) {
    // Class.getResource resolves the path against this class's package unless it starts with a
    // slash.
    URL url = StatusMessage.class.getResource(iconPath);
    if (url == null) {
      return null;
    }
    Image image = new ImageIcon(url).getImage();
    // getScaledInstance returns an image of exactly iconSize, so the aspect ratio is not kept.
    return new ImageIcon(image.getScaledInstance(iconSize.width, iconSize.height, Image.SCALE_SMOOTH));
  }

  public String getStatus() {
    return mStatus;
  }

  public ImageIcon getIcon() {
    return mIcon;
  }

  @Override
  public String toString() {
    return mStatus;
  }
}
