precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D uTexture;
uniform float aspectRatio;
uniform vec2 center;
uniform float radius;
uniform float scale;

void main() {
    vec4 color = texture2D(uTexture, vTextureCoord);
    vec2 p = vec2(vTextureCoord.x, (vTextureCoord.y - center.y) * aspectRatio + center.y);
    float dist = distance(center, p);
    vec2 uv = vTextureCoord - center;
    if (dist < radius) {
        float percent = 1.0 - ((radius - dist) / radius) * scale;
        uv *= percent * percent;
    }
    gl_FragColor = texture2D(uTexture, uv + center);
}
