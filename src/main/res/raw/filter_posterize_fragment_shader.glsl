precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D uTexture;
uniform float colorLevels;

void main() {
    vec4 color = texture2D(uTexture, vTextureCoord);
    gl_FragColor = floor(color * colorLevels + vec4(0.5)) / colorLevels;
}
