package Viewer.Handler;

import java.net.URL;

/**
 * Entry mapping an action command name to a URL
 */
public class UrlEntry {
    /**
     * Both values are fixed at construction. The URL may be null, and ShowUrlHandler then opens
     * nothing.
     */
    private String command;
    private URL url;

    /**
     * Constructor
     * 
     * @param command the action command name
     * @param url the url
     */
    public UrlEntry(String command, URL url) {
        this.command = command;
        this.url = url;
    }

    /**
     * Gets the command string.
     * 
     * @return the action command string
     */
    public String getCommand() {
        return command;
    }

    /**
     * Gets the URL.
     * 
     * @return the URL
     */
    final URL getUrl() {
        return url;
    }

}
