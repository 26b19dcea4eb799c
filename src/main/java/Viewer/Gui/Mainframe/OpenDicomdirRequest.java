package Viewer.Gui.Mainframe;

import Viewer.Util.Log;

import java.io.File;

class OpenDicomdirRequest extends AbstractCommand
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

        // A missing index file is opened too, as at a first start: its session tells the user.
        Log.debug("DICOMDIR index file[" + indexFile + "]");
        controller.openDicomDir(indexFile);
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
