/*
 * Turns the viewer's command-line strings into one DefaultInitialisationParameters object. parse
 * drops empty strings and logs the list with passwords masked. It then takes one of three routes
 * chosen by the first argument: an early return for -help, -version or -queryActiveUsers:, a
 * frame-selection route for primaryFrame or currentFrame, or the general route. On the general
 * route each dash argument goes through applyArgument and every other argument is read as a series
 * UID. applyArgument tests known options in a fixed order, stores values on the shared parameter
 * object and runs small validators that undo conflicting choices; nothing is reset between parse
 * calls, so counters and parameters carry over. printUsage, printVersion and main form a console
 * front end.
 */
package Viewer.Gui.Mainframe;

import MelvaVo.BuildFlags;

import StringUtilities.StringSplit;
import StringUtilities.ToString;

import Viewer.Util.Log;

import com.syrobex.lib.logging.Debug;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ArgumentParser {
   /**
    * Bits recorded in directDrawFlags as each direct-draw flag is seen; the conflict mask holds
    * both bits, so a full match means both -enableDirectDraw and -disableDirectDraw appeared.
    */
   private static final int enableDirectDrawBit = 0x01;
   private static final int disableDirectDrawBit = 0x02;
   private static final int directDrawConflictMask = enableDirectDrawBit | disableDirectDrawBit;
   
   // static constants
   private static final String versionFlag = "-version";
   private static final String helpFlag = "-help";
   private static final String passwordPrefix = "-password:";
   private static final String directFlag = "-direct";
   private static final String noDirectFlag = "-nodirect";
   private static final String splitMonitorPrefix = "-splitMonitor:";
   private static final String proxyPrefix = "-proxy:";
   private static final String debugFlag = "-debug";
   private static final String loginFlag = "-login";
   private static final String viewOnlyFlag = "-viewOnly";
   private static final String cdViewerFlag = "-cdviewer";
   private static final String dicomDirPrefix = "-dicomdir:";
   private static final String threadDumpFlag = "-threadDump";
   private static final String enableDirectDrawFlag = "-enableDirectDraw";
   private static final String disableDirectDrawFlag = "-disableDirectDraw";
   private static final String noWorklistFlag = "-noWorklist";
   
   public static final String authenticationKeyPrefix = "-authenticationKey:";
   
   private static final String userPrefix = "-user:";
   private static final String sidPrefix = "-sid:";
   private static final String baseUrlPrefix = "-baseURL:";
   private static final String nbssFlag = "-nbss";
   private static final String patientIdPrefix = "-patientId:";
   private static final String accessionNumPrefix = "-accessionNum:";
   private static final String showFlag = "-show";
   private static final String hideFlag = "-hide";
   private static final String shutdownFlag = "-shutdown";
   private static final String usePrimaryWindowFlag = "-usePrimaryWindow";
   private static final String newPrimaryWindowFlag = "-newPrimaryWindow";
   private static final String useSecondaryWindowFlag = "-useSecondaryWindow";
   private static final String prefetchOrderFlag = "-prefetchOrder";
   private static final String queryActiveUsersPrefix = "-queryActiveUsers:";
   private static final String standaloneFlag = "-standalone";
   private static final String studyUidPrefix = "-studyUid:";
   /**
    * A first argument equal to either value sends parse down the frame-selection route instead of
    * reading options.
    */
   private static final String primaryFrameValue = "primaryFrame";
   private static final String currentFrameValue = "currentFrame";
   private static final String allowedSeriesPrefix = "-allowedSeries:";
   private static final String closeAllFlag = "-closeAll";
   private static final String closeFlag = "-close";
   private static final String closeOptionPrefix = "-closeOption:";
   private static final String showOrderActionPrefix = "-showOrderAction:";
   private static final String disableAutoThreadDumpFlag = "-disableAutoThreadDump";
   private static final String enableIvFrenchFlag = "-enableIVFrench";
   private static final String upgradeUrlPrefix = "-upgradeURL:";
   private static final String siteCodesPrefix = "-siteCodes:";
   private static final String keepSessionFlag = "-keepSession";
   private static final String sslFlag = "-ssl";
   private static final String searchField1Prefix = "-searchField1:";
   private static final String searchField2Prefix = "-searchField2:";

   // Dummy series UID that is dropped instead of being added as a series parameter
   private static final String dummySeriesUid = "NoSeries";

   /**
    * The single result object, filled by parse and its helpers and returned by parse; the
    * validators read and correct this same object.
    */
   private final DefaultInitialisationParameters initParameters = new DefaultInitialisationParameters();
   /**
    * Counts accepted-but-ignored options (-keepSession, and anything starting with -ssl,
    * -searchField1: or -searchField2:); parse stores it through setArgumentIndex at the end of the
    * general route.
    */
   private int ignoredArgumentCount = 0;
   /**
    * Accumulates enableDirectDrawBit and disableDirectDrawBit across arguments; bits are only ever
    * set, never cleared.
    */
   private int directDrawFlags = 0;

   /**
    * Parses the command parameters
    */
   public DefaultInitialisationParameters parse(String[] args) throws StartupException {

      // Drop empty arguments.
      ArrayList<String> temp = new ArrayList<String>(args.length);
      // Empty strings are removed first, so they neither count as series UIDs nor change which
      // argument is treated as the first one.
      for (String s : args) {
         if (!"".equals(s)) {
            temp.add(s);
         }
      }
      args = temp.toArray(new String[temp.size()]);
      // The log line gets a masked copy, while the command-line args stored on the parameters keep
      // the unmasked values.
      Log.trace("ArgumentParser: parsing command line args array: " + ToString.array(maskPasswords(args)));
      initParameters.setCommandLineArgs(args);

      // With nothing left after filtering, the parameters are returned without applyDefaults being
      // called.
      if (args.length <= 0) {
         return initParameters;
      }
      String firstArg = args[0];
      // These three first-argument cases return at once and ignore every later argument; -help
      // sets the show-progress flag and -version the session-cookie flag, which main reads to
      // choose printUsage or printVersion.
      if (firstArg.equals(helpFlag)) {
         initParameters.setShowProgress(true);
         return initParameters;
      } else if (firstArg.equals(versionFlag)) {
         initParameters.setUseSessionCookie(true);
         return initParameters;
      } else if (firstArg.startsWith(queryActiveUsersPrefix)) {
         initParameters.setAutoLoad(true);
         // Example: -queryActiveUsers:1.2.3 sets the study instance UID to 1.2.3, while a bare
         // -queryActiveUsers: only turns on auto-load.
         if (firstArg.substring(queryActiveUsersPrefix.length()).length() > 0) {
            //we need to set the studyInstanceUid
            initParameters.setStudyInstanceUid(firstArg.substring(queryActiveUsersPrefix.length()));
         }
         return initParameters;
      }

      if (!firstArg.equals(primaryFrameValue) && !firstArg.equals(currentFrameValue)) {
         // Arguments are handled in order, so for a repeated option the last value wins and each
         // validator sees only the options read so far. An unknown option throws StartupException
         // and aborts the parse.
         for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            // A leading dash alone decides between option and series UID.
            if (arg.startsWith("-")) {
               applyArgument(arg, initParameters);
            } else {
               //process a series instance UID
               String seriesUid = extractSeriesUid(args[i]);
               
               // The dummy check runs on the extracted UID, so both NoSeries and
               // host:port:NoSeries are dropped.
               if (seriesUid.equals(dummySeriesUid) ){
            	   Log.trace("Dropping dummy series UID " + seriesUid);
               }
               else {
            	   initParameters.addSeriesParameter(seriesUid);
               }
            }
         }
         // Defaults are applied only on this route, after every option has been set.
         initParameters.applyDefaults();
         initParameters.setArgumentIndex(ignoredArgumentCount);
         return initParameters;
      }

      // Frame selection invocation: only the user and base URL are read from the remaining arguments.
      initParameters.setAutoSelect(true);
      UserSessionInfo userSessionInfo = new UserSessionInfo();
      userSessionInfo.setFlag(firstArg);
      // The loop starts at index 1 because the first argument became the session flag. Arguments
      // other than non-empty -user: and -baseURL: are skipped without error, a later duplicate
      // overwrites an earlier one, and the base URL is kept as a hostname string without URL
      // parsing.
      for (int i = 1; i < args.length; i++) {
         String arg = args[i];
         if (hasPrefixWithValue(userPrefix, arg)) {
            userSessionInfo.setUsername(valueAfterPrefix(userPrefix, arg));
         }
         if (hasPrefixWithValue(baseUrlPrefix, arg)) {
            userSessionInfo.setHostname(valueAfterPrefix(baseUrlPrefix, arg));
         }
      }
      initParameters.setFrameSelection(userSessionInfo);

      Log.trace("ArgumentParser(): Created CurrentOrderQueryObj: " + userSessionInfo);
      return initParameters;
   }

   private static String extractSeriesUid(String arg) throws StartupException {
      String[] eles = arg.split(":");
      if (eles.length == 1) {
         return eles[0];
      } else if (eles.length == 3) {
         return eles[2];
      } else {
         throw new StartupException("Expected <seriesUid> or <hostname>:<portnumber>:<seriesUid>, got " + arg);
      }
   }

   /**
    * Tests known options in a fixed order and acts on the first match; the parameter object passed
    * in is the same field the validators use, since parse is the only caller. Exact matches need
    * the whole string, plain prefix tests accept an empty value, and prefix-with-value tests let
    * an empty value fall through, usually to the final StartupException, so -user: alone is
    * rejected as unknown.
    */
   private void applyArgument(String arg, DefaultInitialisationParameters initParameters) throws StartupException {
    if (hasPrefixWithValue(userPrefix, arg)) {
       initParameters.setUserName(valueAfterPrefix(userPrefix, arg));
    } else if (hasPrefixWithValue(sidPrefix, arg)) {
       initParameters.setLanguage(valueAfterPrefix(sidPrefix, arg));
    } else if (hasPrefixWithValue(passwordPrefix, arg)) {
       initParameters.setPassword(valueAfterPrefix(passwordPrefix, arg));
    } else if (hasPrefix(directFlag, arg)) {
       initParameters.setForceProxy(false);
    } else if (hasPrefix(noDirectFlag, arg)) {
       initParameters.setForceProxy(true);
    } else if (hasPrefix(splitMonitorPrefix, arg)) {
       parseSplitMonitor(arg);
    } else if (hasPrefix(proxyPrefix, arg)) {
       parseProxy(arg);
    } else if (hasPrefix(baseUrlPrefix, arg)) {
       parseBaseUrl(arg, baseUrlPrefix);
    } else if (hasPrefix(upgradeUrlPrefix, arg)) {
       parseUpgradeUrl(arg, upgradeUrlPrefix);
    } else if (hasPrefix(siteCodesPrefix, arg)) {
       parseSiteCodes(arg);
    } else if (matchesExactly(debugFlag, arg)) {
       initParameters.setUseDebug(true);
    } else if (matchesExactly(nbssFlag, arg)) {
       initParameters.setAutoClose(true);
    } else if (hasPrefix(patientIdPrefix, arg)) {
       initParameters.setPatientId(valueAfterPrefix(patientIdPrefix, arg));
    } else if (hasPrefix(accessionNumPrefix, arg)) {
       initParameters.setAccessionNumber(valueAfterPrefix(accessionNumPrefix, arg));
    } else if (matchesExactly(showFlag, arg)) {
       initParameters.setShowViewer(true);
    } else if (matchesExactly(hideFlag, arg)) {
       initParameters.setHideViewer(true);
    } else if (matchesExactly(closeAllFlag, arg)) {
       // -closeAll and -close each record their choice first, then validateCloseOptions resolves
       // the case where both were given.
       initParameters.setAllowNewSession(true);
       validateCloseOptions();
    } else if (matchesExactly(closeFlag, arg)) {
       initParameters.setUseFallbackSession(true);
       validateCloseOptions();
    } else if (hasPrefixWithValue(closeOptionPrefix, arg)) {
       initParameters.setCloseOption(valueAfterPrefix(closeOptionPrefix, arg));
    } else if (hasPrefixWithValue(showOrderActionPrefix, arg)) {
       initParameters.setShowOrderAction(valueAfterPrefix(showOrderActionPrefix, arg));
    } else if (matchesExactly(shutdownFlag, arg)) {
       initParameters.setUseSso(true);
    } else if (matchesExactly(loginFlag, arg)) {
       initParameters.setShowLoginWindow(true);
    }
    else if (matchesExactly(viewOnlyFlag, arg)) {
       initParameters.setShowAllOrders(true);
    }
    else if (matchesExactly(cdViewerFlag, arg)) {
       initParameters.setCdViewer(true);
    } else if (hasPrefixWithValue(dicomDirPrefix, arg)) {
       initParameters.setOutputDirectory(new File(valueAfterPrefix(dicomDirPrefix, arg)));
    } else if (matchesExactly(prefetchOrderFlag, arg)) {
       initParameters.setHasPrimaryFrame(true);
    } else if (hasPrefix(studyUidPrefix, arg)) {
       initParameters.setTag(valueAfterPrefix(studyUidPrefix, arg));
    } else if (matchesExactly(standaloneFlag, arg)) {
       initParameters.setReloadOnShow(true);
    } else if (matchesExactly(noWorklistFlag, arg)) {
       initParameters.setEnableWorklist(false);
    } else if (matchesExactly(threadDumpFlag, arg)) {
       initParameters.setRemote(true);
    } else if (hasPrefix(authenticationKeyPrefix, arg)) {
       parseAuthenticationKey(initParameters, arg);
    } else if (matchesExactly(enableDirectDrawFlag, arg)) {
       // Each direct-draw flag sets its bit and its own choice first; if both bits are now set,
       // validateDirectDrawOptions overrides the choice to false. Example: -enableDirectDraw after
       // -disableDirectDraw makes the flags 0x03, sets true, then false.
       directDrawFlags |= enableDirectDrawBit;
       initParameters.setUseWorklistPane(true);
       validateDirectDrawOptions();
    } else if (matchesExactly(disableDirectDrawFlag, arg)) {
       directDrawFlags |= disableDirectDrawBit;
       initParameters.setUseWorklistPane(false);
       validateDirectDrawOptions();
    }
    // windows options
    else if (matchesExactly(usePrimaryWindowFlag, arg)) {
       // Each window option records itself and then validateWindowOptions clears one option if a
       // conflicting pair is set.
       initParameters.setLoadInPrimary(true);
       validateWindowOptions();
    } else if (matchesExactly(useSecondaryWindowFlag, arg)) {
       initParameters.setLoadInSecondary(true);
       validateWindowOptions();
    } else if (matchesExactly(newPrimaryWindowFlag, arg)) {
       initParameters.setLoadInNew(true);
       validateWindowOptions();
    }
    // These options are accepted but otherwise ignored; they are only counted.
    else if (matchesExactly(keepSessionFlag, arg)) {
       ignoredArgumentCount++;
    }
    else if (hasPrefix(sslFlag, arg)) {
       ignoredArgumentCount++;
    } else if (hasPrefix(searchField1Prefix, arg)) {
       ignoredArgumentCount++;
    } else if (hasPrefix(searchField2Prefix, arg)) {
       ignoredArgumentCount++;
    }

    // Restricts the series the user is allowed to see.
    else if (hasPrefixWithValue(allowedSeriesPrefix, arg)) {
       // The value is split on colons, so -allowedSeries:1.2:3.4 passes the pieces 1.2 and 3.4 as
       // extra parameters.
       initParameters.addExtraParameters(StringSplit.split(valueAfterPrefix(allowedSeriesPrefix, arg), ":"));
    } else if (matchesIgnoreCase("-enableIVFrench", arg)) {
       System.setProperty(enableIvFrenchFlag, "true");
    } else if (matchesExactly(disableAutoThreadDumpFlag, arg)) {
       initParameters.setConfirmLogout(false);
    } else {
       throw new StartupException("Unknown commandline argument: " + arg);
    }
 }

   private static boolean hasPrefix(String prefix, String arg) {
      return arg.startsWith(prefix);
   }

   private static boolean matchesExactly(String expected, String arg) {
      return arg.equals(expected);
   }

   private static boolean matchesIgnoreCase(String expected, String arg) {
      return arg.equalsIgnoreCase(expected);
   }

   /**
    * Returns what follows the prefix, which may be empty; every caller in this class tests the
    * prefix first, so the IllegalArgumentException is not reached from these calls.
    */
   private static String valueAfterPrefix(String prefix, String arg) {
      if (!hasPrefix(prefix, arg)) {
         throw new IllegalArgumentException();
      }
      return arg.substring(prefix.length());
   }

   /**
    * True only when the prefix is present and at least one character follows it.
    */
   private static boolean hasPrefixWithValue(String prefix, String arg) {
      if (!hasPrefix(prefix, arg)) {
         return false;
      }
      return valueAfterPrefix(prefix, arg).length() > 0;
   }

   /**
    * Example: -authenticationKey:42 stores 42; an empty or non-numeric value makes
    * Integer.parseInt throw, reported as StartupException carrying the whole argument.
    */
   private void parseAuthenticationKey(DefaultInitialisationParameters initParameters, String arg)
         throws StartupException {
      try {
         initParameters.setAuthenticationKey(Integer.parseInt(valueAfterPrefix(authenticationKeyPrefix, arg)));
      } catch (NumberFormatException e) {
         throw new StartupException("Could not parse Authentication Key [" + arg + "]: " + e.getMessage());
      }
   }

   /**
    * Reads a 1-based monitor number and stores it 0-based, so -splitMonitor:2 adds 1. A missing
    * value or a non-integer throws StartupException.
    */
   private void parseSplitMonitor(String arg) throws StartupException {
      int l = splitMonitorPrefix.length();
      int n = arg.length();
      if (n <= l) {
         throw new StartupException("Could not parse argument \"" + arg + "\", expected monitor number.");
      } else {
         try {
            initParameters.addUid(Integer.parseInt(arg.substring(l, n)) - 1);
         } catch (NumberFormatException e) {
            throw new StartupException("Non-integer argument in \"" + arg + "\", expected monitor number.");
         }
      }
   }

   /**
    * Splits host and port at the first colon after the prefix. Example: -proxy:proxyhost:5022
    * gives l=7 and a colon at 16, so the host is proxyhost and the port 5022. With no colon
    * indexOf returns -1, and an empty host makes n equal l; both fail the n <= l test. An empty
    * port, or one containing more colons, fails as well.
    */
   private void parseProxy(String arg) throws StartupException {
      int l = proxyPrefix.length();
      int n = arg.indexOf(':', l);
      if (n <= l) {
         throw new StartupException("Could not parse proxy name \"" + arg + "\", expected host:port");
      } else {
         initParameters.setProxyHost(arg.substring(l, n));
         l = n + 1;
         n = arg.length();
         if (n <= l) {
            throw new StartupException("Could not parse proxy name \"" + arg + "\", expected host:port");
         } else {
            try {
               initParameters.setProxyPort(Integer.parseInt(arg.substring(l, n)));
            } catch (NumberFormatException e) {
               throw new StartupException("Non-integer proxy port number in \"" + arg + "\", expected host:port");
            }
         }
      }
   }

   /**
    * The prefix argument is used only for its length and the error text. The StartupException
    * takes over the stack trace of the MalformedURLException, so the log points at the URL
    * constructor; an empty value also fails this way.
    */
   private void parseUpgradeUrl(String arg, String PREFIX) throws StartupException {
      try {
         initParameters.setServerUrl(new URL(arg.substring(PREFIX.length())));
      } catch (MalformedURLException e) {
         StartupException se = new StartupException("Error parsing " + PREFIX + "  URL: " + e.toString());
         se.setStackTrace(e.getStackTrace());
         throw se;
      }
   }

   /**
    * Same pattern as parseUpgradeUrl, but stores the base URL; it is reached for -baseURL: through
    * a plain prefix test, so an empty value ends in StartupException.
    */
   private void parseBaseUrl(String arg, String PREFIX) throws StartupException {
      try {
         initParameters.setBaseUrl(new URL(arg.substring(PREFIX.length())));
      } catch (MalformedURLException e) {
         StartupException se = new StartupException("Error parsing " + PREFIX + "  URL: " + e.toString());
         se.setStackTrace(e.getStackTrace());
         throw se;
      }
   }

   /**
    * Splits the value on colons through StringSplit; site codes are set only when the list is not
    * empty, so an empty result leaves any earlier value in place.
    */
   private void parseSiteCodes(String arg) {
      List<String> sites = StringSplit.split(arg.substring(siteCodesPrefix.length()), ":", false);
      if (!sites.isEmpty()) {
         initParameters.setSiteCodes(sites);
      }
   }

   /**
    * Checks three pairs of flags in order and acts only on the first pair found set: the first two
    * clear the load-in-secondary option, the third clears load-in-primary. It runs after each
    * window option, so it sees only the options read so far.
    */
   private void validateWindowOptions() {
      if (initParameters.isOffline() && initParameters.isMaximized()) {
         Log.warning(
               "Invalid invocation parameters: cannot specify to use both primary window and secondary window.  Will use primary window.");
         initParameters.setLoadInSecondary(false);
      } else if (initParameters.isShowSplash() && initParameters.isMaximized()) {
         Log.warning(
               "Invalid invocation parameters: cannot specify to use a new primary window but use a secondary window. Disabling secondary window option.");
         initParameters.setLoadInSecondary(false);
      } else if (initParameters.isShowSplash() && initParameters.isOffline()) {
         Log.warning(
               "Invalid invocation parameters: cannot specify to use a new primary window and use primary window. Using newPrimaryWindow option only.");
         initParameters.setLoadInPrimary(false);
      }
   }

   /**
    * When both checked flags are set, the fallback-session choice made by -close is cleared, which
    * leaves the -closeAll choice in force.
    */
   private void validateCloseOptions() {
      if (initParameters.isCheckUpdates() && initParameters.isAutoSave()) {
         Log.warning("Invalid invocation parameters: cannot handle both -close and -closeAll. Will use -closeAll.");
         initParameters.setUseFallbackSession(false);
      }
   }

   /**
    * Compares against the full mask, so one bit alone is no conflict; on conflict the
    * worklist-pane choice is forced to false.
    */
   private void validateDirectDrawOptions() {
      if ((directDrawFlags & directDrawConflictMask) == directDrawConflictMask) {
         Log.warning(
               "Invalid invocation parameters: cannot specify to use both -enableDirectDraw and -disableDirectDraw arguments. Will use default behavior");
         initParameters.setUseWorklistPane(false);
      }
   }

   /**
    * Builds a new array so the input stays unchanged; each argument starting with -password: is
    * replaced by the prefix plus a fixed run of asterisks, so even the password length stays out
    * of the log.
    */
   private static String[] maskPasswords(String[] args) {
      String[] result = new String[args.length];
      for (int i = 0; i < args.length; i++) {
         String arg = args[i];
         if (arg.startsWith(passwordPrefix)) {
            arg = passwordPrefix + "********";
         }
         result[i] = arg;
      }
      return result;
   }

   /**
    * Prints the help text to standard output; main calls it when parse set the show-progress flag,
    * which happens for -help.
    */
   public static void printUsage() {
      System.out.println("------------------------------------------");
      System.out.println("Acme Imaging Corp");
      System.out.println(BuildFlags.getProductName() + " Version: " + BuildFlags.getFullVersion());
      System.out.println("http://www.vendor.example");
      System.out.println("------------------------------------------");
      System.out.println();
      System.out.println();

      System.out.println("Usage: MelvaVo -user:<username> <host name>:<port number>:<Series UID>...");
      System.out.println();
      System.out.println("where -user:<username> is the user preferences profile to be loaded on startup.");
      System.out.println("      <host name> is the host of the WaveletServer.");
      System.out.println("      <port number> is the port number of the WaveletServer.");
      System.out.println("      <Series UID> is the DICOM series unique id.");
      System.out.println();
      System.out.println("Usage: MelvaVo [OPTION]...");
      System.out.println();
      System.out.println("where options include:");
      System.out.println("      -sid:sessionID                 InteleBrowser session ID.");
      System.out.println("      -keepSession                   keep existing session parameters, proxy settings, etc.");
      System.out.println("      -ssl                           use SSL to encrypt wavelet connections.");
      System.out.println("      -proxy:host:port               use host:port as proxy server for firewall connections.");
      System.out.println("      -direct                        try direct connection first (default).");
      System.out.println("      -nodirect                      always use proxy server.");
      System.out.println("      -version                       output version information and exit.");
      System.out.println("      -help,                         print this usage/help infomation.");
      System.out.println("      -baseURL:<URL>                 base URL for PACS web server.");
      System.out.println("      -upgradeURL:<URL>              location of upgrade file (deprecated).");
      System.out.println("      -searchField1:<key>            default search field 1 key for search tool.");
      System.out.println("      -searchField2:<key>            default search field 2 key for search tool.");
      System.out.println("      -patientId:<id>                search for studies by patient ID <id>");
      System.out.println("      -accessionNum:<accnum>         load studies from order <accnum>");
      System.out.println("      -showOrderAction:<action>      action to be performed when showing the specified order:");
      System.out.println("                                         reload  : If already open, the order will be reloaded and any unsaved changes will be lost.");
      System.out.println("                                                   If the order is not open, it will be opened.");
      System.out.println("                                                   (Default option if not specified or invalid).");
      System.out.println("                                         bringToFront  : If already open, you will only be prompted to reload the order if the ");
      System.out.println("                                                   number of images has changed.");
      System.out.println("                                                   If the order is not open, it will be opened.");
      System.out.println("");
      System.out.println("      -closeAll                      close all main viewing frames from the session associated to: baseURL, sid, user");
      System.out.println("      -close                         close a main viewing frame from the session associated to: baseURL, sid, user, patientId, accessionNum");
      System.out.println("      -closeOption:<closeOption>     option to be applied on the close request:");
      System.out.println("                                        prompt  : If applicable, the user will be prompted to save or discard unsaved data(Default option if not specified or invalid).");
      System.out.println("                                        save    : All unsaved data will be automatically saved.");
      System.out.println("                                        discard : All unsaved data will be automatically discarded.");
      System.out.println("");
      System.out.println("      -shutdown                      shutdown the running MelvaVo (if any)");
      System.out.println("      -login                         show the login window");
      System.out.println("      -cdviewer                      enable cd viewer mode");
      System.out.println("      -dicomdir:indexfile            specify index file for DICOMDIR");
      System.out.println("      -usePrimaryWindow              always use primary window");
      System.out.println("      -newPrimaryWindow              open a new window/PRT tab");
      System.out.println("      -prefetchOrder                 prefetch the specified order (accessionNum, patientId)");
      System.out.println("      -standalone                    force the initialized session to be a standalone session");
      System.out.println(
            "      -studyUid:<id>                 load series associated with study instance uid <id> (must be used with -standalone flag)");
      System.out.println(
            "      -allowedSeries:<Series UID>... do not show any information about series other than the given ones");
      System.out.println("      -noWorklist                    disable the worklist feature if available");
      System.out.println();
      System.out.println();
   }

   /**
    * Prints the product name and full version from BuildFlags; main calls it for -version.
    */
   public static void printVersion() {
      System.out.println("Acme Imaging Corp");
      System.out.println(BuildFlags.getProductName());
      System.out.println("Version " + BuildFlags.getFullVersion());
   }

   /**
    * Console entry point: parses argv, prints version or usage and exits with status 0 in those
    * cases, otherwise dumps the parsed parameters through a Debug logger. A StartupException is
    * printed and main then returns normally.
    */
   public static void main(String[] argv) {
      if ((argv == null) || (argv.length == 0)) {
         "-user:testuser host1:0001:xxx1.xxx1 -direct -proxy:proxyhost:5022 host2:0002:xxx2.xxx2 -ssl host3:0003:xxx3.xxx3 host4:0004:xxx4.xxx4"
               .split(" ");
      }

      try {
         ArgumentParser argumentParser = new ArgumentParser();
         DefaultInitialisationParameters initParameters = argumentParser.parse(argv);
         if (initParameters.isUseSessionCookie()) {
            printVersion();
            System.exit(0);
         } else if (initParameters.isShowProgress()) {
            printUsage();
            System.exit(0);
         }
         initParameters.printParameters(new Debug("ArgumentParser", "stdout", "DEBUG"), "DEBUG");

      } catch (StartupException se) {
         se.printStackTrace();
      }

   }

}
