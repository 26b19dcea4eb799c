/*
 * Runs a CommandLineLauncher whose parameters name a shell script and two arguments. It then
 * checks, from the file the script writes, that the script received exactly those arguments and
 * not the command path.
 */
package Viewer.Launch3rdParty;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A launch runs the third-party program with the command its task builds: the first parameter is
 * the program, the command path only names it.
 */
class LaunchCommandTest
{
    @TempDir
    Path folder;

    @Test
    void theProgramRunsWithTheArgumentsOfTheLaunch() throws Exception
    {
        File arguments = folder.resolve("arguments").toFile();
        File program = folder.resolve("viewer.sh").toFile();
        // The script writes all of its arguments, space-separated, as a single line into the
        // arguments file; here that line is "-s1 1.2.3".
        Files.write(program.toPath(), ("#!/bin/sh\necho \"$@\" > " + arguments + "\n").getBytes(StandardCharsets.UTF_8));
        program.setExecutable(true);

        new CommandLineLauncher(null)
        {
            @Override
            protected String[] getCommandParameters()
            {
                return new String[] { program.getPath(), "-s1", "1.2.3" };
            }

            @Override
            protected String getCommandPath()
            {
                return "Hermes";
            }
        }.execute();

        // Polls every 50 ms, up to about 5 s, until the script has written something, so the file
        // is not read before the launched process has run.
        for (int i = 0; i < 100 && arguments.length() == 0; i++)
        {
            Thread.sleep(50);
        }
        List<String> lines = Files.readAllLines(arguments.toPath());
        assertEquals(Arrays.asList("-s1 1.2.3"), lines);
    }
}
