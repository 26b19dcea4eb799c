/*
 * Paints the text and icon decorations over one thumbnail cell, and a wrapped message for cells
 * that have no thumbnail. paintThumbnail builds four empty corner groups from the cell rectangle
 * and gathers indicator lines: mammography view, image count, slice thickness and label. Every
 * line carries the lower-left row hint, and OverlayLayoutUtil places and draws both. After the
 * text it draws a small status square at the top-left and icons at the top-right. Fonts come from
 * ViewPortFontScaler and the thumbnail settings, while margins and icon sizes are fractions of the
 * cell's width or height.
 */
package com.syrobex.viewer.thumbnails;

import GuiUtilities.Icon.IconCache;

import StringUtilities.PrintfFormat;

import Viewer.Imaging.SliceDisplay.OverlayGroup;
import Viewer.Imaging.SliceDisplay.OverlayLayoutUtil;
import Viewer.Imaging.SliceDisplay.OverlayOrigin;
import Viewer.Imaging.SliceDisplay.RenderableOverlay.IndicatorDescriptor;
import Viewer.Imaging.SliceDisplay.RenderableOverlay.SquareFrameOverlay;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.datamodels.dicom.mammography.MammographyViewUtils;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.rendering.ViewPortFontScaler;
import com.syrobex.viewer.thumbnails.provider.PagingSettings;
import com.syrobex.viewer.thumbnails.provider.Thumbnail;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptor;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptor.ThumbnailType;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Set;

import static Viewer.Imaging.SliceDisplay.RenderableOverlay.OverlayHint.OVERLAY_ROW_LOWER_LEFT;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.BTO;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.GEN;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.UNKNOWN;
import static com.syrobex.lib.dicomtools.Modality.CT;
import static com.syrobex.lib.dicomtools.Modality.MR;
import static com.syrobex.lib.dicomtools.Modality.PR;

/**
 * Holds only the settings; the icon cache is static and shared by every instance.
 */
public class ThumbnailOverlayRenderer implements ThumbnailPainter {

    /**
     * Relative text sizes given to each IndicatorDescriptor: the mammography view line uses
     * HEADER_SCALE and every other line uses TEXT_SCALE.
     */
    private static final float TEXT_SCALE = 1.5f;
    private static final float HEADER_SCALE = 2.0f;
    /**
     * Fraction of the font's maximum character height used as the side of the status square.
     */
    private static final double LINE_HEIGHT_FACTOR = 0.7;
    /**
     * Margins never fall below this many pixels; see horizontalMargin and verticalMargin.
     */
    private static final double MIN_MARGIN = 5;
    /**
     * Passed to drawIcon: true insets an icon from the cell's corner by the margins, false draws
     * it flush against the corner.
     */
    private static final boolean ALWAYS_VISIBLE = true;
    private static final boolean NEVER_VISIBLE = false;

    private static final String CINE_ICON_PATH = "/Viewer/Gui/Icons/cineThumbnail.png";
    private static final String KEY_ICON_PATH = "/Viewer/Gui/Icons/key.png";
    private static final String REFORMAT_ICON_PATH = "/Viewer/Gui/Icons/reformat_dataset_icon32.png";

    private static final String BTO_ICON_PATH = "/Viewer/Gui/Icons/mammo/bto_icon24.png";
    private static final String GEN_ICON_PATH = "/Viewer/Gui/Icons/mammo/gen_icon24.png";
    /**
     * Icon side as a fraction of the cell width, truncated to whole pixels: 20% for type icons,
     * 12% for mammography icons.
     */
    private static final double ICON_SIZE_RATIO = .2;
    private static final double MAMMO_ICON_SIZE_RATIO = .12;
    private static final IconCache ICON_CACHE = new IconCache();
    private final ThumbnailSettings settings;

    public ThumbnailOverlayRenderer(final ThumbnailSettings settings) {
        this.settings = checkNotNull(settings);
    }

    @Override
    public void paintThumbnail(final Graphics2D graphics,
                               final Rectangle rectangle,
                               final Thumbnail thumbnail,
                               final String positionLabel) {
        ThumbnailDescriptor descriptor = thumbnail.getDescriptor();
        PagingSettings bitmapInfo = thumbnail.getBitmapInfo();
        // The groups start empty; addRenderables distributes the indicators into them.
        ImmutableList<OverlayGroup> corners = buildCorners(rectangle);

        ImmutableList<IndicatorDescriptor> overlays =
            buildOverlays(descriptor.getModality(), bitmapInfo.getPageSize(), thumbnail.getScale(),
                descriptor.getMammographyView(), positionLabel, descriptor.getLabel());
        OverlayLayoutUtil.addRenderables(corners, overlays);

        // The font must be set before drawGroups and before drawIconBox, which measures
        // graphics.getFont() to size its square.
        Font font = createFont(rectangle.getSize());
        graphics.setFont(font);
        OverlayLayoutUtil.drawGroups(graphics, corners);

        // Presentation-state (PR) thumbnails and disabled settings get no status square; the
        // bitmap info's enabled flag is passed on to drawSquare.
        if (isOverlayAllowed(descriptor.getModality())) {
            drawIconBox(graphics, rectangle, bitmapInfo.isEnabled());
        }
        // Icons are drawn after the text, so they sit on top of it.
        drawTypeIcon(graphics, rectangle, descriptor.getType());
        drawViewIcon(graphics, rectangle, descriptor.getMammographyView());
    }

    private boolean isOverlayAllowed(final Modality modality) {
        return PR != modality && settings.isEnabled();
    }

    @Override
    public void paintPlaceholder(final Graphics2D graphics, final Dimension imageSize, final String placeholder) {
        // The colour set here stays on the graphics for drawWrappedText.
        graphics.setColor(settings.getBackgroundColor());
        final Font font = createFont(imageSize);
        graphics.setFont(font);
        OverlayLayoutUtil.drawWrappedText(graphics, imageSize, placeholder);
    }

    private Font createFont(final Dimension imageSize) {
        // Same scaler as the content font in ThumbnailView, but with the last flag true instead of
        // false.
        return ViewPortFontScaler.getScaledFont(imageSize, settings.getThumbnailSize(), settings.getSpacing(), true);
    }

    private void drawTypeIcon(final Graphics2D graphics, final Rectangle rectangle, final ThumbnailType thumbnailType) {
        // Types other than key images, cine loops and reformats get no icon.
        switch (thumbnailType) {
            case KEY_IMAGES:
                drawIcon(KEY_ICON_PATH, graphics, rectangle, ICON_SIZE_RATIO, ALWAYS_VISIBLE);
                break;
            case CINE_LOOP:
                drawIcon(CINE_ICON_PATH, graphics, rectangle, ICON_SIZE_RATIO, ALWAYS_VISIBLE);
                break;
            case REFORMAT:
                drawIcon(REFORMAT_ICON_PATH, graphics, rectangle, ICON_SIZE_RATIO, ALWAYS_VISIBLE);
                break;
            default:
                break;
        }
    }

    private void drawViewIcon(final Graphics2D graphics, final Rectangle rectangle, final MammographyView viewData) {
        if (viewData == null) {
            return;
        }
        Set<MammographyViewCode> m = viewData.getModifiers();
        // GEN wins when both modifiers are present; a view with neither modifier gets no icon.
        if (m.contains(GEN)) {
            drawIcon(GEN_ICON_PATH, graphics, rectangle, MAMMO_ICON_SIZE_RATIO, NEVER_VISIBLE);
        } else if (m.contains(BTO)) {
            drawIcon(BTO_ICON_PATH, graphics, rectangle, MAMMO_ICON_SIZE_RATIO, NEVER_VISIBLE);
        }
    }

    private static void drawIcon(final String path, final Graphics2D graphics, final Rectangle rectangle,
                                 final double maxPercentageOfWidth, final boolean alwaysVisible) {
        Image icon = loadIcon(path, (int) rectangle.getWidth(), maxPercentageOfWidth);
        drawImageAtCorner(graphics, icon, rectangle, alwaysVisible);
    }

    private static Image loadIcon(final String path, final int maxWidth, final double maxPercentageOfWidth) {
        // Truncation can give 0: with ratio .12 a cell under 9px wide gives 0 (8 * .12 = 0.96),
        // with .2 a cell under 5px does, and the null returned then makes drawImageAtCorner skip
        // the icon.
        int size = (int) (maxPercentageOfWidth * maxWidth);
        if (size == 0) {
            return null;
        }
        return ICON_CACHE.getImageIcon(path, size, size).getImage();
    }

    private static void drawImageAtCorner(final Graphics2D graphics, final Image image, final Rectangle rectangle,
                                          final boolean alwaysVisible) {
        if (image == null) {
            return;
        }
        // The icon is requested as a square, so its width alone is enough to place it.
        int width = image.getWidth(null);
        // With alwaysVisible false both offsets are 0 and the icon's top-right corner touches the
        // cell's top-right corner; otherwise the margin values shift it left and down.
        int offsetY = alwaysVisible ? (int) verticalMargin(rectangle) : 0;
        int offsetX = alwaysVisible ? (int) horizontalMargin(rectangle) : 0;
        graphics.drawImage(
            image,
            rectangle.x + rectangle.width - width - offsetY,
            rectangle.y + offsetX, null);
    }

    private static void drawIconBox(final Graphics2D graphics, final Rectangle rectangle, final boolean enabled) {
        // Square side is the current font's maximum character height times 0.7, e.g. 20px gives
        // 14px, placed at the inset top-left corner point.
        double lineHeight = graphics.getFont()
            .getMaxCharBounds(graphics.getFontRenderContext()).getHeight();
        double size = lineHeight * LINE_HEIGHT_FACTOR;
        double x = leftX(rectangle);
        double y = topY(rectangle);

        SquareFrameOverlay.drawSquare(graphics, enabled, x, y, size);
    }

    private ImmutableList<IndicatorDescriptor> buildOverlays(final Modality modality,
                                                             final int bitmapSize,
                                                             final double scale,
                                                             final MammographyView viewData,
                                                             final String positionLabel,
                                                             final String text) {

        // Order of addition is the order handed to addRenderables: view line, image count, slice
        // thickness, then label text.
        ImmutableList.Builder<IndicatorDescriptor> overlays = ImmutableList.builder();
        ImmutableList<IndicatorDescriptor> viewOverlays = viewOverlays(viewData, positionLabel);
        overlays.addAll(viewOverlays);
        overlays.addAll(imageCountOverlays(modality, bitmapSize));
        overlays.addAll(sliceThicknessOverlays(modality, scale));

        // The descriptor's label is shown only for non-PR thumbnails without a view line, and only
        // when it is non-empty.
        if (!modality.equals(PR) && viewOverlays.isEmpty() && !text.isEmpty()) {
            overlays.addAll(textOverlays(text));
        }

        return overlays.build();
    }

    private ImmutableList<IndicatorDescriptor> sliceThicknessOverlays(final Modality modality,
                                                                      final double scale) {
        // A negative scale yields no line; otherwise only CT and MR get one, formatted with three
        // significant digits and a "mm" suffix.
        if (scale < 0) {
            return ImmutableList.of();
        } else if (modality.equals(CT) || modality.equals(MR)) {
            String string = new PrintfFormat("%.3g mm").sprintf(scale);

            return ImmutableList.of(
                new IndicatorDescriptor(string, settings.getBackgroundColor(), OVERLAY_ROW_LOWER_LEFT, TEXT_SCALE));
        } else {
            return ImmutableList.of();
        }
    }

    private Iterable<? extends IndicatorDescriptor> textOverlays(final String text) {
        return ImmutableList.of(
            new IndicatorDescriptor(text, settings.getBackgroundColor(), OVERLAY_ROW_LOWER_LEFT, TEXT_SCALE));
    }

    private ImmutableList<IndicatorDescriptor> imageCountOverlays(final Modality modality, final int bitmapSize) {
        // The count is hidden only for datasets of at most one image whose modality
        // wantsSingleImageDatasets under the current splitting policy; otherwise even a count of 0
        // or 1 is shown.
        if (bitmapSize <= 1 && Modality.wantsSingleImageDatasets(modality, settings.getSplittingPolicy())) {
            return ImmutableList.of();
        } else {
            // The localized text is used as a String.format pattern with the image count as its
            // only argument.
            String postFix = ThumbnailLocalization
                .localize("DefaultThumbnailOverlayRenderer.NumberOfImages.Overlay.Text");
            String label = String.format(postFix, bitmapSize);
            return ImmutableList.of(new IndicatorDescriptor(label, settings.getBackgroundColor(), OVERLAY_ROW_LOWER_LEFT, TEXT_SCALE));
        }
    }

    private ImmutableList<IndicatorDescriptor> viewOverlays(final MammographyView viewData, final String positionLabel) {
        if (viewData == null) {
            return ImmutableList.of();
        } else if (viewData.getView() == UNKNOWN) {
            return ImmutableList.of();
        } else {
            // A non-empty position label is appended after " : ", so UI string S and label 2 give
            // "S : 2"; an empty label leaves S alone.
            String adjective = positionLabel.isEmpty() ? "" : (" : " + positionLabel);
            String description = MammographyViewUtils.getUiString(viewData) + adjective;
            return ImmutableList.of(
                new IndicatorDescriptor(description, settings.getBackgroundColor(), OVERLAY_ROW_LOWER_LEFT, HEADER_SCALE));
        }
    }

    private static ImmutableList<OverlayGroup> buildCorners(final Rectangle rectangle) {
        ImmutableList.Builder<OverlayGroup> renderables = ImmutableList.builder();
        // One empty group per corner, in the order buildCornerPoints returns them.
        for (final OverlayOrigin overlayOrigin : buildCornerPoints(rectangle)) {
            renderables.add(new OverlayGroup(overlayOrigin, ImmutableList.of()));
        }
        return renderables.build();
    }

    // Origins of the four corners, each with the direction its text grows in.
    private static ImmutableList<OverlayOrigin> buildCornerPoints(final Rectangle rectangle) {
        ImmutableList.Builder<OverlayOrigin> results = ImmutableList.builder();
        // The x sign is +1 on the left corners and -1 on the right, the y sign +1 on the top and
        // -1 on the bottom, so each direction points into the cell.
        results.add(new OverlayOrigin(leftX(rectangle), topY(rectangle), 1, 1));
        results.add(new OverlayOrigin(rightX(rectangle), topY(rectangle), -1, 1));
        results.add(new OverlayOrigin(rightX(rectangle), bottomY(rectangle), -1, -1));
        results.add(new OverlayOrigin(leftX(rectangle), bottomY(rectangle), 1, -1));
        return results.build();
    }

    private static double bottomY(final Rectangle rectangle) {
        // Each corner point is inset from the cell's edges by the margins, so text never touches
        // the border.
        return rectangle.getY() + rectangle.getHeight() - verticalMargin(rectangle);
    }

    private static double rightX(final Rectangle rectangle) {
        return rectangle.getX() + rectangle.getWidth() - horizontalMargin(rectangle);
    }

    private static double topY(final Rectangle rectangle) {
        return rectangle.getY() + horizontalMargin(rectangle);
    }

    private static double leftX(final Rectangle rectangle) {
        return rectangle.getX() + verticalMargin(rectangle);
    }

    private static double horizontalMargin(final Rectangle rectangle) {
        // 1.5% of the width, never under 5px: a 200px wide cell gives 5 (3 is raised to the
        // minimum), a 600px cell gives 9.
        return Math.max(MIN_MARGIN, .015 * rectangle.getWidth());
    }

    private static double verticalMargin(final Rectangle rectangle) {
        // Same rule on the height: a 100px tall cell gives 5, an 800px cell gives 12.
        return Math.max(MIN_MARGIN, .015 * rectangle.getHeight());
    }

}
