package Viewer.Gui.Mainframe;

import Viewer.Util.Log2;

import java.io.File;

class OpenDicomdirRequest extends Command2
{
    final File indexFile;
    final ConnectionHandler controller;

    public OpenDicomdirRequest(ConnectionHandler controller, File indexFile)
    {
        this.controller = controller;

        this.indexFile = indexFile;
    }

    @Override
    public void execute()
    {
        super.execute();

        // A missing index file is only logged at debug level and never passed to the controller.
        if (indexFile.exists())
        {
            Log2.debug("DICOMDIR index file[" + indexFile + "]");
            controller.openDicomDir(indexFile);
        }
        else
        {
            Log2.debug("DICOMDIR index file[" + indexFile + "] cannot be found");
        }
    }

    @Override
    public boolean isFilterable() {
        return false;
    }

    @Override
    public String describe() {
        return "Request Open DICOMDIR";
    }
}
