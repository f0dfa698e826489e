precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D uTexture;

void main() {
    vec4 color = texture2D(uTexture, vTextureCoord);
    vec2 cell = floor(vTextureCoord * vec2(320.0, 200.0)) / vec2(320.0, 200.0);
    vec3 c = texture2D(uTexture, cell).rgb;
    vec3 cyan = vec3(0.33, 1.0, 1.0);
    vec3 magenta = vec3(1.0, 0.33, 1.0);
    vec3 white = vec3(1.0);
    vec3 black = vec3(0.0);
    vec3 result = black;
    float best = distance(c, black);
    if (distance(c, cyan) < best) { best = distance(c, cyan); result = cyan; }
    if (distance(c, magenta) < best) { best = distance(c, magenta); result = magenta; }
    if (distance(c, white) < best) { result = white; }
    gl_FragColor = vec4(result, color.a);
}
