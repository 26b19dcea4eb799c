/*
 * A Metal theme backed by a ThemeColorMap. It fills the nine standard Metal colours, falling back
 * to Metal's defaults for any the map lacks. It gives every text role one primary font, with
 * derived title and sub-text fonts. When installed, it writes its colours and then its string
 * overrides into the look-and-feel defaults. The static accessors find the theme that is current,
 * through getCurrent, and look up one named colour in it. If that colour is missing, they fall
 * back to UIManager, which returns null when neither source has the key. SyrobexThemeProvider
 * builds instances through loadProperties.
 */
package GuiUtilities.LookAndFeel.Theme;

import GuiUtilities.LookAndFeel.InteleradMetalLookAndFeel;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalTheme;

/**
 * A Metal theme read from a colour map: the nine standard Metal colours, the application's own colours (one
 * static accessor each), and look-and-feel defaults that it sets over the theme's. The accessors read the
 * installed theme, or the classic theme while none of these is installed.
 */
public class SyrobexTheme extends DefaultMetalTheme {

    /**
     * All the supported sizes use the Dialog logical font, plain. SUPPORTED_THEME_FONTS lists them
     * from smallest to largest.
     */
    public static final FontUIResource FONT10 = new FontUIResource(Font.DIALOG, Font.PLAIN, 10);
    public static final FontUIResource FONT11 = new FontUIResource(Font.DIALOG, Font.PLAIN, 11);
    public static final FontUIResource FONT12 = new FontUIResource(Font.DIALOG, Font.PLAIN, 12);
    public static final FontUIResource FONT14 = new FontUIResource(Font.DIALOG, Font.PLAIN, 14);
    public static final FontUIResource FONT16 = new FontUIResource(Font.DIALOG, Font.PLAIN, 16);
    public static final FontUIResource FONT18 = new FontUIResource(Font.DIALOG, Font.PLAIN, 18);
    public static final FontUIResource[] SUPPORTED_THEME_FONTS = { FONT10, FONT11, FONT12, FONT14, FONT16, FONT18 };

    /**
     * A fixed colour that does not change with the installed theme.
     */
    public static final Color SYROBEX_LIGHT_BLUE = new Color(51, 153, 255);

    /**
     * The classic theme, created on the first request made while no instance of this class is
     * installed, then reused. It is guarded by the lock of the synchronized getCurrent.
     */
    private static SyrobexTheme sDefaultTheme;

    private final ThemeColorMap mColorMap;
    private final String mName;
    private final Map<String, String> mOverrides;
    /**
     * Feeds every font getter below; equals and hashCode both depend on it.
     */
    private FontUIResource mPrimaryFont = FONT12;

    public SyrobexTheme(ThemeColorMap colorMap, String name, Map<String, String> overrides) {
        mColorMap = new ThemeColorMap(colorMap);
        mName = name;
        // The overrides are copied into a new HashMap, so later changes to the caller's map do not
        // reach the theme.
        mOverrides = new HashMap<String, String>(overrides);
    }

    @Override
    public String getName() {
        return mName;
    }

    /**
     * A copy of the theme's colours.
     */
    public ThemeColorMap getThemeColorMap() {
        return new ThemeColorMap(mColorMap);
    }

    public void setPrimaryFont(FontUIResource font) {
        mPrimaryFont = font;
    }

    /**
     * Reads a template of colour keys ("key=description" lines) from the class path.
     */
    public static Map<String, String> getAllKnownCustomColorKeys(String resourcePath) throws IOException {
        // Each call reads the resource again. Keys and values are converted to strings, so the
        // result holds only strings.
        Map<String, String> keys = new HashMap<String, String>();
        for (Map.Entry<Object, Object> entry : loadProperties(resourcePath).entrySet()) {
            keys.put(entry.getKey().toString(), entry.getValue().toString());
        }
        return keys;
    }

    /**
     * Shared with SyrobexThemeProvider. Class.getResourceAsStream resolves a path without a
     * leading slash relative to this class's package, and Properties.load reads the stream as ISO
     * 8859-1.
     */
    static Properties loadProperties(String resourcePath) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = SyrobexTheme.class.getResourceAsStream(resourcePath)) {
            // getResourceAsStream returns null for a missing resource instead of throwing, so the
            // missing resource is turned into an IOException here. The try-with-resources closes
            // the stream even when load fails.
            if (in == null) {
                throw new IOException("Missing theme resource " + resourcePath);
            }
            properties.load(in);
        }
        return properties;
    }

    private ColorUIResource getColor(ThemeColorMap.ThemeKey key, ColorUIResource fallback) {
        // A missing key gives the fallback, which each caller below takes from DefaultMetalTheme,
        // so a colour file that defines only some colours still yields a full palette.
        ColorUIResource color = mColorMap.get(key);
        return color == null ? fallback : color;
    }

    @Override
    protected ColorUIResource getPrimary1() {
        return getColor(ThemeColorMap.PRIMARY_1_KEY, super.getPrimary1());
    }

    @Override
    protected ColorUIResource getPrimary2() {
        return getColor(ThemeColorMap.PRIMARY_2_KEY, super.getPrimary2());
    }

    @Override
    protected ColorUIResource getPrimary3() {
        return getColor(ThemeColorMap.PRIMARY_3_KEY, super.getPrimary3());
    }

    @Override
    protected ColorUIResource getSecondary1() {
        return getColor(ThemeColorMap.SECONDARY_1_KEY, super.getSecondary1());
    }

    @Override
    protected ColorUIResource getSecondary2() {
        return getColor(ThemeColorMap.SECONDARY_2_KEY, super.getSecondary2());
    }

    @Override
    protected ColorUIResource getSecondary3() {
        return getColor(ThemeColorMap.SECONDARY_3_KEY, super.getSecondary3());
    }

    @Override
    protected ColorUIResource getBlack() {
        return getColor(ThemeColorMap.BLACK_KEY, super.getBlack());
    }

    @Override
    protected ColorUIResource getWhite() {
        return getColor(ThemeColorMap.WHITE_KEY, super.getWhite());
    }

    @Override
    public ColorUIResource getInactiveControlTextColor() {
        return getColor(ThemeColorMap.INACTIVE_CONTROL_TEXT_KEY, super.getInactiveControlTextColor());
    }

    @Override
    public FontUIResource getControlTextFont() {
        // The control, system, user and menu fonts are all the same primary font.
        return mPrimaryFont;
    }

    @Override
    public FontUIResource getSystemTextFont() {
        return mPrimaryFont;
    }

    @Override
    public FontUIResource getUserTextFont() {
        return mPrimaryFont;
    }

    @Override
    public FontUIResource getMenuTextFont() {
        return mPrimaryFont;
    }

    @Override
    public FontUIResource getWindowTitleFont() {
        // A new bold copy is made on every call, at the primary font's size.
        return new FontUIResource(mPrimaryFont.deriveFont(Font.BOLD));
    }

    @Override
    public FontUIResource getSubTextFont() {
        // Two points smaller than the primary font, but never below 8. Example: FONT12 gives 10,
        // FONT10 gives 8, and a 9-point font also gives 8. A new instance is made on each call.
        return new FontUIResource(mPrimaryFont.deriveFont(Math.max(mPrimaryFont.getSize2D() - 2f, 8f)));
    }

    /**
     * Puts every theme colour in the defaults under its key, then the overrides over the defaults they name.
     */
    @Override
    public void addCustomEntriesToTable(UIDefaults table) {
        // The Metal defaults go in first, then the theme colours, then the overrides. An override
        // with the same key as a theme colour therefore replaces it in the table.
        super.addCustomEntriesToTable(table);
        for (Map.Entry<ThemeColorMap.ThemeKey, ColorUIResource> entry : mColorMap.getAllColors().entrySet()) {
            // Each colour is stored under its ThemeKey's string key. These are the same keys that
            // getCustomColor later hands to UIManager when the theme's own map has no match.
            table.put(entry.getKey().getKey(), entry.getValue());
        }
        for (Map.Entry<String, String> override : mOverrides.entrySet()) {
            try {
                // Override values that parse as colours are stored as ColorUIResource, so an
                // installed theme can recognise and replace them later.
                table.put(override.getKey(),
                        new ColorUIResource(com.syrobex.lib.guiutilities.color.ColorUtilities.parseColor(override.getValue())));
            } catch (com.syrobex.lib.guiutilities.color.ColorFormatException e) {
                // A value that does not parse as a colour is stored as the raw string.
                // UIDefaults.getColor returns null for a non-Color entry, so such a key is read
                // back only through get.
                table.put(override.getKey(), override.getValue());
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Null and objects of other types are never equal to a theme.
        if (!(obj instanceof SyrobexTheme)) {
            return false;
        }
        SyrobexTheme other = (SyrobexTheme) obj;
        // Two themes are equal only when their name, primary font, full colour map and overrides
        // all match.
        return mName.equals(other.mName) && mPrimaryFont.equals(other.mPrimaryFont)
                && mColorMap.getAllColors().equals(other.mColorMap.getAllColors()) && mOverrides.equals(other.mOverrides);
    }

    @Override
    public int hashCode() {
        // Uses only the name and primary font. Equal themes share both, so hashCode stays
        // consistent with equals.
        return Objects.hash(mName, mPrimaryFont);
    }

    /**
     * The installed theme, or the classic theme while no SyrobexTheme is installed.
     */
    static synchronized SyrobexTheme getCurrent() {
        // Reads the theme that Metal holds as current. The static getCurrentTheme is inherited
        // from MetalLookAndFeel and is reached here through the subclass.
        MetalTheme theme = InteleradMetalLookAndFeel.getCurrentTheme();
        if (theme instanceof SyrobexTheme) {
            return (SyrobexTheme) theme;
        }
        if (sDefaultTheme == null) {
            // The classic theme from MetalThemeFactory stands in whenever a non-instance theme,
            // such as a plain Metal theme, is installed.
            sDefaultTheme = MetalThemeFactory.getTheme(MetalThemeFactory.Theme.CLASSIC);
        }
        return sDefaultTheme;
    }

    private static Color getCustomColor(String key) {
        // The key string goes into a ThemeKey with a null second argument for the lookup. A miss
        // falls through to UIManager, which may find an entry written by addCustomEntriesToTable
        // or by other code, or return null.
        ColorUIResource color = getCurrent().mColorMap.get(new ThemeColorMap.ThemeKey(key, null));
        return color == null ? UIManager.getColor(key) : color;
    }

    public static Font getMenuAcceleratorTextFont() {
        // An accelerator font set in the defaults wins. Otherwise the current theme's sub-text
        // font is used, for example 10 points with the default FONT12.
        Font font = UIManager.getFont("MenuItem.acceleratorFont");
        return font == null ? getCurrent().getSubTextFont() : font;
    }

    /** About dialog: enabled feature text. */
    public static Color getAboutFontFeatureEnableColor() {
        // Each accessor's string serves both as the colour key in the current theme's map and as
        // the UIManager key. Example: "buttonBackground" is looked up in the theme first and then
        // as UIManager.getColor("buttonBackground"). A key absent from both returns null, so
        // callers of any accessor must handle null.
        return getCustomColor("aboutFontFeatureEnableColor");
    }

    /** About dialog: disabled feature text. */
    public static Color getAboutFontFeatureDisableColor() {
        return getCustomColor("aboutFontFeatureDisableColor");
    }

    /** Layout capture panel border. */
    public static Color getAlmCapturePanelBorderColor() {
        return getCustomColor("almCapturePanelBorderColor");
    }

    /** Layout capture cancel button border. */
    public static Color getAlmCapturePanelCancelButtonBorderColor() {
        return getCustomColor("almCapturePanelCancelButtonBorderColor");
    }

    /** Layout capture cancel button text. */
    public static Color getAlmCapturePanelCancelButtonTextColor() {
        return getCustomColor("almCapturePanelCancelButtonTextColor");
    }

    /** Layout capture button text. */
    public static Color getAlmCapturePanelCaptureButtonTextColor() {
        return getCustomColor("almCapturePanelCaptureButtonTextColor");
    }

    /** Layout capture message text. */
    public static Color getAlmCapturePanelMessageForeground() {
        return getCustomColor("almCapturePanelMessageForeground");
    }

    /** Layout preview background. */
    public static Color getAlmPreviewBackgroundColor() {
        return getCustomColor("almPreviewBackgroundColor");
    }

    /** Layout rotation control, not selected. */
    public static Color getAlmRotationControlDeselectedColor() {
        return getCustomColor("almRotationControlDeselectedColor");
    }

    /** Layout rotation control, selected. */
    public static Color getAlmRotationControlSelectedColor() {
        return getCustomColor("almRotationControlSelectedColor");
    }

    /** Layout step view selection border. */
    public static Color getAlmStepVeiewSelectedBorderColor() {
        return getCustomColor("almStepVeiewSelectedBorderColor");
    }

    /** Billing information background. */
    public static Color getBillingInformationBackground() {
        return getCustomColor("billingInformationBackground");
    }

    /** Billing information text. */
    public static Color getBillingInformationForeground() {
        return getCustomColor("billingInformationForeground");
    }

    /** Billing information labels. */
    public static Color getBillingInformationLabelTextColor() {
        return getCustomColor("billingInformationLabelTextColor");
    }

    /** Button background. */
    public static Color getButtonBackground() {
        return getCustomColor("buttonBackground");
    }

    /** Button text. */
    public static Color getButtonForeground() {
        return getCustomColor("buttonForeground");
    }

    /** Chat hyperlinks. */
    public static Color getChatHyperlinkColor() {
        return getCustomColor("chatHyperlinkColor");
    }

    /** Combo box selection background. */
    public static Color getComboBoxSelectionBackgroundColor() {
        return getCustomColor("comboBoxSelectionBackgroundColor");
    }

    /** Current study: accession or patient ID mismatch. */
    public static Color getCurrentAccessionOrPatientIdMismatchColor() {
        return getCustomColor("currentAccessionOrPatientIdMismatchColor");
    }

    /** Due-in column: overdue. */
    public static Color getDueInOverdueColumnColor() {
        return getCustomColor("dueInOverdueColumnColor");
    }

    /** Due-in column: warning. */
    public static Color getDueInWarningColumnColor() {
        return getCustomColor("dueInWarningColumnColor");
    }

    /** Emergency impression alert. */
    public static Color getEmergencyImpressionAlertColor() {
        return getCustomColor("emergencyImpressionAlertColor");
    }

    /** Group border title text. */
    public static Color getGroupBorderFontColorColor() {
        return getCustomColor("groupBorderFontColorColor");
    }

    /** Group border highlight. */
    public static Color getGroupBorderHighlightColor() {
        return getCustomColor("groupBorderHighlightColor");
    }

    /** Group border shadow. */
    public static Color getGroupBorderShadowColor() {
        return getCustomColor("groupBorderShadowColor");
    }

    /** Hyperlinks. */
    public static Color getHyperLinkColor() {
        return getCustomColor("hyperLinkColor");
    }

    /** Chat: incoming messages. */
    public static Color getIncomingChatMessageForeground() {
        return getCustomColor("incomingChatMessageForeground");
    }

    /** Information text, disabled. */
    public static Color getInfoDisableFontColor() {
        return getCustomColor("infoDisableFontColor");
    }

    /** Information text, enabled. */
    public static Color getInfoEnableFontColor() {
        return getCustomColor("infoEnableFontColor");
    }

    /** Modern button accent. */
    public static Color getModernAccentColor() {
        return getCustomColor("modernAccentColor");
    }

    /** Modern button accent, hovered. */
    public static Color getModernAccentColorHover() {
        return getCustomColor("modernAccentColorHover");
    }

    /** Modern button background. */
    public static Color getModernButtonColor() {
        return getCustomColor("modernButtonColor");
    }

    /** Modern button text. */
    public static Color getModernButtonTextColor() {
        return getCustomColor("modernButtonTextColor");
    }

    /** Modern warning button accent. */
    public static Color getModernWarningAccentColor() {
        return getCustomColor("modernWarningAccentColor");
    }

    /** Modern warning button accent, hovered. */
    public static Color getModernWarningAccentColorHover() {
        return getCustomColor("modernWarningAccentColorHover");
    }

    /** Modern warning button background. */
    public static Color getModernWarningButtonColor() {
        return getCustomColor("modernWarningButtonColor");
    }

    /** Modern warning button text. */
    public static Color getModernWarningButtonTextColor() {
        return getCustomColor("modernWarningButtonTextColor");
    }

    /** Most recent prior study. */
    public static Color getMostRecentPriorStudyBackgroundColor() {
        return getCustomColor("mostRecentPriorStudyBackgroundColor");
    }

    /** Second most recent prior study. */
    public static Color getMostRecentPriorStudyPlus1BackgroundColor() {
        return getCustomColor("mostRecentPriorStudyPlus1BackgroundColor");
    }

    /** Third most recent prior study. */
    public static Color getMostRecentPriorStudyPlus2BackgroundColor() {
        return getCustomColor("mostRecentPriorStudyPlus2BackgroundColor");
    }

    /** Fourth most recent prior study. */
    public static Color getMostRecentPriorStudyPlus3BackgroundColor() {
        return getCustomColor("mostRecentPriorStudyPlus3BackgroundColor");
    }

    /** Fifth most recent prior study. */
    public static Color getMostRecentPriorStudyPlus4BackgroundColor() {
        return getCustomColor("mostRecentPriorStudyPlus4BackgroundColor");
    }

    /** Older prior studies. */
    public static Color getMostRecentPriorStudyPlus5BackgroundColor() {
        return getCustomColor("mostRecentPriorStudyPlus5BackgroundColor");
    }

    /** Worklist rows that cannot be dictated. */
    public static Color getNonDictatableHighlighterColor() {
        return getCustomColor("nonDictatableHighlighterColor");
    }

    /** Chat: outgoing messages. */
    public static Color getOutgoingChatMessageForeground() {
        return getCustomColor("outgoingChatMessageForeground");
    }

    /** Chat: phone request messages. */
    public static Color getPhoneRequestActionMessageForeground() {
        return getCustomColor("phoneRequestActionMessageForeground");
    }

    /** Preview pane background. */
    public static Color getPreviewPaneBackgroundColor() {
        return getCustomColor("previewPaneBackgroundColor");
    }

    /** Preview pane border. */
    public static Color getPreviewPaneBorderColor() {
        return getCustomColor("previewPaneBorderColor");
    }

    /** Preview pane labels. */
    public static Color getPreviewPaneLabelTextColor() {
        return getCustomColor("previewPaneLabelTextColor");
    }

    /** Preview pane values. */
    public static Color getPreviewPaneValueTextColor() {
        return getCustomColor("previewPaneValueTextColor");
    }

    /** Priority 2 row background. */
    public static Color getPriority2HighlightColor() {
        return getCustomColor("priority2HighlightColor");
    }

    /** Priority 2 row text. */
    public static Color getPriority2TextColor() {
        return getCustomColor("priority2TextColor");
    }

    /** Report hyperlinks. */
    public static Color getReportHyperlinkColor() {
        return getCustomColor("reportHyperlinkColor");
    }

    /** Report viewer background. */
    public static Color getReportViewerBackground() {
        return getCustomColor("reportViewerBackground");
    }

    /** Report viewer text. */
    public static Color getReportViewerForeground() {
        return getCustomColor("reportViewerForeground");
    }

    /** Routine case row background. */
    public static Color getRoutineCaseHighlightColor() {
        return getCustomColor("routineCaseHighlightColor");
    }

    /** Routine case row text. */
    public static Color getRoutineCaseTextColor() {
        return getCustomColor("routineCaseTextColor");
    }

    /** STAT case row background. */
    public static Color getStatCaseHighlightColor() {
        return getCustomColor("statCaseHighlightColor");
    }

    /** STAT case row text. */
    public static Color getStatCaseTextColor() {
        return getCustomColor("statCaseTextColor");
    }

    /** Study from another order. */
    public static Color getStudyFromOtherOrderColor() {
        return getCustomColor("studyFromOtherOrderColor");
    }

    /** Chat: system messages. */
    public static Color getSystemChatMessageForeground() {
        return getCustomColor("systemChatMessageForeground");
    }

    /** Text field text. */
    public static Color getTextFieldForeground() {
        return getCustomColor("textFieldForeground");
    }

    /** Column filter field, filter active. */
    public static Color getTextfieldColumnFilterActiveBackground() {
        return getCustomColor("textfieldColumnFilterActiveBackground");
    }

    /** Tree selection background. */
    public static Color getTreeSelectionBackground() {
        return getCustomColor("treeSelectionBackground");
    }

    /** Worklist area border. */
    public static Color getWorklistAreaBorderColor() {
        return getCustomColor("worklistAreaBorderColor");
    }

    /** Worklist assignment suspended. */
    public static Color getWorklistAssignmentSuspendedBackgroundColor() {
        // Same lookup as the accessors above; this key must match the entry in the colour file
        // exactly.
        return getCustomColor("worklistAssignmentSuspendedBackgroundColor");
    }
}
