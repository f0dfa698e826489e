precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D uTexture;
const vec3 W = vec3(0.2125, 0.7154, 0.0721);

void main() {
    vec4 color = texture2D(uTexture, vTextureCoord);
    gl_FragColor = vec4(vec3(dot(color.rgb, W)), color.a);
}
