/*
 * Converts lists of data models into series keys, series records or a study UID using transform
 * functions from the retrieval factory and the requirement checker. It also asks the user whether
 * offline images should be fetched from the archive. That confirmation builds one description line
 * per series record and picks a singular or plural lead text from how many distinct descriptions
 * there are. It then shows a yes/no warning dialog.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import Viewer.Preferences.SessionPreferences;

import com.syrobex.datamodels.DataModel;
import com.syrobex.viewer.datasource.FileRequirementChecker;
import com.syrobex.viewer.datasource.RetrievalTaskFactory;
import com.syrobex.viewer.patientsearch.client.search.SeriesKey;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

public class ArchiveRetrievalUtilities
{
    public static List<SeriesKey> toPatientSearchKeys(List<DataModel> models)
    {
        return CollectionUtilities.collect(models, FileRequirementChecker.SERIES_KEY_FUNCTION);
    }

    public static List<SeriesRecord> toStudies(List<DataModel> models)
    {
        return CollectionUtilities.collectIgnoreNull(models, RetrievalTaskFactory.modelToSeriesRecordFunction);
    }

    public static String getStudyUid(DataModel model)
    {
        return (String)RetrievalTaskFactory.studyUidTransformer.transform(model);
    }

    public static boolean confirmArchiveRetrieval(Component content, SessionPreferences preferences, List<DataModel> models)
    {
        // An empty list means there is nothing to retrieve, so the answer is no without a prompt.
        // This check comes before the preference check, so an empty list is refused even when
        // prompting is turned off.
        if (models.isEmpty())
            return false;

        if (!preferences.isPromptBeforeRetrieveOfflineImages())
            return true;

        final Set<String> studyDescriptions = buildOfflineStudyDescriptions(toStudies(models));

        String prompt;
        // The descriptions form a set, so series that produce the same formatted line count once.
        // For example, two CT series of one study give one entry, and the singular text is chosen.
        if (studyDescriptions.size() > 1)
            prompt = Messages.getMessage("ArchiveRetrievalManager.ImagesAreOffline.MultipleStudies.Dialog.Message.FirstPart");
        else
            prompt = Messages.getMessage("ArchiveRetrievalManager.ImagesAreOffline.SingleStudy.Dialog.Message.FirstPart");

        for (String studyDescription : studyDescriptions)
        {
            prompt += studyDescription;
        }

        //retrieve from archive if they say yes
        return JOptionPane.YES_OPTION == MultiMonitorOptionDialog.showConfirmDialog(content,
                MessageFormat.format(Messages.getMessage("ArchiveRetrievalManager.ImagesAreOffline.Dialog.Message.LastPart"), prompt),
                Messages.getMessage("ArchiveRetrievalManager.ImagesAreOffline.Dialog.Title"),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Formats each record's modality with its study's description, date and accession number
     * values into the partial pattern. The HashSet drops duplicate lines and keeps no input order,
     * so the descriptions may appear in any order in the prompt.
     */
    private static Set<String> buildOfflineStudyDescriptions(List<SeriesRecord> studyDescriptions)
    {
        final Set<String> descriptions = new HashSet<String>();
        for (SeriesRecord description : studyDescriptions)
        {
            final StudyRecord study = description.getStudy();
            descriptions.add(MessageFormat.format(
                    Messages.getMessage("ArchiveRetrievalManager.ImagesAreOffline.StudyInfo.Dialog.Message.Partial"),
                    description.getModality(),
                    study.getValue("StuDes"),
                    study.getValue("StuDate"),
                    study.getValue("AccNum")));
        }

        return descriptions;
    }
}
