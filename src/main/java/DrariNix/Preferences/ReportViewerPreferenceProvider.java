/*
 * Interface for the persisted report viewer layout: window position and size, the always-on-top
 * and split-view flags, three divider positions and the column widths of the orders list. Each
 * value has a getter and a setter.
 */
package DrariNix.Preferences;

import java.util.List;
import java.util.prefs.BackingStoreException;

/**
 * Where the report viewer keeps its window and layout between sessions. Divider locations are
 * fractions of the space they divide.
 */
public interface ReportViewerPreferenceProvider
{
    /**
     * Window position and size, held as doubles.
     */
    double getMainWindowX();

    void setMainWindowX(double value);

    double getMainWindowY();

    void setMainWindowY(double value);

    double getMainWindowWidth();

    void setMainWindowWidth(double value);

    double getMainWindowHeight();

    void setMainWindowHeight(double value);

    boolean isAlwaysOnTop();

    void setAlwaysOnTop(boolean value);

    boolean isSplitView();

    void setSplitView(boolean value);

    double getMainDividerLocation();

    void setMainDividerLocation(double value);

    /**
     * Two further divider positions, beside the main one between the orders list and the report.
     */
    double getDivider1Location();

    void setDivider1Location(double value);

    double getDivider2Location();

    void setDivider2Location(double value);

    /** The widths of the columns of the list of orders, in column order. */
    List getListOfOrdersColumnPreferences() throws BackingStoreException;

    /**
     * Stores the widths in the same column order; it throws BackingStoreException when the
     * preference store fails.
     */
    void setListOfOrdersColumnPreferences(List list) throws BackingStoreException;
}
