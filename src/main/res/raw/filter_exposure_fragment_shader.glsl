precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D uTexture;
uniform float exposure;

void main() {
    vec4 color = texture2D(uTexture, vTextureCoord);
    gl_FragColor = vec4(color.rgb * pow(2.0, exposure), color.a);
}
