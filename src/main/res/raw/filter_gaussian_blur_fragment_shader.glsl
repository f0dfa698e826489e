precision mediump float;

varying vec2 vTextureCoord;
varying vec2 vStep;
uniform sampler2D uTexture;

void main() {
    const float w0 = 0.2270270270;
    const float w1 = 0.1945945946;
    const float w2 = 0.1216216216;
    const float w3 = 0.0540540541;
    const float w4 = 0.0162162162;
    vec4 sum = texture2D(uTexture, vTextureCoord) * w0;
    sum += (texture2D(uTexture, vTextureCoord + vStep) + texture2D(uTexture, vTextureCoord - vStep)) * w1;
    sum += (texture2D(uTexture, vTextureCoord + 2.0 * vStep) + texture2D(uTexture, vTextureCoord - 2.0 * vStep)) * w2;
    sum += (texture2D(uTexture, vTextureCoord + 3.0 * vStep) + texture2D(uTexture, vTextureCoord - 3.0 * vStep)) * w3;
    sum += (texture2D(uTexture, vTextureCoord + 4.0 * vStep) + texture2D(uTexture, vTextureCoord - 4.0 * vStep)) * w4;
    gl_FragColor = sum;
}
