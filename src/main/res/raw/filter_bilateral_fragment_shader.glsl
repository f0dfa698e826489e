precision mediump float;

varying vec2 vTextureCoord;
varying vec2 vStep;
uniform sampler2D uTexture;
uniform float distanceNormalizationFactor;

void main() {
    vec4 center = texture2D(uTexture, vTextureCoord);
    vec4 sum = vec4(0.0);
    float total = 0.0;
    for (int j = -2; j <= 2; j++) {
        for (int i = -2; i <= 2; i++) {
            vec4 c = texture2D(uTexture, vTextureCoord + vec2(float(i), float(j)) * vStep);
            float spatial = exp(-float(i * i + j * j) / 8.0);
            float range = 1.0 - min(distance(c, center) * distanceNormalizationFactor, 1.0);
            sum += c * spatial * range;
            total += spatial * range;
        }
    }
    gl_FragColor = sum / max(total, 0.0001);
}
