/*
 * Collects a command line, extra environment entries and a working directory, then starts the
 * program with ProcessBuilder. launch also hands the output and error streams to StreamGobbler
 * instances named after the application, while launchProcess leaves them to the caller. The logged
 * command line masks the chosen parameters, and only the Builder can set which indices are masked.
 */
package com.syrobex.lib.process;

import LanriRio.StreamGobbler;

import com.syrobex.lib.logging.DebugManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Starts an external program: a command with its parameters, optional "KEY=value" entries added
 * to the environment and an optional working directory. Parameters at the indices to obfuscate
 * (counted from the command, 0) are logged as "****".
 */
public class CommandLauncher
{
    private final String mApplicationName;
    private final List<String> mCommand = new ArrayList<String>();
    private final List<String> mEnvironment = new ArrayList<String>();
    /**
     * These are indices into mCommand; values outside its range never match and mask nothing.
     */
    private final Set<Integer> mIndicesToObfuscate = new HashSet<Integer>();
    /**
     * Null keeps the child in this process's working directory.
     */
    private File mWorkingDirectory;

    public CommandLauncher(String applicationName, String command)
    {
        this(applicationName, new String[] { command });
    }

    public CommandLauncher(String applicationName, String[] commandAndParameters)
    {
        this(applicationName, commandAndParameters, new String[0]);
    }

    public CommandLauncher(String applicationName, String[] commandAndParameters, String[] environment)
    {
        mApplicationName = applicationName;
        // The array elements are copied into lists, so later changes to the caller's arrays do not
        // reach the launcher.
        mCommand.addAll(Arrays.asList(commandAndParameters));
        mEnvironment.addAll(Arrays.asList(environment));
    }

    public String getApplicationName()
    {
        return mApplicationName;
    }

    public void setWorkingDirectory(File workingDirectory)
    {
        mWorkingDirectory = workingDirectory;
    }

    public void appendParameter(String parameter)
    {
        // The parameter goes after all current entries, so its mask index equals the number of
        // entries before it.
        mCommand.add(parameter);
    }

    public void appendParameters(String... parameters)
    {
        mCommand.addAll(Arrays.asList(parameters));
    }

    /**
     * Starts the program and logs what it writes to its output and error streams.
     */
    public Process launch() throws IOException
    {
        Process process = launchProcess(true);
        // Both streams are read because a child whose pipe buffer fills up may block. The labels
        // tell the two logs apart.
        new StreamGobbler(process.getInputStream(), mApplicationName + "[out]", DebugManager.getDefault(), true).start();
        new StreamGobbler(process.getErrorStream(), mApplicationName + "[err]", DebugManager.getDefault(), true).start();
        return process;
    }

    public Process launchProcess() throws IOException
    {
        return launchProcess(true);
    }

    /**
     * Starts the program; the caller reads or closes its streams.
     */
    public Process launchProcess(boolean logCommand) throws IOException
    {
        if (logCommand)
        {
            DebugManager.getDefault().printTrace("Launching " + mApplicationName + ": " + getCommandLineForLog());
        }
        ProcessBuilder builder = new ProcessBuilder(mCommand);
        if (mWorkingDirectory != null)
        {
            builder.directory(mWorkingDirectory);
        }
        Map<String, String> environment = builder.environment();
        for (String entry : mEnvironment)
        {
            // Entries split at the first "=", so "A=b=c" sets A to "b=c". Entries with no "=", or
            // that start with one, are skipped. The rest are added to the environment this process
            // passes on, replacing values of the same name.
            int equals = entry.indexOf('=');
            if (equals > 0)
            {
                environment.put(entry.substring(0, equals), entry.substring(equals + 1));
            }
        }
        return builder.start();
    }

    String getCommandLineForLog()
    {
        StringBuilder commandLine = new StringBuilder();
        for (int i = 0; i < mCommand.size(); i++)
        {
            if (i > 0)
            {
                commandLine.append(' ');
            }
            // Parameters are joined by single spaces without quoting, so parameters that contain
            // spaces cannot be told apart in the log.
            commandLine.append(mIndicesToObfuscate.contains(i) ? "****" : mCommand.get(i));
        }
        return commandLine.toString();
    }

    /**
     * Builds a launcher from the application's name (a launch task's command path names it), the
     * command with its parameters, environment entries and the indices of parameters to obfuscate.
     */
    public static class Builder
    {
        private final String mCommandPath;
        private final List<String> mParameters = new ArrayList<String>();
        private final List<String> mEnvironment = new ArrayList<String>();
        private final List<Integer> mIndicesToObfuscate = new ArrayList<Integer>();

        public Builder(String commandPath)
        {
            // The command path becomes only the launcher's application name. The program that runs
            // is the first entry given to addCommandParameters, which is mask index 0.
            mCommandPath = commandPath;
        }

        public Builder addCommandParameters(String[] parameters)
        {
            // Here and in the other add methods, null arrays are ignored and repeated calls
            // append.
            if (parameters != null)
            {
                mParameters.addAll(Arrays.asList(parameters));
            }
            return this;
        }

        public Builder addEnvironmentParameters(String[] environment)
        {
            if (environment != null)
            {
                mEnvironment.addAll(Arrays.asList(environment));
            }
            return this;
        }

        public Builder addIndicesToObfuscate(int[] indices)
        {
            if (indices != null)
            {
                for (int index : indices)
                {
                    mIndicesToObfuscate.add(index);
                }
            }
            return this;
        }

        public CommandLauncher build()
        {
            CommandLauncher launcher = new CommandLauncher(mCommandPath,
                    mParameters.toArray(new String[mParameters.size()]), mEnvironment.toArray(new String[mEnvironment.size()]));
            // This is the only place the launcher's mask set is filled.
            launcher.mIndicesToObfuscate.addAll(mIndicesToObfuscate);
            return launcher;
        }
    }
}
