/*
 * Blends a second texture over the input with a per-channel hard light formula in the fragment
 * shader. Before each draw, when the filter knows its enclosing group, the second input's
 * orientation is reset from the number of framebuffer textures the group holds. This keeps the
 * overlay upright whatever number of passes come before it. Without a group, any rotation set
 * elsewhere stays in force.
 */
package mobi.alriro.lib.filter.gpu.effect;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilterGroup;
import mobi.alriro.lib.filter.gpu.father.GPUImageTwoInputFilter;
import mobi.alriro.lib.filter.gpu.util.Rotation;

/**
 * Hard light blend of a texture picture (second texture) over the image. Inside a filter group the
 * texture is flipped to match the parity of the group's passes.
 */
public class GPUImageHardLightTextureFilter extends GPUImageTwoInputFilter {
    /**
     * For each channel, a branch is chosen by comparing twice the overlay value with the overlay
     * alpha. Both branches add overlay*(1 - base alpha) and base*(1 - overlay alpha) so that
     * transparent parts of either layer pass the other through. The output alpha is always 1.0.
     */
    public static final String HARD_LIGHT_BLEND_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n" +
            " varying highp vec2 textureCoordinate2;\n" +
            "\n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform sampler2D inputImageTexture2;\n" +
            "\n" +
            " const highp vec3 W = vec3(0.2125, 0.7154, 0.0721);\n" +
            "\n" +
            " void main()\n" +
            " {\n" +
            "     mediump vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     mediump vec4 overlay = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "\n" +
            "     highp float ra;\n" +
            "     if (2.0 * overlay.r < overlay.a) {\n" +
            "         ra = 2.0 * overlay.r * base.r + overlay.r * (1.0 - base.a) + base.r * (1.0 - overlay.a);\n" +
            "     } else {\n" +
            "         ra = overlay.a * base.a - 2.0 * (base.a - base.r) * (overlay.a - overlay.r) + overlay.r * (1.0 - base.a) + base.r * (1.0 - overlay.a);\n" +
            "     }\n" +
            "     \n" +
            "     highp float ga;\n" +
            "     if (2.0 * overlay.g < overlay.a) {\n" +
            "         ga = 2.0 * overlay.g * base.g + overlay.g * (1.0 - base.a) + base.g * (1.0 - overlay.a);\n" +
            "     } else {\n" +
            "         ga = overlay.a * base.a - 2.0 * (base.a - base.g) * (overlay.a - overlay.g) + overlay.g * (1.0 - base.a) + base.g * (1.0 - overlay.a);\n" +
            "     }\n" +
            "     \n" +
            "     highp float ba;\n" +
            "     if (2.0 * overlay.b < overlay.a) {\n" +
            "         ba = 2.0 * overlay.b * base.b + overlay.b * (1.0 - base.a) + base.b * (1.0 - overlay.a);\n" +
            "     } else {\n" +
            "         ba = overlay.a * base.a - 2.0 * (base.a - base.b) * (overlay.a - overlay.b) + overlay.b * (1.0 - base.a) + base.b * (1.0 - overlay.a);\n" +
            "     }\n" +
            "     \n" +
            "     gl_FragColor = vec4(ra, ga, ba, 1.0);\n" +
            " }";

    /**
     * Null until setGroup is called; while null, onDrawArraysPre leaves the rotation untouched.
     */
    private GPUImageFilterGroup group;

    public GPUImageHardLightTextureFilter() {
        super(HARD_LIGHT_BLEND_FRAGMENT_SHADER);
    }

    public void setGroup(GPUImageFilterGroup group) {
        this.group = group;
    }

    @Override
    protected void onDrawArraysPre() {
        // The field is read once so the null check and the use see the same group.
        GPUImageFilterGroup g = group;
        if (g != null) {
            // The third argument is true only for an odd array length: 3 textures give true, 2
            // give false. It is set before super.onDrawArraysPre so the parent's pre-draw step
            // runs after the change.
            setRotation(Rotation.NORMAL, false, g.getmFrameBufferTextures().length % 2 != 0);
        }
        super.onDrawArraysPre();
    }
}
