precision mediump float;

varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;

uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float mixturePercent;
// 0: keep the content inside the mask, 1: keep it outside
uniform int isReverse;

void main()
{
    vec4 content = texture2D(inputImageTexture, textureCoordinate);
    float mask = texture2D(inputImageTexture2, textureCoordinate2).a * mixturePercent;
    if (isReverse == 1) {
        mask = 1.0 - mask;
    }
    gl_FragColor = content * mask;
}
