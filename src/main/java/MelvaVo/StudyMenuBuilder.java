/*
 * Turns study series into menu entries for a viewing frame. Each image of a series that passes the
 * header filter becomes a DISPLAY-DATASET item labelled with the series number, modality and
 * description. Each item's icon shows whether its dataset is on screen in the frame's viewing area
 * and, when the session tracks it, whether it was fully viewed. The add methods report whether any
 * entry's dataset is currently displayed. Static helpers build icons from a status icon, colour
 * swatches and overlays.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Handler.DisplayDatasetHandler;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageDatasets;
import Viewer.StudyInfo.ImageGeometry;
import Viewer.StudyInfo.Series;

import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.tools.lib.PredicateUtils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.apache.commons.collections.Predicate;

public abstract class StudyMenuBuilder implements MenuProvider {
    /**
     * Upper limit on the side of the colour square that addColorSwatch draws.
     */
    protected static final int MAX_ICON_HEIGHT = 10;
    private static final int ICON_GAP = 5;

    /**
     * Checked against each series header; series it rejects get no items. The constructor without
     * arguments accepts every series.
     */
    private Predicate filter;

    protected StudyMenuBuilder(Predicate filter) {
        this.filter = filter;
    }

    protected StudyMenuBuilder() {
        this(PredicateUtils.TRUE);
    }

    /**
     * The call comes before the || so that each series is added even after one has already
     * returned true; the result is true if any series had a displayed dataset.
     */
    protected boolean addStudyItems(ViewingFrame vFrame, JMenu parentMenu, Collection series) {
        boolean itemAdded = false;
        for (Iterator itr = series.iterator(); itr.hasNext();) {
            itemAdded = addSeriesItems(vFrame, parentMenu, (Series) itr.next()) || itemAdded;
        }
        return itemAdded;
    }

    /**
     * Adds one item for each entry of the image map. The result says only whether one of them is
     * on screen, not whether any items were added.
     */
    private boolean addSeriesItems(ViewingFrame vFrame, JMenu parentMenu, Series series) {
        boolean itemAdded = false;

        ImmutableMap images = series.getImageMap();
        Set entrySet = images.entrySet();
        for (Iterator itr = entrySet.iterator(); itr.hasNext();) {
            Map.Entry entry = (Map.Entry) itr.next();
            PersistentImageId id = (PersistentImageId) entry.getKey();
            ImageGeometry geo = (ImageGeometry) entry.getValue();
            SeriesHeader header = series.getHeader();
            // The header is the same for every entry, so a rejected series skips all of its
            // images.
            if (!filter.evaluate(header)) {
                continue;
            }
            String displayString = buildItemLabel(series, images.size(), geo.getRows());
            boolean showStatusIcon = vFrame.getViewerSession().isViewedStatusEnabled();
            boolean wasViewed = false;
            boolean isDisplayed = false;

            ImageDataset ids = null;
            // Entries with NOT_USED skip the dataset lookup, so they stay marked as neither
            // displayed nor viewed.
            if (id != PersistentImageId.NOT_USED) {
                ids = ImageDatasets.findDataset(series, id);
            }

            if (ids != null) {
                if (showStatusIcon) {
                    wasViewed = ids.isViewedComplete();
                }
                isDisplayed = isDisplayable(vFrame, ids);
                itemAdded = isDisplayed || itemAdded;
            }
            ImageIcon statusIcon = buildStatusIcon(showStatusIcon, isDisplayed, wasViewed);
            // Entries with NOT_USED pass the geometry's row count as the slice index; other
            // entries pass -1 together with their id.
            int sliceIndex = id == PersistentImageId.NOT_USED ? geo.getRows() : -1;
            DisplayDatasetHandler action = new DisplayDatasetHandler(vFrame, series.getSeriesInstanceUid(), sliceIndex, id);
            JMenuItem seriesItem = new ScalableMenuItem("DISPLAY-DATASET", displayString, statusIcon, 0, action);
            parentMenu.add(seriesItem);
        }
        return itemAdded;
    }

    /**
     * Only series with more than one image get a suffix of rowIndex + 1. For example, series 3
     * with four images, rowIndex 1, modality CT and description Chest gives #3-2 : CT : Chest, and
     * with one image it gives #3 : CT : Chest.
     */
    public static String buildItemLabel(Series series, int seriesCount, int rowIndex) {
        String imageNumber = "";
        if (seriesCount > 1) {
            imageNumber = "-" + (rowIndex + 1);
        }

        String seriesNumberStr = "#" + series.getSeriesNumber();
        seriesNumberStr += (imageNumber);
        StringBuffer displayName = new StringBuffer();
        displayName.append(seriesNumberStr).append(" : ")
                .append(series.getHeader().getSeriesModality()).append(" : ")
                .append(series.getSeriesDescription());
        return displayName.toString();
    }

    /**
     * A missing viewing area, an empty dataset or an animated dataset counts as not displayed; in
     * every other case the viewing area decides.
     */
    private boolean isDisplayable(ViewingFrame vFrame, ImageDataset ids) {
        ViewingArea vArea = vFrame.getViewingArea();
        if (vArea == null) return false;
        if (ids.isEmpty() || ids.isAnimated()) {
            return false;
        } else {
            return vArea.containsDataset(ids);
        }
    }

    /**
     * An entry that is not displayed gets the blank 16 icon, and a displayed one gets the eye.
     * When viewed status is shown and the dataset was viewed, a displayed entry gets the eye drawn
     * over the viewed icon, and an undisplayed one gets the small viewed icon.
     */
    protected ImageIcon buildStatusIcon(boolean showStatusIcon, boolean isDisplayed, boolean wasViewed) {
        ImageIcon icon = null;
        ImageIcon viewedIcon = Icons.getIcon("viewed.png");
        ImageIcon viewedIcon_small = Icons.getIcon("viewed_small.png");
        ImageIcon onScreenIcon = Icons.getIcon("on-screen-eye.png");
        ImageIcon noIcon = Icons.getIcon("null-16.png");
        if (!isDisplayed) {
            icon = noIcon;
        } else {
            icon = onScreenIcon;
        }
        if (wasViewed && showStatusIcon) {
            if (isDisplayed) {
                icon = overlayIcons(viewedIcon, onScreenIcon);
            } else {
                icon = viewedIcon_small;
            }
        }
        return icon;
    }


    protected ImageIcon buildColoredStatusIcon(boolean showStatusIcon,
            boolean isDisplayed,
            boolean wasViewed,
            Color color) {

        ImageIcon statusIcon = buildStatusIcon(showStatusIcon, isDisplayed, wasViewed);
        return addColorSwatch(statusIcon, color);
    }

    /**
     * The square's side is the icon height capped at MAX_ICON_HEIGHT. It sits ICON_GAP to the
     * right of the icon and is centred vertically, so a 16x16 icon gives a 31x16 image with a
     * 10x10 square at 21,3.
     */
    protected static ImageIcon addColorSwatch(ImageIcon status, Color color) {
        int iconWidth = Math.min(MAX_ICON_HEIGHT, status.getIconHeight());
        BufferedImage bimg = new BufferedImage(status.getIconWidth() + ICON_GAP + iconWidth,
                status.getIconHeight(),
                BufferedImage.TYPE_4BYTE_ABGR);
        Graphics g = bimg.getGraphics();

        g.setColor(new Color(0, 0, 0, 0));
        g.fillRect(0, 0, bimg.getWidth(), bimg.getHeight());
        g.drawImage(status.getImage(), 0, 0, null);
        g.setColor(color);
        g.fillRect(status.getIconWidth() + ICON_GAP,
                (status.getIconHeight() - iconWidth) / 2,
                iconWidth,
                iconWidth);
        return new ImageIcon(bimg);
    }

    /**
     * Fills the whole width by height area with the single given colour.
     */
    protected static ImageIcon createColorIcon(int width, int height, Color color) {
        BufferedImage bimg = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
        Graphics g = bimg.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        return new ImageIcon(bimg);
    }

    /**
     * Places the second icon ICON_GAP to the right of the first. The height follows the first
     * icon, so a taller second icon is cut off; for example, widths 16 plus 5 plus 12 give 33.
     */
    protected static ImageIcon combineIcons(ImageIcon statusIcon, ImageIcon imageColorIcon) {
        BufferedImage bimg = new BufferedImage(statusIcon.getIconWidth() + ICON_GAP + imageColorIcon.getIconWidth(),
                statusIcon.getIconHeight(),
                BufferedImage.TYPE_4BYTE_ABGR);
        Graphics g = bimg.getGraphics();

        g.setColor(new Color(0, 0, 0, 0));
        g.fillRect(0, 0, bimg.getWidth(), bimg.getHeight());
        g.drawImage(statusIcon.getImage(), 0, 0, null);
        g.drawImage(imageColorIcon.getImage(), statusIcon.getIconWidth() + ICON_GAP, 0, null);
        return new ImageIcon(bimg);
    }

    /**
     * The first icon is drawn first and the second over it, so the second ends up on top. The
     * canvas takes the first icon's size, and any part of the second that falls outside it is
     * clipped.
     */
    protected static ImageIcon overlayIcons(ImageIcon statusIcon, ImageIcon overlayIcon) {
        Image top = statusIcon.getImage();
        Image bottom = overlayIcon.getImage();
        final BufferedImage combined
                = new BufferedImage(statusIcon.getIconWidth(),
                                    statusIcon.getIconHeight(),
                                    BufferedImage.TYPE_4BYTE_ABGR);
        Graphics g = combined.getGraphics();
        g.drawImage(top, 0, 0, null);
        g.drawImage(bottom, 0, 0, null);
        return new ImageIcon(combined);
    }
}
