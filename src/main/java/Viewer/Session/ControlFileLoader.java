/*
 * Fetches a site's control file on a background thread, then waits for it, logs it with secret
 * values masked and installs it in the session. loadSiteDefaultsAsync comes first;
 * printControlFile takes its Future and blocks in awaitControlFile until the download ends. The
 * download reads the whole response into memory, rejects anything that looks like an HTML page,
 * and parses the bytes into a ControlFile; read or parse errors are logged and give null. A null
 * result, or one without the site preferences section, makes printControlFile return before
 * applyControlFile, so nothing is installed.
 */
package Viewer.Session;

import MelvaVo.ServerSearchSource;

import Viewer.Preferences.PreferencesManager;
import Viewer.Util.FetchException;
import Viewer.Util.Log;

import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.controlfile.ControlFileException;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.ThreadCache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ControlFileLoader {
  /**
   * Text written into the log in place of each line matched by secretValuePattern.
   */
  private static final String redactedSecretLine  = "| | secretValue = **HIDDEN**";
  /**
   * The (?m) flag makes ^ and $ match at every line, so each line beginning with the table prefix
   * and secretValue is replaced as a whole, whatever follows the equals sign.
   */
  private static final String secretValuePattern  = "(?m)^\\| \\| secretValue\\s*=.*$";
  private static final String siteSectionName     = "CLINICAL_VIEWER_SITE_PREFERENCES";
  /**
   * Case-insensitive and unanchored: an html, head, body or !doctype opening tag anywhere in the
   * response marks it as an HTML page.
   */
  private static final Pattern htmlTagPattern      = Pattern.compile("<(html|head|body|!doctype)[^>]*?>", Pattern.CASE_INSENSITIVE);

  /**
   * Submits the load to the pool from ThreadCache and returns at once; the Future's value is null
   * when the session gives no control file URL, and a failure surfaces from get() for
   * awaitControlFile to unwrap.
   */
  public static Future<ControlFile> loadSiteDefaultsAsync(final ViewerSession aSession) {
    return ThreadCache.getUnderlyingThreadCache().submit(new Callable<ControlFile>() {
      @Override
      public ControlFile call() throws Exception {
        return loadControlFile();
      }

      private ControlFile loadControlFile() throws FetchException {
        DebugUtilities.Instrumentor inst = new DebugUtilities.Instrumentor();
        URL controlFileUrl = getSiteDefaultsUrl(aSession);
        Log.trace("Loading site defaults, see: " + controlFileUrl + " for more info.");
        if (controlFileUrl == null) {
          return null;
        }
        ControlFile javaSideRules = downloadControlFile(controlFileUrl);
        // Logs the time since the Instrumentor was created, which covers both the URL lookup and
        // the download.
        inst.printTimingDebugAndReset("Downloading the control file from the PACS ");
        return javaSideRules;
      }
    });
  }

  public static void printControlFile(ViewerSession aSession, Future<ControlFile> aControlFileFuture) throws FetchException {
    ControlFile javaSideRules = awaitControlFile(aControlFileFuture);
    // Covers both a failed download, which returns null, and a file without the site section;
    // either way nothing is applied to the session.
    if (!hasSiteSection(javaSideRules)) {
      Log.trace("MelvaVo.cfg not found");
      return;
    }

    // Secret lines are masked before the text reaches the trace log.
    Log.trace("Printing out the content of the MelvaVo control file:" +
        javaSideRules.logString("MELVAVO", Log.isDebugEnabled()).replaceAll(secretValuePattern, redactedSecretLine));

    applyControlFile(aSession, javaSideRules);
  }

  /**
   * Blocks the caller until the background load finishes. A FetchException raised in the task is
   * rethrown unchanged; any other failure, or an interrupt (after the thread's interrupt flag is
   * restored), becomes an IllegalStateException.
   */
  private static ControlFile awaitControlFile(Future<ControlFile> aControlFileFuture) throws FetchException {
    ControlFile javaSideRules = null;
    try {
      javaSideRules = aControlFileFuture.get();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      // Should not have been interrupted; fail
      throw new IllegalStateException("Unexpected InterruptException");
    } catch (ExecutionException e) {
      if (e.getCause() instanceof FetchException) {
        throw (FetchException)e.getCause();
      }
      // Only FetchException is expected; anything else fails
      throw new IllegalStateException("Unexpected ExecutionException");
    }
    return javaSideRules;
  }

  /**
   * Installs the file on the session and then rebuilds its search configuration; only when the
   * search session is a ServerSearchSource are the form and modality sections copied into
   * preferences.
   */
  public static void applyControlFile(ViewerSession aSession, ControlFile aControlFile) {
    aSession.setControlFile(aControlFile);
    aSession.initSearchConfig();
    if (aSession.getSearchSession() instanceof ServerSearchSource) {
      saveFormPreferences(aControlFile);
    }
  }

  private static void saveFormPreferences(ControlFile aControlFile) {
    // Any exception here is logged and swallowed, so storing preferences cannot stop the file from
    // being applied; if the first setter throws, the modality query is not saved.
    try {
      PreferencesManager.getInstance().setSearchForm(aControlFile.GetSectionOrdered("SEARCH_FORM_ENGLISH"));
      PreferencesManager.getInstance().setModalityQuery(aControlFile.GetSectionOrdered("MODALITY_QUERY"));
    } catch (Exception e) {
      Log.logException("Error saving IntelePACS config in system preferences.", e);
    }
  }

  private static URL getSiteDefaultsUrl(ViewerSession aSession) {
    return aSession.getControlFileUrl();
  }

  private static boolean hasSiteSection(ControlFile aControlFile) {
    if (aControlFile == null) {
      return false;
    }
    return aControlFile.GetSectionOrdered(siteSectionName) != null;
  }

  /**
   * Reads the full response into memory in 1 KB chunks, checks it for HTML, then parses it. An
   * IOException or ControlFileException is logged and the method returns null.
   */
  private static ControlFile downloadControlFile(URL aControlFileUrl) throws FetchException {
    ControlFile controlFile = null;
    try {
      URLConnection uc = aControlFileUrl.openConnection();
      byte[] buffer = new byte[1024];
      InputStream is = uc.getInputStream();
      ByteArrayOutputStream controlFileStream = new ByteArrayOutputStream(1024);
      int read;
      while ((read = is.read(buffer)) != -1) {
        controlFileStream.write(buffer, 0, read);
      }
      byte[] byteArray = controlFileStream.toByteArray();

      // Verify that we didn't receive an HTML page instead of our control file
      String controlFileString = new String(byteArray);
      // The bytes are decoded with the platform default charset only for this check; the parser
      // below is given the raw bytes.
      Matcher m = htmlTagPattern.matcher(controlFileString);
      if (m.find()) {
        // Newlines become a literal backslash-n so the excerpt stays on one line; past 50
        // characters it is cut to 45 plus " ...", so a 200-character page gives a 49-character
        // excerpt.
        String excerpt = controlFileString.replaceAll("\n", "\\\\n");
        if (excerpt.length() > 50) {
          excerpt = excerpt.substring(0, 45) + " ...";
        }
        throw new FetchException(aControlFileUrl, "expected Acme control file, but got HTML: " + '"' + excerpt + '"');
      }

      // Parse control file
      controlFile = new ControlFile(new ByteArrayInputStream(byteArray),
          aControlFileUrl.toExternalForm());
      controlFile.Read();
    } catch (IOException e) {
      controlFile = null;
      Log.logException("Error loading site default control file " + aControlFileUrl, e);
    } catch (ControlFileException e) {
      controlFile = null;
      Log.logException("Error loading site default control file " + aControlFileUrl, e);
    }
    return controlFile;
  }
}
