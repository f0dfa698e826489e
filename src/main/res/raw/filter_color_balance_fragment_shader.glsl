precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D uTexture;
uniform vec3 shadowsShift;
uniform vec3 midtonesShift;
uniform vec3 highlightsShift;
uniform int preserveLuminosity;
const vec3 W = vec3(0.2125, 0.7154, 0.0721);

void main() {
    vec4 color = texture2D(uTexture, vTextureCoord);
    float l = dot(color.rgb, W);
    vec3 shift = shadowsShift * (1.0 - smoothstep(0.0, 0.5, l)) + midtonesShift * (1.0 - abs(l - 0.5) * 2.0)
            + highlightsShift * smoothstep(0.5, 1.0, l);
    vec3 result = clamp(color.rgb + shift, 0.0, 1.0);
    if (preserveLuminosity != 0) {
        result = result * (l / max(dot(result, W), 0.0001));
    }
    gl_FragColor = vec4(result, color.a);
}
