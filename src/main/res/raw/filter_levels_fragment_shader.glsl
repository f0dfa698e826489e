precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D uTexture;
uniform vec3 levelMinimum;
uniform vec3 levelMiddle;
uniform vec3 levelMaximum;
uniform vec3 minOutput;
uniform vec3 maxOutput;

void main() {
    vec4 color = texture2D(uTexture, vTextureCoord);
    vec3 level = pow(clamp((color.rgb - levelMinimum) / (levelMaximum - levelMinimum), 0.0, 1.0), 1.0 / levelMiddle);
    gl_FragColor = vec4(mix(minOutput, maxOutput, level), color.a);
}
