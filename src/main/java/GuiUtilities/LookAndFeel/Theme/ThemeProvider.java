/*
 * Builds and returns a theme each time it is called.
 */
package GuiUtilities.LookAndFeel.Theme;

/**
 * Makes a theme when it is asked for.
 */
interface ThemeProvider {

    SyrobexTheme provideTheme();
}
