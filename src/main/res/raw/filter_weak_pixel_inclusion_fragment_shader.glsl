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
    float sum = left + right + top + bottom + topLeft + topRight + bottomLeft + bottomRight + i;
    float edge = step(0.01, sum) * step(0.01, i);
    gl_FragColor = vec4(vec3(max(i, edge)), 1.0);
}
