/*
 * Stand-in for the PACS server's study classifier (part of the PACS stand-in, see Worklists): the
 * site's normalized procedures, each with its modality, body parts and details
 * (studyclassifier.properties), from which the viewer builds the matching rules of its layout
 * protocols and templates; the worklist's procedures are classified by their description.
 */
package pacsstandin;

import com.syrobex.datamodels.studyclassifier.UniformStudyDescriptor;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.studyclassifierservice.lib.StudyClassifierProtocol1;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

final class StudyClassifier
{
    private final List<UniformStudyDescriptor> mProcedures = new ArrayList<>();

    StudyClassifier(PacsStandIn server) throws IOException
    {
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream(new File(server.getSettingsFolder(), "studyclassifier.properties")))
        {
            settings.load(in);
        }
        for (String procedure : settings.getProperty("procedures", "").trim().split("\\s*,\\s*"))
        {
            String[] fields = procedure.split("\\s*\\|\\s*", -1);
            mProcedures.add(new UniformStudyDescriptor(fields[0], fields[1], fields[2], Arrays.asList(fields[3].split("\\s*/\\s*")),
                    fields[4]));
        }
        Worklists.serve(server, StudyClassifierProtocol1.getInstance(), this);
    }

    /** Gives the procedure the code, body parts and details of the site's procedure of its description. */
    void classify(WorklistRequestedProcedure procedure)
    {
        mProcedures.stream().filter(site -> site.getNormalizedProcedureDescription()
                .equals(procedure.getProperty(WorklistRequestedProcedure.NormalizedProcedureDescription))).findFirst().ifPresent(site -> {
                    procedure.setProperty(WorklistRequestedProcedure.NormalizedProcedureCode, site.getNormalizedProcedureCode());
                    procedure.setProperty(WorklistRequestedProcedure.ProcedureBodyPartList, new ArrayList<>(site.getBodyParts()));
                    procedure.setProperty(WorklistRequestedProcedure.Details, site.getDetails());
                });
    }

    public List<UniformStudyDescriptor> getListOfConfiguredProperties()
    {
        return new ArrayList<>(mProcedures);
    }

    public List<String> getNormalizedBodyParts()
    {
        Set<String> bodyParts = new LinkedHashSet<>();
        mProcedures.forEach(procedure -> bodyParts.addAll(procedure.getBodyParts()));
        return new ArrayList<>(bodyParts);
    }

    public List<String> getNormalizedDetails()
    {
        Set<String> details = new LinkedHashSet<>();
        mProcedures.stream().filter(procedure -> !procedure.getDetails().isEmpty()).forEach(procedure -> details.add(procedure.getDetails()));
        return new ArrayList<>(details);
    }
}
