precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D uTexture;
uniform float gamma;

void main() {
    vec4 color = texture2D(uTexture, vTextureCoord);
    gl_FragColor = vec4(pow(color.rgb, vec3(gamma)), color.a);
}
