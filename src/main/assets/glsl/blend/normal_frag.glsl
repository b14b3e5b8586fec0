precision mediump float;

varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;

uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float mixturePercent;

// normal blend of the layer (second texture) over the canvas (first texture); colors are
// premultiplied, so the blend works on the unpremultiplied values
void main()
{
    vec4 baseColor = texture2D(inputImageTexture, textureCoordinate);
    vec4 overlayColor = texture2D(inputImageTexture2, textureCoordinate2) * mixturePercent;
    vec3 base = baseColor.a > 0.0 ? baseColor.rgb / baseColor.a : vec3(0.0);
    vec3 overlay = overlayColor.a > 0.0 ? overlayColor.rgb / overlayColor.a : vec3(0.0);
    vec3 blended = clamp(overlay, 0.0, 1.0);
    vec3 rgb = blended * overlayColor.a * baseColor.a
            + overlayColor.rgb * (1.0 - baseColor.a)
            + baseColor.rgb * (1.0 - overlayColor.a);
    gl_FragColor = vec4(rgb, overlayColor.a + baseColor.a * (1.0 - overlayColor.a));
}
