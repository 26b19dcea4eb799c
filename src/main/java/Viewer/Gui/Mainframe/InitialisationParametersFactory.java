/*
 * Builds DefaultInitialisationParameters for three launch cases: a default launch, a server URL
 * with a token, and a local file. Each case sets its own fields first and then calls
 * applyDefaults.
 */
package Viewer.Gui.Mainframe;

import java.io.File;
import java.net.URL;

public class InitialisationParametersFactory {

    public static InitialisationParameters createDefault() {
        DefaultInitialisationParameters initParams = new DefaultInitialisationParameters();
        initParams.applyDefaults();
        return initParams;
    }

    public static InitialisationParameters createForUrl(URL url, String token) {
        // Delegates with null as the third argument.
        return createForUrlWithHost(url, token, null);
    }

    public static InitialisationParameters createForUrlWithHost(URL url, String token, String hostName) {
        DefaultInitialisationParameters initParams = new DefaultInitialisationParameters();
        initParams.setBaseUrl(url);
        initParams.setUserName(token);
        initParams.setLanguage(hostName);
        initParams.applyDefaults();
        return initParams;
    }

    public static InitialisationParameters createForFile(File file, String token) {
        DefaultInitialisationParameters initParams = new DefaultInitialisationParameters();
        initParams.setCdViewer(true);
        // The absolute form is taken at call time, so a relative path resolves against the current
        // working directory.
        initParams.setOutputDirectory(file.getAbsoluteFile());
        initParams.setUserName(token);
        initParams.applyDefaults();
        return initParams;
    }
}
