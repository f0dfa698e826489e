precision mediump float;

varying vec2 vTextureCoord;
varying vec2 vStep;
uniform sampler2D uTexture;

void main() {
    vec4 result = vec4(0.0);
    for (int k = -3; k <= 3; k++) {
        vec4 c = texture2D(uTexture, vTextureCoord + float(k) * vStep);
        result = max(result, c);
    }
    gl_FragColor = result;
}
