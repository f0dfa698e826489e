uniform mat4 uMVPMatrix;
uniform float texelWidthOffset;
uniform float texelHeightOffset;
attribute vec4 aPosition;
attribute vec2 aTextureCoord;
varying vec2 vTextureCoord;
varying vec2 vStep;

void main() {
    gl_Position = uMVPMatrix * aPosition;
    vTextureCoord = aTextureCoord;
    vStep = vec2(texelWidthOffset, texelHeightOffset);
}
