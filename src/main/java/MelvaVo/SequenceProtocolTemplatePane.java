/*
 * Editor for a sequence-protocol template. It shows one layout-thumbnails preference pane bound to
 * the template's preference node and uses SequenceMonitorsTemplate to save the monitor-count
 * attribute.
 */
package MelvaVo;

import Viewer.Preferences.LayoutThumbnailsPreferencePane;
import Viewer.Session.ViewerSession;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;
import com.syrobex.lib.preferences.gui.PreferencePane;

import java.util.Map;

/**
 * Template pane for the templated sequence protocols for the viewer.
 */
public class SequenceProtocolTemplatePane extends AbstractTemplateEditor
{
    public SequenceProtocolTemplatePane(RoamingTemplate template, RoamingTemplateAttributes attributeDAO,
            Map templateData, ViewerSession session)
    {
        super(template, attributeDAO, templateData, session, false);
    }

    @Override
    protected ImmutableList<PreferencePane> createEditorPanes()
    {
        return ImmutableList.of(new LayoutThumbnailsPreferencePane(getPreferenceNode()));
    }

    @Override
    protected TemplateAttributeEditor createTemplateData(RoamingTemplate template,
            Map data, RoamingTemplateAttributes attributeDAO)
    {
        return new SequenceMonitorsTemplate(template, data, attributeDAO);
    }
}
