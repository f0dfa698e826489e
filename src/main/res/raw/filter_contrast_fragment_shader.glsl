precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D uTexture;
uniform float contrast;

void main() {
    vec4 color = texture2D(uTexture, vTextureCoord);
    gl_FragColor = vec4((color.rgb - vec3(0.5)) * contrast + vec3(0.5), color.a);
}
