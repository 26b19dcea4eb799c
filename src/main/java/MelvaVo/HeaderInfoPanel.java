package MelvaVo;

import DateUtilities.DateUtilities;

import GuiUtilities.Panel.InfoPanelBuilder;
import GuiUtilities.Util.GuiUtilities;

import StringUtilities.StringCheck;

import Viewer.StudyInfo.Series;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.rendering.ImageParameters;

import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * The content panel containing the patient, study, series, and image information.
 */
class HeaderInfoPanel extends JPanel
{
    /** Simplifies the insertion of labeled information details. */
    InfoPanelBuilder builder;

    /** The owner of the panel. */
    final HeaderInfoDialog owner;


    /**
     * Panel containing the patient, study, series, and image information.
     * @param owner The owner of this panel.
     */
    public HeaderInfoPanel(HeaderInfoDialog owner)
    {
        super();
        this.owner = owner;
        builder = new InfoPanelBuilder(this);

        setBorder(new EmptyBorder(4, 4, 4, 4));

        addPatientSection();
        addStudySection();

        // For a key image view, the key image series section comes first and the original series
        // follows.
        if (isKeyImageView())
        {
            // Make the first series section the key image series
            addSeriesSection(owner.currentSeries, true);
        }
        // The original series may be null. That case shows "not found".
        addSeriesSection(owner.originalSeries, false);

        addImageSection();
        builder.addFiller();
    }


    /**
     * Is the viewer showing a key image?
     * @return True, if the viewer displays a key image series.
     */
    private boolean isKeyImageView()
    {
        // This is a reference comparison. The dialog assigns originalSeries to currentSeries for
        // ordinary views, so the identity test is exact.
        return owner.currentSeries != owner.originalSeries;
    }


    /**
     * Describe the patient information.
     */
    private void addPatientSection()
    {
        JLabel header = new JLabel(GuiUtilities.getHtmlLabel("Patient", "/Viewer/Gui/Icons/patient.png"));
        builder.addSeparator(header);

        builder.addLine("Name", owner.seriesHeader.getPatientName());
        builder.addLine("Sex", owner.seriesHeader.getPatientSex());
        builder.addLine("Age", owner.seriesHeader.getPatientAge());
        // The birth date uses the session's date format. The study and series dates below use
        // Date.toString().
        builder.addLine("Birth Date", owner.mainframe.getSession().getPreferences().formatShortDate(DateUtilities.getDate(owner.seriesHeader.getPatientBirthDate())));
        builder.addLine("ID (M.R.N.)", owner.seriesHeader.getPatientId());
    }


    /**
     * Describe the study information.
     */
    private void addStudySection()
    {
        JLabel header = new JLabel(GuiUtilities.getHtmlLabel("Study", "/Viewer/Gui/Icons/study.png"));
        builder.addSeparator(header);

        builder.addLine("Description", owner.seriesHeader.getStudyDescription());

        // If a date is not available, don't show it.
        Date date = owner.currentSeries.getStudy().getStudyDate();
        if (date != null)
        {
            builder.addLine("Date", date.toString());
        }

        builder.addLine("Instance UID", owner.seriesHeader.getStudyInstanceUid());
        builder.addLine("ID", owner.seriesHeader.getStudyId());
        builder.addLine("Accession Number", owner.seriesHeader.getStudyAccessionNumber());
        builder.addLine("Referring Physician", owner.seriesHeader.getStudyReferringPhysiciansName());
    }


    /**
     * Display the series information.
     * @param series Series to be described.
     * @param isKeyImageSeries Is [current/original] series a key image series, if true, otherwise
     *     it is an original image series.
     */
    private void addSeriesSection(Series series, boolean isKeyImageSeries)
    {
        JLabel header;

        if (isKeyImageSeries)
        {
            // This is the key image series:
            header = new JLabel(GuiUtilities.getHtmlLabel("Key Image Series",
                "/Viewer/Gui/Icons/key-image-frame-icon.png"));
        }
        else if (isKeyImageView())
        {
            // This is the original series of a key image series:
            header = new JLabel(GuiUtilities.getHtmlLabel("Original Series", "/Viewer/Gui/Icons/series.png"));
        }
        else
        {
            // It is just a series:
            header = new JLabel(GuiUtilities.getHtmlLabel("Series", "/Viewer/Gui/Icons/series.png"));
        }
        builder.addSeparator(header);

        // The series may be missing.
        if (series == null)
        {
            builder.addValue("not found");  // NON-NLS
            return;
        }
        SeriesHeader currentHeader = series.getHeader();

        builder.addLine("Description", currentHeader.getSeriesDescription());
        builder.addLine("Modality", currentHeader.getSeriesModality());
        builder.addLine("Number", currentHeader.getSeriesNumber());

        if (series.getSeriesDate() != null)
        {
            builder.addLine("Date", series.getSeriesDate().toString());
        }

        builder.addLine("Instance UID", currentHeader.getSeriesInstanceUid());
        builder.addLine("Institution", currentHeader.getSeriesInstitutionName());
    }


    /**
     * Describes the current image information.
     */
    private void addImageSection()
    {
        JLabel header = new JLabel(GuiUtilities.getHtmlLabel("Image", "/Viewer/Gui/Icons/image.png"));
        builder.addSeparator(header);

        // Instance and acquisition lines appear only if the SOP instance UID is found in the
        // header.
        ImageId id = owner.seriesHeader.findImageId(owner.sopInstanceUid, -1);
        if (id != null)
        {
            final String instanceNumber = owner.seriesHeader.getElementUiString(id, 430);
            // Blank values are left out rather than shown as empty lines.
            if (!StringCheck.isStringBlank(instanceNumber))
            {
                builder.addLine("Instance Number", instanceNumber);
            }

            Date acquisitionDate = SeriesHeaderUtils.getAcquisitionDateTime(owner.seriesHeader, id);
            if (acquisitionDate != null)
            {
                builder.addLine("Acquisition Date", acquisitionDate.toString());
            }

            final String acquisitionNumber = owner.seriesHeader.getElementUiString(id, 429);
            if (!StringCheck.isStringBlank(acquisitionNumber))
            {
                builder.addLine("Acquisition Number", acquisitionNumber);
            }
        }
        // Shown even when no image id was found.
        builder.addLine("Instance UID", owner.sopInstanceUid);

        ImageParameters params = owner.imageView.getSliceDisplay().getImageParameters();
        builder.addLine("Acquired Matrix Size", params.getWidth() + "x" + params.getHeight());  // NON-NLS
        // The slice index is zero-based and shown one-based: index 0 of 20 reads "1/20".
        int currentIndex = 1 + owner.imageView.getSliceDisplay().getCurrentSliceLocation().getIndex();
        int totalImages = owner.imageView.getSliceState().getSortedImages().size();
        builder.addLine("Image Number/Total", currentIndex + "/" + totalImages);  // NON-NLS
    }
}
