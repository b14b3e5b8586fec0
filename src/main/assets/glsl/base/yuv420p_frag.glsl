precision mediump float;

varying vec2 textureCoordinate;

uniform sampler2D tex_y;
uniform sampler2D tex_u;
uniform sampler2D tex_v;
uniform mat3 um3_ColorConversion;
uniform float alpha;
uniform vec4 mixColor;

// BT.601 limited range I420 to RGB
void main()
{
    vec3 yuv;
    yuv.x = texture2D(tex_y, textureCoordinate).r - (16.0 / 255.0);
    yuv.y = texture2D(tex_u, textureCoordinate).r - 0.5;
    yuv.z = texture2D(tex_v, textureCoordinate).r - 0.5;
    vec3 rgb = um3_ColorConversion * yuv;
    rgb = mix(rgb, mixColor.rgb, mixColor.a);
    gl_FragColor = vec4(rgb, 1.0) * alpha;
}
