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
uniform float quantizationLevels;
const vec3 W = vec3(0.2125, 0.7154, 0.0721);

void main() {
    float left = dot(texture2D(uTexture, leftTextureCoordinate).rgb, W);
    float right = dot(texture2D(uTexture, rightTextureCoordinate).rgb, W);
    float top = dot(texture2D(uTexture, topTextureCoordinate).rgb, W);
    float bottom = dot(texture2D(uTexture, bottomTextureCoordinate).rgb, W);
    float topLeft = dot(texture2D(uTexture, topLeftTextureCoordinate).rgb, W);
    float topRight = dot(texture2D(uTexture, topRightTextureCoordinate).rgb, W);
    float bottomLeft = dot(texture2D(uTexture, bottomLeftTextureCoordinate).rgb, W);
    float bottomRight = dot(texture2D(uTexture, bottomRightTextureCoordinate).rgb, W);
    vec4 color = texture2D(uTexture, vTextureCoord);
    float gx = -topLeft - 2.0 * left - bottomLeft + topRight + 2.0 * right + bottomRight;
    float gy = -topLeft - 2.0 * top - topRight + bottomLeft + 2.0 * bottom + bottomRight;
    float mag = length(vec2(gx, gy));
    vec3 posterized = floor(color.rgb * quantizationLevels + 0.5) / quantizationLevels;
    gl_FragColor = vec4(posterized * (1.0 - step(threshold, mag)), color.a);
}
