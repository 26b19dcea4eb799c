/*
 * Checked exception for a failed fetch that keeps the URL and the reason. Its message reads "Error
 * fetching <url>: <reason>".
 */
package Viewer.Util;

import java.net.URL;
import java.text.MessageFormat;

public class FetchException extends Exception
{
    private final URL url;
    private final String reason;

    public FetchException(URL endpoint_, String reason_)
    {
        url = endpoint_;
        reason = reason_;
    }

    @Override
    public String getMessage()
    {
        return MessageFormat.format("Error fetching {0}: {1}", url, reason);
    }

    public URL getUrl()
    {
        return url;
    }

}
