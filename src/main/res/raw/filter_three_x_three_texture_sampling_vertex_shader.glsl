uniform mat4 uMVPMatrix;
uniform float texelWidth;
uniform float texelHeight;
attribute vec4 aPosition;
attribute vec2 aTextureCoord;
varying vec2 vTextureCoord;
varying vec2 leftTextureCoordinate;
varying vec2 rightTextureCoordinate;
varying vec2 topTextureCoordinate;
varying vec2 bottomTextureCoordinate;
varying vec2 topLeftTextureCoordinate;
varying vec2 topRightTextureCoordinate;
varying vec2 bottomLeftTextureCoordinate;
varying vec2 bottomRightTextureCoordinate;

void main() {
    gl_Position = uMVPMatrix * aPosition;
    vTextureCoord = aTextureCoord;
    float w = texelWidth;
    float h = texelHeight;
    leftTextureCoordinate = aTextureCoord + vec2(-w, 0.0);
    rightTextureCoordinate = aTextureCoord + vec2(w, 0.0);
    topTextureCoordinate = aTextureCoord + vec2(0.0, -h);
    bottomTextureCoordinate = aTextureCoord + vec2(0.0, h);
    topLeftTextureCoordinate = aTextureCoord + vec2(-w, -h);
    topRightTextureCoordinate = aTextureCoord + vec2(w, -h);
    bottomLeftTextureCoordinate = aTextureCoord + vec2(-w, h);
    bottomRightTextureCoordinate = aTextureCoord + vec2(w, h);
}
