precision mediump float;

varying vec2 textureCoordinate;

uniform sampler2D inputImageTexture;
uniform float alpha;
// color laid over the texture's shape, by its own alpha
uniform vec4 mixColor;

void main()
{
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    color.rgb = mix(color.rgb, mixColor.rgb * color.a, mixColor.a);
    gl_FragColor = color * alpha;
}
