/*
 * Contract for everything the viewer needs at launch: server and login details, display and UI
 * flags, ports, study identifiers and feature switches. Only setLanguage and configureServer
 * change it. CViewer reads the display devices and the direct-draw flag through it, and
 * InitialisationParametersFactory builds instances from DefaultInitialisationParameters.
 */
package Viewer.Gui.Mainframe;

import java.io.File;
import java.net.URL;
import java.util.List;

public interface InitialisationParameters {
    int LAUNCH_CODE = 5022;

    int getProcessId();
    URL getServerUrl();
    URL getBaseUrl();
    String getUserName();
    String getPassword();
    String getHostName();
    void setLanguage(String language);
    String getLocale();
    List<String> getArguments();
    List<String> getPlugins();
    boolean isDebugMode();
    String getInstallDirectory();
    boolean isSilent();
    UserSessionInfo getLicense();
    boolean isKioskMode();
    boolean isLocalOnly();
    String getApplicationTitle();
    int getPort();
    List<Integer> getPorts();
    List<String> getStudyUids();
    String getTheme();
    String getServerName();
    boolean isRemote();
    boolean isFullscreen();
    boolean isShowLogin();
    boolean isAutoLogin();
    boolean isMultiMonitor();
    boolean isAllowExit();
    boolean isSecure();
    File getConfigFile();
    boolean isOffline();
    boolean isShowSplash();
    boolean isMaximized();
    boolean isUseDirectDraw();
    boolean isShowToolbar();
    boolean isShowStatusBar();
    String getStartupMessage();
    boolean isLogToFile();
    boolean isDirectDrawEnabled();
    String[] getDisplayDevices();
    /**
     * Sets the server URL, user name and token content in one call.
     */
    void configureServer(URL url, String username, String tokenContent);
    boolean isCheckUpdates();
    boolean isAutoSave();
    DefaultInitialisationParameters.CloseOption getCloseOption();
    DefaultInitialisationParameters.ShowOrderAction getShowOrderAction();
    boolean isPrintEnabled();
    boolean isExportEnabled();
}
