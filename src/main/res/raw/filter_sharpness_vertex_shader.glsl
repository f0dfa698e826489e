uniform mat4 uMVPMatrix;
uniform float imageWidthFactor;
uniform float imageHeightFactor;
uniform float sharpness;
attribute vec4 aPosition;
attribute vec2 aTextureCoord;
varying vec2 vTextureCoord;
varying vec2 vLeft;
varying vec2 vRight;
varying vec2 vTop;
varying vec2 vBottom;
varying float vCenterMultiplier;
varying float vEdgeMultiplier;

void main() {
    gl_Position = uMVPMatrix * aPosition;
    vec2 w = vec2(imageWidthFactor, 0.0);
    vec2 h = vec2(0.0, imageHeightFactor);
    vTextureCoord = aTextureCoord;
    vLeft = aTextureCoord - w;
    vRight = aTextureCoord + w;
    vTop = aTextureCoord + h;
    vBottom = aTextureCoord - h;
    vCenterMultiplier = 1.0 + 4.0 * sharpness;
    vEdgeMultiplier = sharpness;
}
