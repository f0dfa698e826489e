uniform mat4 transformMatrix;
uniform mat4 orthographicMatrix;
attribute vec4 aPosition;
attribute vec2 aTextureCoord;
varying vec2 vTextureCoord;

void main() {
    gl_Position = transformMatrix * vec4(aPosition.xyz, 1.0) * orthographicMatrix;
    vTextureCoord = aTextureCoord;
}
