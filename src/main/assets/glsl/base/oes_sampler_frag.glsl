#extension GL_OES_EGL_image_external : require
precision mediump float;

varying vec2 textureCoordinate;

uniform samplerExternalOES inputImageTexture;
uniform float alpha;
uniform vec4 mixColor;

void main()
{
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    color.rgb = mix(color.rgb, mixColor.rgb * color.a, mixColor.a);
    gl_FragColor = color * alpha;
}
