precision mediump float;

varying vec2 vTextureCoord;
varying vec2 leftTextureCoordinate;
varying vec2 rightTextureCoordinate;
varying vec2 topTextureCoordinate;
varying vec2 bottomTextureCoordinate;
varying vec2 topLeftTextureCoordinate;
varying vec2 topRightTextureCoordinate;
varying vec2 bottomLeftTextureCoordinate;
varying vec2 bottomRightTextureCoordinate;
uniform sampler2D uTexture;
uniform float threshold;

void main() {
    float i = texture2D(uTexture, vTextureCoord).r;
    float left = texture2D(uTexture, leftTextureCoordinate).r;
    float right = texture2D(uTexture, rightTextureCoordinate).r;
    float top = texture2D(uTexture, topTextureCoordinate).r;
    float bottom = texture2D(uTexture, bottomTextureCoordinate).r;
    float topLeft = texture2D(uTexture, topLeftTextureCoordinate).r;
    float topRight = texture2D(uTexture, topRightTextureCoordinate).r;
    float bottomLeft = texture2D(uTexture, bottomLeftTextureCoordinate).r;
    float bottomRight = texture2D(uTexture, bottomRightTextureCoordinate).r;
    float gx = -topLeft - 2.0 * left - bottomLeft + topRight + 2.0 * right + bottomRight;
    float gy = -topLeft - 2.0 * top - topRight + bottomLeft + 2.0 * bottom + bottomRight;
    float mag = length(vec2(gx, gy));
    gl_FragColor = vec4(vec3(1.0 - step(threshold, mag)), 1.0);
}
