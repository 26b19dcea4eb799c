/*
 * Stand-in for the PACS server's radiologist report templates and quick texts (part of the PACS
 * stand-in, see Worklists): the templates and quick texts the viewer creates, changes and deletes,
 * kept in memory while the stand-in runs, and the document model of worklist.properties.
 */
package pacsstandin;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickTextBuilder;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplateBuilder;
import com.syrobex.datamodels.worklistcommon.mmr.documentmodels.TemplateDocumentModel;
import com.syrobex.datamodels.worklistcommon.mmr.documentmodels.TemplateSection;
import com.syrobex.reporttemplateservice.lib.RadiologistReportTemplateProtocol2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

public final class ReportTemplates
{
    private final Map<String, MultiMethodReportTemplate> mTemplates = new LinkedHashMap<>();
    private final Map<String, MultiMethodQuickText> mQuickTexts = new LinkedHashMap<>();
    private final TemplateDocumentModel mDocumentModel;
    private int mIds;

    ReportTemplates(PacsStandIn server, Properties data)
    {
        List<TemplateSection> sections = new ArrayList<>();
        for (String section : data.getProperty("documentModel.sections", "").trim().split("\\s*,\\s*"))
        {
            sections.add(new TemplateSection(section.split("\\|")[0], section.split("\\|")[1]));
        }
        mDocumentModel = new TemplateDocumentModel(MultiMethodReportTemplate.DEFAULT_DOCUMENT_MODEL_ID, sections, "");
        Worklists.serve(server, RadiologistReportTemplateProtocol2.getInstance(), this);
    }

    private String id()
    {
        return "T" + (++mIds);
    }

    public List<MultiMethodReportTemplate> getReportTemplates(String context)
    {
        return new ArrayList<>(mTemplates.values());
    }

    public MultiMethodReportTemplate createReportTemplate(MultiMethodReportTemplate template)
    {
        MultiMethodReportTemplate kept = MultiMethodReportTemplateBuilder.from(template).setTemplateId(id())
                .setOwner(PacsStandIn.currentUser()).setRevisionId("1").build();
        mTemplates.put(kept.getTemplateId(), kept);
        System.out.println("  template " + kept.getName() + " by " + PacsStandIn.currentUser());
        return kept;
    }

    public MultiMethodReportTemplate updateReportTemplate(MultiMethodReportTemplate template)
    {
        MultiMethodReportTemplate kept = MultiMethodReportTemplateBuilder.from(template)
                .setRevisionId(String.valueOf(Integer.parseInt(template.getRevisionId()) + 1)).build();
        mTemplates.put(kept.getTemplateId(), kept);
        return kept;
    }

    public boolean deleteReportTemplate(MultiMethodReportTemplate template)
    {
        return mTemplates.remove(template.getTemplateId()) != null;
    }

    public Collection<TemplateDocumentModel> getDocumentModels()
    {
        return new ArrayList<>(List.of(mDocumentModel));
    }

    public List<MultiMethodQuickText> getQuickTexts(String context)
    {
        return new ArrayList<>(mQuickTexts.values());
    }

    /**
     * The quick texts of the current user.
     */
    public List<MultiMethodQuickText> getPersonalQuickTexts(List<String> contexts)
    {
        return mQuickTexts.values().stream().filter(text -> PacsStandIn.currentUser().equals(text.getOwner()))
                .collect(Collectors.toList());
    }

    public MultiMethodQuickText createQuickText(MultiMethodQuickText quickText)
    {
        MultiMethodQuickText kept = MultiMethodQuickTextBuilder.from(quickText).setId(id())
                .setOwner(PacsStandIn.currentUser()).setRevisionId("1").build();
        mQuickTexts.put(kept.getId(), kept);
        System.out.println("  quick text " + kept.getName() + " by " + PacsStandIn.currentUser());
        return kept;
    }

    public MultiMethodQuickText updateQuickText(MultiMethodQuickText quickText)
    {
        mQuickTexts.put(quickText.getId(), quickText);
        return quickText;
    }

    public boolean deleteQuickText(String id)
    {
        return mQuickTexts.remove(id) != null;
    }
}
