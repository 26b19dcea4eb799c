/*
 * Checks how a template's sharing scope, owner and name decide its category and the edit, rename
 * and delete abilities it is given. Each test builds a MultiMethodReportTemplate with the template
 * helper and passes it to the shared strategy or to TemplateItemBuilder.buildTemplateItem. The
 * boolean argument is true for a template manager and false for an ordinary user, as the second
 * test compares.
 */
package com.syrobex.lib.desktoputilities.template.gui.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplateBuilder;
import com.syrobex.datamodels.worklistcommon.mmr.SharingScope;
import com.syrobex.lib.desktoputilities.template.gui.manager.table.TemplateCategory;

import org.junit.jupiter.api.Test;

class TemplateItemBuilderTest
{
    /**
     * Built for the user drhouse, so MY_TEMPLATES versus OTHER_USER_TEMPLATES is judged against
     * this name in every test.
     */
    private final DefaultTemplateCategoryStrategy mStrategy = new DefaultTemplateCategoryStrategy("drhouse");

    @Test
    void templatesAreGroupedBySharingAndOwner()
    {
        // A shared template is global whatever its owner is.
        assertEquals(TemplateCategory.GLOBAL_TEMPLATES,
                mStrategy.computeCategory(template("Chest", "someone", SharingScope.SHARED)));
        // Owner DrHouse differs from drhouse only in case, so the test expects the owner
        // comparison to ignore case.
        assertEquals(TemplateCategory.MY_TEMPLATES,
                mStrategy.computeCategory(template("Chest", "DrHouse", SharingScope.PRIVATE)));
        // A private template of any other owner falls into the third category.
        assertEquals(TemplateCategory.OTHER_USER_TEMPLATES,
                mStrategy.computeCategory(template("Chest", "drwilson", SharingScope.PRIVATE)));
    }

    @Test
    void globalTemplatesAreEditableOnlyByTemplateManagers()
    {
        MultiMethodReportTemplate global = template("Chest", "someone", SharingScope.SHARED);

        TemplateItemAbilities manager = TemplateItemBuilder.buildTemplateItem(mStrategy, global, true)
                .getTemplateItemAbilities();
        TemplateItemAbilities user = TemplateItemBuilder.buildTemplateItem(mStrategy, global, false)
                .getTemplateItemAbilities();

        // A manager gets all three abilities on a global template, and an ordinary user gets none
        // of them.
        assertTrue(manager.isEditAllowed() && manager.isRenameAllowed() && manager.isDeleteAllowed());
        assertFalse(user.isEditAllowed() || user.isRenameAllowed() || user.isDeleteAllowed());
    }

    @Test
    void theDefaultTemplatesCannotBeRenamedNorDeleted()
    {
        // Passing true grants full manager rights, so any refusal here comes from the name alone.
        TemplateItemAbilities defaultTemplate = TemplateItemBuilder.buildTemplateItem(mStrategy,
                template("SyrobexDefaultTemplate", "drhouse", SharingScope.PRIVATE), true).getTemplateItemAbilities();
        TemplateItemAbilities defaultAddendum = TemplateItemBuilder.buildTemplateItem(mStrategy,
                template("SyrobexDefaultTemplate-Addendum", "drhouse", SharingScope.PRIVATE), true)
                .getTemplateItemAbilities();

        // The default template is fully locked, while its addendum stays editable but keeps its
        // name; deleting the addendum is not asserted.
        assertFalse(defaultTemplate.isDeleteAllowed() || defaultTemplate.isRenameAllowed()
                || defaultTemplate.isEditAllowed());
        assertTrue(defaultAddendum.isEditAllowed());
        assertFalse(defaultAddendum.isRenameAllowed());
    }

    /**
     * Sets only name, owner and scope; every other field is left as the builder leaves it.
     */
    private static MultiMethodReportTemplate template(String name, String owner, SharingScope scope)
    {
        return new MultiMethodReportTemplateBuilder().setName(name).setOwner(owner).setSharingScope(scope).build();
    }
}
