/*
 * Runs the GE AW integration program as a child process to log in, and builds the argument lists
 * for its show, close, hide and launch commands. login starts a daemon thread that calls
 * listApplications. listApplications launches the process, drains its error stream on a separate
 * gobbler thread, parses each output line with parseApplication, and then waits for the exit
 * status. The parsed list reaches the callback on the Swing event thread. The argument builders
 * only assemble lists and start no process.
 */
package MelvaVo;

import LanriRio.StreamGobbler;

import Viewer.Session.ViewerSession;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.process.CommandLauncher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Builds the arguments of the GE AW integration program (the configured application path) and logs
 * in to the GE AW server through it. At login the program writes one line per application that the
 * server offers: the application id, its label and its modalities (comma separated, none for all),
 * separated by '|'.
 */
final class GeawLauncher
{
    private GeawLauncher()
    {
    }

    /**
     * Logs in on a background thread and hands the listed applications to the callback on the
     * event thread. A failed login is logged and the callback is not called.
     */
    static void login(final String geawDevicePath, final String pacsWebServiceUrl, final String geawServiceUrl,
        final ViewerSession session, final ApplicationsCallback callback)
    {
        // Runs on its own thread because listApplications blocks until the program exits. As a
        // daemon thread it does not keep the JVM alive if the login never finishes.
        Thread loginThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    final List<GeawApplication> applications = listApplications(
                        new String[] { geawDevicePath, "login", "-pacs", pacsWebServiceUrl, "-server", geawServiceUrl,
                            "-user", session.getUsername() });
                    // Null means a non-zero exit status that listApplications has already logged,
                    // so the callback is skipped.
                    if (applications != null)
                    {
                        // The callback runs on the event thread, so it may update Swing components
                        // directly.
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                callback.onApplicationsLoaded(applications);
                            }
                        });
                    }
                }
                catch (IOException e)
                {
                    DebugUtilities.printException("The login to the GE AW server failed.", e);
                }
                catch (InterruptedException e)
                {
                    DebugUtilities.printException("The login to the GE AW server was interrupted.", e);
                }
            }
        }, "GE AW login");
        loginThread.setDaemon(true);
        loginThread.start();
    }

    /** Runs the login command; returns null when it exits with an error. */
    static List<GeawApplication> listApplications(String[] command) throws IOException, InterruptedException
    {
        Process process = new CommandLauncher("GE AW", command).launchProcess(true);
        // The error stream is drained on another thread so the program cannot stall on a full
        // error pipe while this thread reads standard output.
        new StreamGobbler(process.getErrorStream(), "GE AW[err]", DebugManager.getDefault(), true).start();
        List<GeawApplication> applications = new ArrayList<GeawApplication>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        try
        {
            // Reads until end of stream, which comes when the program closes its output. Lines
            // that parse to null are dropped, so stray output does not end the list.
            for (String line = reader.readLine(); line != null; line = reader.readLine())
            {
                GeawApplication application = parseApplication(line);
                if (application != null)
                {
                    applications.add(application);
                }
            }
        }
        finally
        {
            // Closes the reader even when reading throws.
            reader.close();
        }
        // waitFor comes only after the output is fully read, so the program never blocks on a full
        // output pipe while this thread waits for it to exit.
        int status = process.waitFor();
        if (status != 0)
        {
            DebugUtilities.printWarning("The GE AW login exited with status " + status + ".");
            // A failed exit discards every application already parsed rather than returning a
            // partial list.
            return null;
        }
        return applications;
    }

    /** Parses "id|label|MOD,MOD"; returns null for a line without an id and a label. */
    static GeawApplication parseApplication(String line)
    {
        // The -1 limit keeps trailing empty fields. For example, "vv|Vessel View|CT,MR" gives the
        // fields vv, Vessel View and CT,MR, and "vv|Vessel View|" gives a third, empty field.
        String[] fields = line.split("\\|", -1);
        if (fields.length < 2 || fields[0].trim().isEmpty() || fields[1].trim().isEmpty())
        {
            return null;
        }
        ImmutableList.Builder<Modality> modalities = ImmutableList.builder();
        // With no third field, or one holding only commas and blanks, the modality list stays
        // empty.
        if (fields.length > 2)
        {
            for (String modality : fields[2].split(","))
            {
                if (!modality.trim().isEmpty())
                {
                    modalities.add(Modality.getInstance(modality));
                }
            }
        }
        // The id and label are trimmed, so surrounding spaces in the output line do not reach
        // them.
        return new GeawApplication(fields[0].trim(), fields[1].trim(), modalities.build());
    }

    /** Arguments that show the GE AW session of a launch; null when the patient has no launch. */
    static List<String> showArguments(Integer launchId, GeawConfig config)
    {
        if (launchId == null)
        {
            return null;
        }
        return Arrays.asList(config.getApplicationPath(), "show", "-id", launchId.toString(), "-server", config.getGeawServiceUrl());
    }

    /** Arguments that close the launch of a patient; null when the patient has no launch. */
    static List<String> closeArguments(Integer launchId, String patId, GeawConfig config)
    {
        if (launchId == null)
        {
            return null;
        }
        return Arrays.asList(config.getApplicationPath(), "close", "-id", launchId.toString(), "-patient", patId, "-server",
            config.getGeawServiceUrl());
    }

    /** The command that hides every GE AW window of the device. */
    static List<String> hideArguments(String geawDevicePath)
    {
        return Arrays.asList(geawDevicePath, "hide");
    }

    /** Arguments that launch an application for a patient under the given launch id. */
    static List<String> launchArguments(Integer launchId, String applicationId, String patId, GeawConfig config)
    {
        // launchId must not be null here, because toString is called on it without the check that
        // showArguments and closeArguments make.
        return Arrays.asList(config.getApplicationPath(), "launch", "-id", launchId.toString(), "-application", applicationId, "-patient", patId,
            "-pacs", config.getPacsWebServiceUrl(), "-server", config.getGeawServiceUrl());
    }
}
