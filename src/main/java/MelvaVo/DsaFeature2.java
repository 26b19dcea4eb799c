package MelvaVo;

/**
 * The name under which FeatureManager registers the enhanced open study feature.
 */
public class DsaFeature2 extends EnhancedOpenStudyFeature {
}
