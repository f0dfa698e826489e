precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D uTexture;
uniform float saturation;
const vec3 W = vec3(0.2125, 0.7154, 0.0721);

void main() {
    vec4 color = texture2D(uTexture, vTextureCoord);
    vec3 gray = vec3(dot(color.rgb, W));
    gl_FragColor = vec4(mix(gray, color.rgb, saturation), color.a);
}
