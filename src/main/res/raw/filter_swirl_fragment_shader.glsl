precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D uTexture;
uniform vec2 center;
uniform float radius;
uniform float angle;

void main() {
    vec4 color = texture2D(uTexture, vTextureCoord);
    vec2 d = vTextureCoord - center;
    float dist = length(d);
    vec2 uv = vTextureCoord;
    if (dist < radius) {
        float percent = (radius - dist) / radius;
        float theta = percent * percent * angle * 8.0;
        float s = sin(theta);
        float c = cos(theta);
        uv = center + vec2(dot(d, vec2(c, -s)), dot(d, vec2(s, c)));
    }
    gl_FragColor = texture2D(uTexture, uv);
}
