precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D uTexture;
uniform float distance;
uniform float slope;

void main() {
    vec4 color = texture2D(uTexture, vTextureCoord);
    float d = vTextureCoord.y * slope + distance;
    gl_FragColor = vec4((color.rgb - vec3(d)) / (1.0 - d), color.a);
}
