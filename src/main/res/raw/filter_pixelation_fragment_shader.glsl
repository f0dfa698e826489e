precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D uTexture;
uniform float imageWidthFactor;
uniform float imageHeightFactor;
uniform float pixel;

void main() {
    vec4 color = texture2D(uTexture, vTextureCoord);
    vec2 size = vec2(pixel * imageWidthFactor, pixel * imageHeightFactor);
    gl_FragColor = texture2D(uTexture, size * floor(vTextureCoord / size));
}
