attribute vec4 position;
attribute vec4 inputTextureCoordinate;

uniform mat4 transformMatrix;
uniform mat4 textureMatrix;

varying vec2 textureCoordinate;

void main()
{
    gl_Position = transformMatrix * vec4(position.xy, 0.0, 1.0);
    textureCoordinate = (textureMatrix * vec4(inputTextureCoordinate.xy, 0.0, 1.0)).xy;
}
