precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D uTexture;
uniform float hueAdjust;

void main() {
    vec4 color = texture2D(uTexture, vTextureCoord);
    const mat3 toYIQ = mat3(0.299, 0.596, 0.211, 0.587, -0.274, -0.523, 0.114, -0.322, 0.312);
    const mat3 toRGB = mat3(1.0, 1.0, 1.0, 0.956, -0.272, -1.106, 0.621, -0.647, 1.703);
    vec3 yiq = toYIQ * color.rgb;
    float hue = atan(yiq.z, yiq.y) - hueAdjust;
    float chroma = length(yiq.yz);
    gl_FragColor = vec4(toRGB * vec3(yiq.x, chroma * cos(hue), chroma * sin(hue)), color.a);
}
