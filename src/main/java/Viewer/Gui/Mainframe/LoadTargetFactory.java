/*
 * Builds LoadTarget instances from initialisation parameters, from series UID lists, or from
 * patient and accession values. fromLoadRequest picks a builder according to which parameters are
 * non-null. The series, study and patient-id-only targets are anonymous classes, while the
 * accession-based ones delegate to WorkflowItemLoadTarget and PatientIdLoadTarget. Those two
 * classes call back into filterByAccession and showNoDataDialog, which hold the shared accession
 * filter and the no-data message.
 */
package Viewer.Gui.Mainframe;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import MelvaVo.Messages;

import Viewer.StudyInfo.DataModelDicomSource;
import Viewer.Util.Log;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.viewer.datasource.MatchValidator;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;

import java.text.MessageFormat;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

public class LoadTargetFactory {
    /**
     * Precedence: getStartupMessage, then getTheme together with getServerName, then getServerName
     * alone, then getTheme alone. With none set it throws IllegalArgumentException.
     */
    public static LoadTarget fromLoadRequest(final InitialisationParameters initParams) {
        if (initParams.getStartupMessage() != null) {
            // Taken whenever getStartupMessage is set; fromStudyUid then rejects any accompanying
            // getTheme or getServerName, so a startup message together with a theme throws instead
            // of falling through to the accession branch.
            return fromStudyUid(initParams);
        }

        if (initParams.getTheme() != null && initParams.getServerName() != null) {
            return fromAccessionNumber(initParams);
        }

        if (initParams.getServerName() != null) {
            // getServerName without getTheme yields a PatientIdLoadTarget built from the
            // getServerName value.
            return fromPatientId(initParams);
        }

        if (initParams.getTheme() != null) {
            return fromPatientIdAlone(initParams.getTheme());
        }
        throw new IllegalArgumentException("No patientId or accessionNumber");
    }

    public static LoadTarget fromSeries(final List arguments, final List plugins) {
        return new LoadTarget() {
            public UniversalWorkflowItemId getWorkflowItemId() {
                // Returns no workflow item id, so OrderLoader looks for a frame only after results
                // arrive.
                return null;
            }

            public void filterResults(List<DataModel> dataModels) {
                // CollectionUtils.filter removes the non-matching models from the caller's list in
                // place.
                CollectionUtils.filter(dataModels, createSeriesFilter(arguments, plugins));
            }

            public Match getMatch() {
                // Only the arguments list feeds the search term, so a plugin UID survives the
                // filter only if the search on arguments returned it.
                return buildSeriesMatch(arguments);
            }

            public void handleNoResults(final ViewingFrame frame) {
                // Closes the frame and shuts down its data filter supplier before showing the
                // message, unlike the patient-id-alone target, which only shows the message.
                frame.confirmClose();

                frame.createDataFilterSupplier().requestShutdown();
                final String message = "Could not locate requested series";
                Log.warning(message);
                frame.getViewingArea().openDataset(message);
            }

            private Match buildSeriesMatch(final List seriesUids) {
                final Term seriesTerm = new Term(DicomAttribute.SeriesInstanceUID.getName(), Operator.EQUALS, Operator.joinOperand(seriesUids));

                return MatchValidator.createMatch(new Term[] {seriesTerm});
            }

            //match series instance uids in arguments, or visible presentation states whose uids are listed in plugins
            private Predicate createSeriesFilter(final List seriesUids, final List presentationUids) {
                return new Predicate() {
                    public boolean evaluate(Object object) {
                        DataModel model = (DataModel) object;
                        final String seriesUid = (String) model.getProperty(DicomAttribute.SeriesInstanceUID);

                        // Example with arguments [A] and plugins [P]: a model with UID A is kept;
                        // a model with UID P is kept only if it is a visible presentation state; a
                        // model with UID B is removed.
                        if (seriesUids.contains(seriesUid)) {
                            return true;
                        }

                        DataModelDicomSource dicomSource = new DataModelDicomSource(model);
                        return dicomSource.getSeriesType().isVisiblePresentationState() && presentationUids.contains(seriesUid);
                    }
                };
            }
        };
    }

    public static LoadTarget fromPatientAndAccession(String patientId, String accessionNumber) {
        return new WorkflowItemLoadTarget(patientId, accessionNumber);
    }

    static public LoadTarget fromWorkflowItemId(final UniversalWorkflowItemId workflowItemId) {
        return new WorkflowItemLoadTarget(workflowItemId);
    }

    //StudyUid based searches
    private static LoadTarget fromStudyUid(final InitialisationParameters initParams) {
        // A study UID cannot be combined with getTheme or getServerName.
        if (initParams.getTheme() != null || initParams.getServerName() != null) {
            throw new IllegalArgumentException("Cannot specify Patient Id or Accession Number in load request when Study Instance Uid provided");
        }

        final String studyUid = initParams.getStartupMessage();

        return new LoadTarget() {
            public UniversalWorkflowItemId getWorkflowItemId() {
                return null;
            }

            public void filterResults(List<DataModel> dataModels) {
            }

            public Match getMatch() {
                return LoaderUtilities.studyUidMatch(studyUid);
            }

            public void handleNoResults(final ViewingFrame frame) {
                frame.confirmClose();

                frame.createDataFilterSupplier().requestShutdown();
                final String message = MessageFormat.format(Messages.getMessage("LoadInitialiserActionFactory.NoDataInStudy.Dialog.Message"), studyUid);
                Log.warning(MessageFormat.format("Worklist-driven search failed: no studies found for Study Instance Uid: {0}", studyUid));
                frame.getViewingArea().openDataset(message);
            }
        };
    }

    private static LoadTarget fromAccessionNumber(final InitialisationParameters initParams) {
        final String patientId = initParams.getServerName();
        final String accession = initParams.getTheme();

        if (initParams.getStartupMessage() != null) {
            throw new IllegalArgumentException("Cannot specify Patient Id or Accession Number in load request when Study Instance Uid provided");
        }

        // The getServerName value goes in as the patient id and the getTheme value as the
        // accession number.
        return fromPatientAndAccession(patientId, accession);
    }

    //PatientId based searches
    private static LoadTarget fromPatientId(final InitialisationParameters initParams) {
        final String patientId = initParams.getServerName();

        if (initParams.getStartupMessage() != null) {
            throw new IllegalArgumentException("Cannot specify Accession Number in load request when Study Instance Uid provided");
        }

        return new PatientIdLoadTarget(patientId);
    }

    //Searches by the patient ID alone (getTheme): all of the patient's studies
    private static LoadTarget fromPatientIdAlone(final String patientId) {
        // Has no workflow item id and no filtering, so every model returned by the patient match
        // is kept.
        return new LoadTarget() {
            public UniversalWorkflowItemId getWorkflowItemId() {
                return null;
            }

            public void filterResults(List<DataModel> dataModels) {
            }

            public Match getMatch() {
                return LoaderUtilities.patientIdMatch(patientId);
            }

            // Shows the message without closing the frame.
            public void handleNoResults(final ViewingFrame frame) {
                final String message = MessageFormat.format(Messages.getMessage("LoadInitialiserActionFactory.NoDataForPatient.Dialog.Message"), patientId);
                Log.warning(MessageFormat.format("Search failed: no studies found for patient ID {0}", patientId));
                frame.getViewingArea().openDataset(message);
            }
        };
    }

    static void filterByAccession(final List loadedModels, final String accession) {
        CollectionUtils.filter(loadedModels, new Predicate() {
            public boolean evaluate(Object object) {
                DataModel model = (DataModel) object;
                final String accessionNumber = (String) model.getProperty(DicomAttribute.AccessionNumber);
                // Models without an accession number are kept. Example with accession A1: models
                // tagged A1 or untagged stay and A2 is removed; if accession itself is null, only
                // untagged models stay.
                if (accessionNumber == null) {
                    return true;
                }
                return accessionNumber.equals(accession);
            }
        });
    }

    public static void showNoDataDialog(final ViewingFrame frame, final String accession, String patientId) {
        // A null patient id is shown and logged as None, which is what happens for
        // PatientIdLoadTarget.
        if (patientId == null) {
            patientId = "None";
        }
        final String message = MessageFormat.format(Messages.getMessage("LoadInitialiserActionFactory.NoDataInAccessionNumber.Dialog.Message"), accession, patientId);
        Log.warning(MessageFormat.format("Worklist-driven search failed: no studies found for patient ID {0}, accession num {1}", patientId, accession));
        // Passes the patient id (possibly None) and the accession along with the formatted
        // message.
        frame.getViewingArea().openDatasets(patientId, accession, message);
    }
}
