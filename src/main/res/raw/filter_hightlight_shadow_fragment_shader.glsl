precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D uTexture;
uniform float shadows;
uniform float highlights;
const vec3 W = vec3(0.2125, 0.7154, 0.0721);

void main() {
    vec4 color = texture2D(uTexture, vTextureCoord);
    float l = dot(color.rgb, W);
    float shadow = clamp((pow(l, 1.0 / (shadows + 1.0)) + (-0.76) * pow(l, 2.0 / (shadows + 1.0))) - l, 0.0, 1.0);
    float highlight = clamp((1.0 - (pow(1.0 - l, 1.0 / (2.0 - highlights)) + (-0.8) * pow(1.0 - l, 2.0 / (2.0 - highlights)))) - l, -1.0, 0.0);
    vec3 result = vec3(0.0) + (l + shadow + highlight) * (color.rgb / max(l, 0.0001));
    gl_FragColor = vec4(result, color.a);
}
