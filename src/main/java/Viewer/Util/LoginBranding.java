package Viewer.Util;

import MelvaVo.BuildFlags;

import Viewer.Preferences.PreferencesManager;

import com.syrobex.lib.controlfile.PacsConfiguration.BrandingType;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * Branding images and title displayed on the login page.
 * 
 */
public class LoginBranding
{

    private static final String logoResourcePath = "/Viewer/Gui/Util/syrobex-logo-small.png"; //$NON-NLS-1$

    public static final String intelepacsHeaderPath = "/com/syrobex/viewer/launcher/login-bg-intelepacs-header.png"; //$NON-NLS-1$

    public static final String inteleoneHeaderPath = "/com/syrobex/viewer/launcher/login-bg-inteleone-header.png"; //$NON-NLS-1$

    public static final String footerPath = "/com/syrobex/viewer/launcher/login-background-footer.png"; //$NON-NLS-1$

    /**
     * Text colour for the footer label, drawn over a black box.
     */
    private static final Color grayColor = new Color(129, 130, 133);

    private final ImageIcon leftLogo;

    private final ImageIcon headerImage;

    private final ImageIcon footerImage;

    private final String title;

    /**
     * Left edge of the label box in footer pixels; the box's bottom sits on labelBaseline, and
     * labelPadding is added on both sides of the text.
     */
    private static final int labelX = 25;

    private static final int labelBaseline = 115;

    private static final int labelPadding = 3;

    private LoginBranding(final ImageIcon leftLogo, final ImageIcon headerImage, final ImageIcon footerImage, final String title)
    {
        this.leftLogo = leftLogo;
        this.headerImage = headerImage;
        this.footerImage = footerImage;
        this.title = title;
    }

    public ImageIcon getLeftLogo()
    {
        return leftLogo;
    }

    public ImageIcon getHeaderImage()
    {
        return headerImage;
    }

    public ImageIcon getFooterImage()
    {
        return footerImage;
    }

    public String getTitle()
    {
        return title;
    }

    public static LoginBranding createForCurrentBranding()
    {
        final String brandingValue = PreferencesManager.getInstance().getLauncher().getLastBrandingType();
        final BrandingType brandingType = BrandingType.getBrandingType(brandingValue);

        Log.trace("Last server display branding type value is '" + brandingValue + "'. Will use the " + brandingType.getValue() + " branding."); //$NON-NLS-1$ //$NON-NLS-2$

        // The footer is loaded and labelled once here and shared by both outcomes.
        final ImageIcon footerImage = addBrandingLabel(loadIcon(footerPath));

        // Only this one branding type swaps in the second header; every other type uses the first
        // header path with the same logo, footer and title.
        if (brandingType == BrandingType.INTELEONE_BRANDING)
        {
            return new LoginBranding(loadIcon(logoResourcePath), loadIcon(inteleoneHeaderPath), footerImage, BuildFlags.getProductName());
        }

        return new LoginBranding(loadIcon(logoResourcePath), loadIcon(intelepacsHeaderPath), footerImage, BuildFlags.getProductName());
    }

    private static ImageIcon loadIcon(final String path)
    {
        return new ImageIcon(LoginBranding.class.getResource(path));
    }

    // draws the copyright text directly onto the footer image
    private static ImageIcon addBrandingLabel(final ImageIcon footerImage)
    {
        // Without a loaded image there is nothing to draw on, so the icon is returned unchanged,
        // null included.
        if (footerImage == null || footerImage.getImage() == null)
        {
            return footerImage;
        }

        // Same size as the footer but with no alpha channel, so transparent footer areas come out
        // opaque once the original is painted in.
        final BufferedImage bufferedImage = new BufferedImage(footerImage.getIconWidth(), footerImage.getIconHeight(), BufferedImage.TYPE_INT_RGB);
        final Graphics2D g2d = bufferedImage.createGraphics();

        g2d.drawImage(footerImage.getImage(), 0, 0, null);

        g2d.setFont(Font.decode("Arial").deriveFont(Font.BOLD).deriveFont(Float.valueOf(11f))); //$NON-NLS-1$
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        final FontMetrics fm = g2d.getFontMetrics();
        final int labelWidth = SwingUtilities.computeStringWidth(fm, BuildFlags.COPYRIGHT_NOTICE);
        final int labelHeight = fm.getHeight();

        // draw black rectangle baground
        g2d.setColor(Color.BLACK);
        // The box rises one line height from the baseline and is the text width plus padding on
        // both sides; a 200-pixel label with a 14-pixel line covers x 25 to 231 and y 101 to 115.
        g2d.fillRect(labelX, labelBaseline - labelHeight, labelWidth + (2 * labelPadding), labelHeight);

        // draw the text
        g2d.setColor(grayColor);
        // drawString takes a baseline, so lifting it by the descent keeps descenders inside the
        // box.
        g2d.drawString(BuildFlags.COPYRIGHT_NOTICE, labelX + labelPadding, labelBaseline - fm.getDescent());

        g2d.dispose();

        // The passed icon is changed in place: its old image is flushed and replaced by the
        // labelled copy, and that same icon is returned.
        footerImage.getImage().flush();
        footerImage.setImage(bufferedImage);

        return footerImage;
    }
}
