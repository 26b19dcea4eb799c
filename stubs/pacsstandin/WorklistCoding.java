/*
 * Stand-in for the PACS server's diagnostic coding and radiologist dictionary services (part of the
 * PACS stand-in, see Worklists): the codes and words of worklist.properties.
 */
package pacsstandin;

import com.syrobex.datamodels.diagnosticcoding.DiagnosticCode;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCodingData;
import com.syrobex.datamodels.worklistcommon.dictionary.DictionaryData;
import com.syrobex.diagnosticcodingservice.lib.DiagnosticCodingProtocol1;
import com.syrobex.dictionaryservice.lib.RadiologistDictionaryServiceProtocol1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public final class WorklistCoding
{
    private final List<DiagnosticCode> mCodes = new ArrayList<>();
    private final List<String> mWords;

    WorklistCoding(PacsStandIn server, Properties data)
    {
        for (String code : data.getProperty("diagnosticCodes", "").trim().split("\\s*,\\s*"))
        {
            String[] parts = code.split("\\|");
            mCodes.add(new DiagnosticCode(parts[0], parts[1], parts[2], parts[3]));
        }
        mWords = new ArrayList<>(Arrays.asList(data.getProperty("dictionary.words", "").trim().split("\\s*,\\s*")));
        Worklists.serve(server, DiagnosticCodingProtocol1.getInstance(), this);
        Worklists.serve(server, RadiologistDictionaryServiceProtocol1.getInstance(), this);
    }

    public DiagnosticCodingData getDiagnosticCodingData()
    {
        return new DiagnosticCodingData(mCodes);
    }

    public DictionaryData getDictionaryData()
    {
        return new DictionaryData("en", "US", mWords);
    }
}
