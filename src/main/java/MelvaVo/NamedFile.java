package MelvaVo;

import java.io.File;

/**
 * Defines named file by its filename and file
 */
public class NamedFile
{

    /**
     * Both fields are final; renameAll uses the name to build the final preview path.
     */
    private final String name;
    private final File file;

    /**
     * Represents name and file
     *
     * @param name Name of the file (e.g. series id)
     * @param file File which is named with specific name
     */
    public NamedFile(String name, File file)
    {
        this.name = name;
        this.file = file;
    }

    public String getName()
    {
        return name;
    }

    public File getFile()
    {
        return file;
    }

}
