package MelvaVo;

import FileUtilities.FileNaming;

import StringUtilities.StringCheck;

import com.google.common.collect.Sets;

import java.io.File;
import java.util.Set;

public class UniqueFileNameGenerator
{
    /**
     * Every name handed out stays reserved for the life of this instance.
     */
    private final Set<String> usedNames = Sets.newHashSet();

    /**
     * Generate a name for the provided file that will be unique in context
     * of the previous calls to this method.
     *
     * @param original the file.
     * @return the new name.
     */
    public String generateUniqueFileName(final File original)
    {
        if (original == null || StringCheck.isStringBlank(original.getName()))
            throw new IllegalArgumentException("Cannot generate a unique name for null");

        String name = original.getName();
        // Set.add returns false for a taken name, so suffixes are tried in turn, e.g. "log.txt",
        // then "log_1.txt", then "log_2.txt". The first free one is reserved and returned.
        for(int i = 1;!usedNames.add(name);i++)
        {
            name = FileNaming.insertStringBetweenNameAndExtension(original, "_" + i);
        }

        return name;
    }
}
