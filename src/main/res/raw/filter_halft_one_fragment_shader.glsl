precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D uTexture;
uniform float fractionalWidthOfPixel;
uniform float aspectRatio;
const vec3 W = vec3(0.2125, 0.7154, 0.0721);

void main() {
    vec4 color = texture2D(uTexture, vTextureCoord);
    vec2 size = vec2(fractionalWidthOfPixel, fractionalWidthOfPixel / aspectRatio);
    vec2 center = size * floor(vTextureCoord / size) + 0.5 * size;
    float l = dot(texture2D(uTexture, center).rgb, W);
    vec2 d = (vTextureCoord - center) * vec2(1.0, 1.0 / aspectRatio);
    float dotRadius = (1.0 - l) * fractionalWidthOfPixel * 0.5;
    gl_FragColor = vec4(vec3(step(dotRadius, length(d))), color.a);
}
