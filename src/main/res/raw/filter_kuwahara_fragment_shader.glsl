precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D uTexture;
uniform int radius;

void main() {
    vec4 color = texture2D(uTexture, vTextureCoord);
    // The mean of the quadrant around the pixel with the lowest variance, 1/512 texel steps.
    vec2 texel = vec2(1.0 / 512.0);
    vec3 bestMean = color.rgb;
    float bestVar = 1e10;
    for (int q = 0; q < 4; q++) {
        vec2 dir = vec2(q == 0 || q == 3 ? -1.0 : 1.0, q < 2 ? -1.0 : 1.0);
        vec3 m = vec3(0.0);
        vec3 s = vec3(0.0);
        float n = 0.0;
        for (int j = 0; j <= 6; j++) {
            for (int i = 0; i <= 6; i++) {
                if (i <= radius && j <= radius) {
                    vec3 c = texture2D(uTexture, vTextureCoord + dir * vec2(float(i), float(j)) * texel).rgb;
                    m += c;
                    s += c * c;
                    n += 1.0;
                }
            }
        }
        m /= n;
        s = abs(s / n - m * m);
        float v = s.r + s.g + s.b;
        if (v < bestVar) {
            bestVar = v;
            bestMean = m;
        }
    }
    gl_FragColor = vec4(bestMean, color.a);
}
