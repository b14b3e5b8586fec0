/*
 * A GPUImageFilter subclass that adds no behaviour of its own: onInit and onInitialized only
 * delegate to the parent, and onDrawArraysPre is overridden with an empty body, so whatever the
 * parent does in that hook just before drawing does not run for this filter.
 */
package mobi.alriro.lib.filter.gpu.effect;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

public class GPUImageFrameBigFilter extends GPUImageFilter{


    @Override
    public void onInit() {
        super.onInit();
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
    }

    public static final String mFragmentShader =
            "precision mediump float;\n" +
                    "varying  vec2 textureCoordinate;\n"+
                             " varying vec2 textureCoordinate2;\n"+
                             "\n"+
                             " uniform sampler2D inputImageTexture;\n"+
                             " uniform sampler2D inputImageTexture2;\n"+
                             " uniform float mixturePercent;\n"+
                            " \n"+
                             " void main()\n" +
                             " {\n" +
                             " if(textureCoordinate.x<0.2){" +
                                        "  gl_FragColor = texture2D(inputImageTexture2, textureCoordinate2);}" +
                             " }else {" +
                                    "  gl_FragColor = texture2D(inputImageTexture, textureCoordinate);}" +
                            " }" +
                            "if(textureCoordinate.y<0.2){" +
                            "  gl_FragColor = texture2D(inputImageTexture2, textureCoordinate2);}" +
                            "}else {" +
                            "  gl_FragColor = texture2D(inputImageTexture, textureCoordinate);}" +
                             "} }";


    @Override
    public void onDrawArraysPre() {
    }

}
