precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D uTexture;
uniform float red;
uniform float green;
uniform float blue;

void main() {
    vec4 color = texture2D(uTexture, vTextureCoord);
    gl_FragColor = vec4(color.r * red, color.g * green, color.b * blue, color.a);
}
