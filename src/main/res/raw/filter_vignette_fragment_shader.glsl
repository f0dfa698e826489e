precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D uTexture;
uniform vec2 vignetteCenter;
uniform vec3 vignetteColor;
uniform float vignetteStart;
uniform float vignetteEnd;

void main() {
    vec4 color = texture2D(uTexture, vTextureCoord);
    float d = distance(vTextureCoord, vignetteCenter);
    gl_FragColor = vec4(mix(color.rgb, vignetteColor, smoothstep(vignetteStart, vignetteEnd, d)), color.a);
}
