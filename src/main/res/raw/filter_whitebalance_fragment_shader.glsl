precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D uTexture;
uniform float temperature;
uniform float tint;

void main() {
    vec4 color = texture2D(uTexture, vTextureCoord);
    const vec3 warm = vec3(0.93, 0.54, 0.0);
    vec3 rgb = color.rgb + vec3(0.0, tint * 0.1, 0.0);
    vec3 warmed = vec3(rgb.r < 0.5 ? 2.0 * rgb.r * warm.r : 1.0 - 2.0 * (1.0 - rgb.r) * (1.0 - warm.r),
                       rgb.g < 0.5 ? 2.0 * rgb.g * warm.g : 1.0 - 2.0 * (1.0 - rgb.g) * (1.0 - warm.g),
                       rgb.b < 0.5 ? 2.0 * rgb.b * warm.b : 1.0 - 2.0 * (1.0 - rgb.b) * (1.0 - warm.b));
    gl_FragColor = vec4(mix(rgb, warmed, temperature), color.a);
}
