/*
 * Launches the external MedView viewer for a dataset. The launch task first exports the dataset's
 * DICOM files, then builds a command line from the configured application path plus an import
 * instruction pointing at the export directory. The launch session must be a MaxVisitsSetting, or
 * the cast in the command builder fails. requiresHeader answers true only for PT and NM series.
 */
package MelvaVo;

import StringUtilities.SplitQuoted;
import StringUtilities.StringCheck;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.ApplicationPathPreference;
import Viewer.Launch3rdParty.CommandLineLauncher;
import Viewer.Launch3rdParty.DicomExportLauncher;
import Viewer.Launch3rdParty.LaunchActionBase;
import Viewer.StudyInfo.Series;

import com.syrobex.lib.dicomtools.Modality;

import java.io.IOException;
import java.util.List;

import javax.swing.ImageIcon;

public class MedViewLauncher extends DicomExportLauncher {

    private static final String LAUNCH_KEY = "LAUNCH-EXTERNAL-VIEWER-MedView";

    public MedViewLauncher(final ApplicationPathPreference feature, final ViewingFrame frame) {
        super(feature, frame);
    }

    @Override
    protected CommandLineLauncher createLaunchTask(final ImageDataset dataset) {
        return new LaunchActionBase(this, getMainFrame()) {

            @Override
            protected void prepareLaunch() throws IOException {
                exportDicomFiles();
            }
            
            @Override
            protected String[] getCommandParameters() throws IOException {
                final SplitQuoted splitter = new SplitQuoted('"');
                final MaxVisitsSetting feature = (MaxVisitsSetting) MedViewLauncher.this.getLaunchSession();
                // The application path is split with double quotes grouping words, and the
                // returned list is appended to afterwards. For an application path of mv.exe -q,
                // an export directory of D:\exp and a setting of 5, the result is mv.exe, -q,
                // import, path=, D:\exp, maxvisits=5, with path= and the directory as separate
                // arguments.
                final List params = splitter.split(feature.getApplicationPath());
                
                params.add("import");
                params.add("path=");
                params.add(getExportDirectory().getCanonicalPath());
                // When the setting is blank the maxvisits argument is left out entirely.
                if(! StringCheck.isStringBlank(feature.getPreferenceNode()))
                	params.add("maxvisits=" + feature.getPreferenceNode());
                
                showStatus("Launching " + getDisplayName());
                
                return (String[])params.toArray(new String[params.size()]);
            }
        };
    }

    @Override
    protected String getActionKey() {
        return LAUNCH_KEY;
    }

    @Override
    protected String getDisplayName() {
        return "MedView";
    }

    @Override
    protected ImageIcon getIcon() {
        return Icons.getIcon("medview-48.png");
    }

    @Override
    protected String getExportName() {
        return "MedView";
    }

    @Override
    protected boolean requiresHeader(final Series series) {
        final Modality modality = series.getModality();
        return modality == Modality.PT || modality == Modality.NM;
    }

}
