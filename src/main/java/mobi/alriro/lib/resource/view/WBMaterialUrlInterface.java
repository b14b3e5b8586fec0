package mobi.alriro.lib.resource.view;

/**
 * Source of the online addresses of a selector's materials.
 */
public interface WBMaterialUrlInterface {
}
