package Viewer.Feature;

import GuiUtilities.Util.MenuType;

/**
 * @see {@link MenuType}
 */
public class FeatureMenuType extends MenuType {

    /**
     * Each constant is created once, when the class loads.
     */
    public static final MenuType MENU_TYPE_1 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_2 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_3 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_4 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_5 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_6 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_7 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_8 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_9 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_10 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_11 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_12 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_13 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_14 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_15 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_16 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_17 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_18 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_19 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_20 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_21 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_22 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_23 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_24 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_25 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_26 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_27 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_28 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_29 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_30 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_31 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_32 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_33 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_34 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_35 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_36 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_37 = new FeatureMenuType();
    public static final MenuType MENU_TYPE_38 = new FeatureMenuType();

}
