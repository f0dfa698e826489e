precision mediump float;

varying vec2 vTextureCoord;
varying vec2 vTextureCoord2;
uniform sampler2D uTexture;
uniform sampler2D uTexture2;

void main() {
    vec4 base = texture2D(uTexture, vTextureCoord);
    vec4 overlay = texture2D(uTexture2, vTextureCoord2);
    gl_FragColor = vec4(1.0) - (vec4(1.0) - base) / overlay;
}
