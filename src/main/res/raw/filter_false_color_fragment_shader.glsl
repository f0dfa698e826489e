precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D uTexture;
uniform vec3 firstColor;
uniform vec3 secondColor;
const vec3 W = vec3(0.2125, 0.7154, 0.0721);

void main() {
    vec4 color = texture2D(uTexture, vTextureCoord);
    gl_FragColor = vec4(mix(firstColor, secondColor, dot(color.rgb, W)), color.a);
}
