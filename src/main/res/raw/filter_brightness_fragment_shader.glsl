precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D uTexture;
uniform float brightness;

void main() {
    vec4 color = texture2D(uTexture, vTextureCoord);
    gl_FragColor = vec4(color.rgb + vec3(brightness), color.a);
}
