/*
 * Creates preference metadata for a name through PreferenceMetadata factories: general ones
 * through application(name), local ones through forTertiaryCategory(name); the results are not
 * kept here.
 */
package MelvaVo;

import Viewer.Preferences.PreferenceMetadata;

import com.syrobex.lib.desktoputilities.preferences.PreferenceMetadataProvider;

final class PreferenceMetadataProviderImpl implements PreferenceMetadataProvider {

    @Override
    public void createGeneralPreferenceMetadata(String name) {
        PreferenceMetadata.application(name);
    }

    @Override
    public void createLocalPreferenceMetadata(String name) {
        PreferenceMetadata.forTertiaryCategory(name);
    }

}
