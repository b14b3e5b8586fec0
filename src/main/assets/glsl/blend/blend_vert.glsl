attribute vec4 position;
attribute vec4 inputTextureCoordinate;
attribute vec4 inputTextureCoordinate2;

uniform mat4 transformMatrix;
uniform mat4 textureMatrix;

varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;

void main()
{
    gl_Position = transformMatrix * vec4(position.xy, 0.0, 1.0);
    textureCoordinate = (textureMatrix * vec4(inputTextureCoordinate.xy, 0.0, 1.0)).xy;
    // the second buffer is given in picture orientation (row 0 at t = 0); frame buffer
    // textures have row 0 at the bottom
    textureCoordinate2 = vec2(inputTextureCoordinate2.x, 1.0 - inputTextureCoordinate2.y);
}
