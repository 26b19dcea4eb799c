/*
 * Paints one view cell of a layout protocol preview: an optional dark background for prior or
 * most-recent views, translucent grid lines for the image grid, and then either the image from the
 * IconFactory or the view's label text. The IconFactory decides the outcome: a null wrapper means
 * the label is drawn, while a wrapper with a null image draws nothing further. paintLabel is
 * public and static so other renderers can draw text the same way; it shrinks the font first to
 * fit the height and then to fit the longest word. The image anchor also places the overlay on the
 * opposite bottom corner.
 */
package com.syrobex.viewer.layout.protocol.ui;

import GuiUtilities.Image.RenderingUtilities;

import MelvaVo.ChronologyTags;

import Viewer.Layout.GridSize;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.viewer.layout.protocol.DefaultViewDescription;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.ui.IconFactory.ImageIconWrapper;
import com.syrobex.viewer.layout.protocol.ui.IconFactory.ImageIconWrapper.ImageAnchor;
import com.syrobex.viewer.layout.protocol.ui.OverlayRenderingUtilities.OverlayLocation;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTextPane;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class DefaultViewRenderer
    implements ViewRenderer
{
    /**
     * Pixel gap between the top-corner overlay icon and the top and side edges of the view.
     */
    private static final int TOP_LEFT_OVERLAY_OFFSET = 2;
    /**
     * Shared by the full prior fill and the most-recent triangle, so both marks use the same
     * shade.
     */
    private static final Color PRIOR_BACKGROUND_COLOR = new Color(48, 48, 48);
    /**
     * Alpha 80 of 255 keeps the grid lines faint over the image or label.
     */
    private static final Color IMAGE_GRID_COLOR = new Color(128, 128, 128, 80);
    private static final Color LABEL_COLOR = Color.WHITE;

    /**
     * Chooses, per description, between an image and the text label, and supplies the anchor used
     * for overlay placement.
     */
    private final IconFactory mIconFactory;

    public DefaultViewRenderer(final IconFactory iconFactory)
    {
        mIconFactory = iconFactory;
    }

    @Override
    public void render(final Graphics2D g, final int viewWidth, final int viewHeight, final ViewDescription description, final ScaleFactor scale)
    {
        // Prior wins over most recent; at most one background is painted, and other views keep
        // whatever is already under them.
        if (DefaultViewDescription.isPrior(description)) {
            paintPriorBackground(g, viewWidth, viewHeight);
        }
        else if (isMostRecent(description)) {
            paintMostRecentBackground(g, viewWidth, viewHeight);
        }
        paintImageGrid(g, description.getImageGrid().getGridSize(), viewWidth, viewHeight);

        final ImageIconWrapper icon = mIconFactory.getViewDescriptionIcon(description);

        // A wrapper whose image is null paints nothing here; only a null wrapper falls back to the
        // label.
        if (icon != null) {
            if (icon.getImageIcon() != null) {
                paintImage(icon, g, viewWidth, viewHeight);
            }
        }
        else {
            paintLabel(g, viewWidth, viewHeight, description, scale);
        }
    }

    @Override
    public OverlayLocation getOverlayLocation(final ViewDescription description)
    {
        final ImageAnchor anchor = mIconFactory.getViewDescriptionAnchor(description);

        // Overlays go to the corner away from the image: a LEFT anchor gives SOUTH_EAST, a RIGHT
        // anchor gives SOUTH_WEST, and a null anchor falls through to SOUTH_EAST.
        if (anchor == ImageAnchor.LEFT) {
            return OverlayLocation.SOUTH_EAST;
        }
        else if (anchor == ImageAnchor.RIGHT) {
            return OverlayLocation.SOUTH_WEST;
        }

        return OverlayLocation.SOUTH_EAST;
    }

    private static void paintPriorBackground(final Graphics g, final int viewWidth, final int viewHeight)
    {
        // Works on a copy so the fill colour does not stay set on the caller's graphics.
        final Graphics2D g2d = (Graphics2D)g.create();
        g2d.setColor(PRIOR_BACKGROUND_COLOR);
        g2d.fillRect(0, 0, viewWidth, viewHeight);
        g2d.dispose();
    }

    private static void paintMostRecentBackground(final Graphics g, final int viewWidth, final int viewHeight)
    {
        // Vertices (0,h), (w,h) and (w,0) cover the half below the diagonal from the bottom-left
        // to the top-right corner.
        final Polygon triangle = new Polygon(new int[]{0, viewWidth, viewWidth}, new int[]{viewHeight, 0, viewHeight}, 3);

        final Graphics2D g2d = (Graphics2D)g.create();
        // Antialiasing smooths the diagonal edge of the triangle.
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setColor(PRIOR_BACKGROUND_COLOR);
        g2d.fill(triangle);
        g2d.dispose();
    }

    private static void paintImage(final ImageIconWrapper icon, final Graphics g, final int viewWidth, final int viewHeight)
    {
        final Graphics2D g2d = (Graphics2D)g.create();

        int h = viewHeight;
        int w = viewWidth;
        // The aspect ratio is width over height. A zero icon height gives an infinite or NaN
        // ratio.
        final double ar = (double)icon.getImageIcon().getIconWidth() / icon.getImageIcon().getIconHeight();

        // Fits the image inside the view while keeping its ratio. For a 200x100 view and a 2:1
        // icon, w = 100*2 = 200 and h = 200/2 = 100. For a 300x100 view, w = 200 and h = 150,
        // which is clamped to 100, giving 200x100.
        w = (int)(h * ar);
        if (w > viewWidth) {
            w = viewWidth;
        }
        h = (int)(viewWidth / ar);
        if (h > viewHeight) {
            h = viewHeight;
        }

        final int x = computeX(w, icon.getImageAnchor(), viewWidth);
        // The image is centred vertically. Horizontally it sits flush left or right, as computeX
        // decides.
        final int y = (viewHeight - h)/2;

        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g2d.drawImage(icon.getImageIcon().getImage(), x, y, w, h, null);

        if (icon.getTopOppositeAnchorImageIcon() != null) {
            // The overlay is drawn on the same copy before it is disposed, so it inherits the
            // bilinear hint.
            paintTopOppositeAnchorOverlay(icon, g2d, viewWidth, viewHeight);
        }
        g2d.dispose();
    }

    private static void paintTopOppositeAnchorOverlay(final ImageIconWrapper icon, final Graphics2D g2d, final int viewWidth, final int viewHeight)
    {
        final ImageIcon topOppositeAnchorImageIcon = icon.getTopOppositeAnchorImageIcon();

        // Scales the icon to fit within a quarter of the view in both directions. For a 200x100
        // view and a 32x32 icon, min(200/128, 100/128) = 0.78125, which gives 25x25.
        final double scaleFactor = Math.min(
                (double) viewWidth / (4 * topOppositeAnchorImageIcon.getIconWidth()),
                (double) viewHeight / (4 * topOppositeAnchorImageIcon.getIconHeight())
        );

        // Places the overlay in the top corner away from the anchor. With the example above and a
        // non-RIGHT anchor, x = 200 - 2 - 25 = 173.
        final int dstX = icon.getImageAnchor() == ImageAnchor.RIGHT ?
                TOP_LEFT_OVERLAY_OFFSET :
                viewWidth - TOP_LEFT_OVERLAY_OFFSET - ((int) (scaleFactor * topOppositeAnchorImageIcon.getIconWidth()));
        g2d.drawImage(
                topOppositeAnchorImageIcon.getImage(),
                dstX,
                TOP_LEFT_OVERLAY_OFFSET,
                (int) (scaleFactor * topOppositeAnchorImageIcon.getIconWidth()),
                (int) (scaleFactor * topOppositeAnchorImageIcon.getIconHeight()),
                null
        );
    }

    /**
     * Renders the label through an off-screen JTextPane, which handles wrapping and centring. The
     * label must be non-null, because indexOf is called on it.
     */
    public static void paintLabel(
            final Graphics2D graphics,
            final int viewWidth,
            final int viewHeight,
            final ViewDescription description,
            final ScaleFactor scale)
    {
        // The font never shrinks below this scaled floor, even if the text then overflows.
        int minFontSize = scale.scale(9);

        int margin = scale.scale(4);

        final String text = description.getLabel();

        final JTextPane textPane = new JTextPane();
        textPane.setSize(viewWidth, viewHeight);
        textPane.setBorder(BorderFactory.createEmptyBorder(margin, margin, margin, margin));
        textPane.setText(text);
        textPane.setForeground(LABEL_COLOR);
        textPane.setEditable(false);
        textPane.setOpaque(false);

        final MutableAttributeSet attributes = textPane.getInputAttributes();
        StyleConstants.setAlignment(attributes, StyleConstants.ALIGN_CENTER);

        StyleConstants.setBold(attributes, false);

        final StyledDocument document = textPane.getStyledDocument();

        final SimpleAttributeSet boldAttributes = new SimpleAttributeSet();

        StyleConstants.setBold(boldAttributes, true);

        // Only the first line, up to the first newline, is bold. With no newline, the whole text
        // is bold.
        int end = text.indexOf('\n');
        if (end < 0) {
            end = text.length();
        }

        document.setCharacterAttributes(0, end, boldAttributes, false);

        // Starts at the scaled default button font size and only ever shrinks from there.
        int fontSize = scale.scale(new JButton().getFont().getSize());

        StyleConstants.setFontSize(attributes, fontSize);

        document.setParagraphAttributes(0, document.getLength() - 1, attributes, false);

        boolean fits;

        // Steps the font down one point at a time until the preferred height fits the view or the
        // floor is reached.
        do {
            textPane.revalidate();
            fits = textPane.getPreferredSize().height <= viewHeight;

            if (!fits) {
                StyleConstants.setFontSize(attributes, --fontSize);
                document.setParagraphAttributes(0, document.getLength() - 1, attributes, false);
            }
        } while (!fits && (fontSize > minFontSize));

        // Entered only when the height check passed above the floor. If the floor was hit, the
        // word-width pass is skipped.
        if (fontSize > minFontSize) {
            final FontRenderContext fontRenderContext = graphics.getFontRenderContext();
            final int availableWidth = viewWidth - (2 * margin);
            // Splits on single whitespace characters, so consecutive spaces yield empty words;
            // these measure zero and always fit.
            final String[] words = text.split("\\s");

            final boolean[] wordFitFlags = new boolean[words.length];
            boolean minimumSizeReached;

            // Shrink the font until every single word fits on a line
            do {
                final Font boldFont = document.getFont(attributes).deriveFont(Font.BOLD);
                // Measures each word in bold, as the widest case. At the first word that does not
                // fit, the loop shrinks the font by one point and starts over. Words that already
                // fit are flagged and are not measured again at the smaller sizes.
                for (int i = 0; i < words.length; i++) {
                    if (!wordFitFlags[i]) {
                        final double wordWidth = boldFont.getStringBounds(words[i], fontRenderContext).getWidth();
                        if (fits = (wordFitFlags[i] = (wordWidth < availableWidth))) {
                            continue;
                        }
                        StyleConstants.setFontSize(attributes, --fontSize);
                        document.getFont(attributes);
                        break;
                    }
                }
                minimumSizeReached = (fits || (fontSize <= minFontSize));
            } while (!minimumSizeReached);
            // Applies the final size found by the word pass to the document.
            document.setParagraphAttributes(0, document.getLength() - 1, attributes, false);
        }

        RenderingUtilities.setDoubleBuffered(textPane, false);

        RenderingUtilities.renderOffScreen(graphics, textPane, viewWidth, viewHeight);
    }

    /**
     * Unlike the background painters, this draws on the caller's Graphics2D directly, so the grid
     * colour and the interpolation hint stay set on it afterwards.
     */
    private static void paintImageGrid(final Graphics2D g2d, final GridSize gridSize, final int viewWidth, final int viewHeight)
    {
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g2d.setPaint(IMAGE_GRID_COLOR);
        final int gridColumns = gridSize.getColumns();
        final int gridRows = gridSize.getRows();

        // Integer division puts the remainder in the last cell. At width 100 with 3 columns, lines
        // fall at x = 33 and 66. Zero columns or rows throws ArithmeticException.
        final int gridColumnWidth = viewWidth / gridColumns;
        // Starting at 1 draws only the inner lines, so n columns give n - 1 lines.
        for (int i = 1; i < gridColumns; i++) {
            g2d.drawLine(gridColumnWidth * i, 0, gridColumnWidth * i, viewHeight);
        }
        final int gridRowHeight = viewHeight / gridRows;
        for (int i = 1; i < gridRows; i++) {
            g2d.drawLine(0, gridRowHeight * i, viewWidth, gridRowHeight * i);
        }
    }

    private static int computeX(final int w, final ImageAnchor anchor, final int viewWidth)
    {
        // Only RIGHT aligns the image to the right edge; LEFT and null both give x = 0.
        if (anchor != null && anchor.equals(ImageAnchor.RIGHT)) {
            return viewWidth - w;
        }
        return 0;
    }

    private static boolean isMostRecent(final ViewDescription description)
    {
        return description.getChronologyTag() == ChronologyTags.MOST_RECENT;
    }
}
