precision mediump float;

varying vec2 vTextureCoord;
varying vec2 vLeft;
varying vec2 vRight;
varying vec2 vTop;
varying vec2 vBottom;
varying float vCenterMultiplier;
varying float vEdgeMultiplier;
uniform sampler2D uTexture;

void main() {
    vec3 c = texture2D(uTexture, vTextureCoord).rgb;
    vec3 edges = texture2D(uTexture, vLeft).rgb + texture2D(uTexture, vRight).rgb
            + texture2D(uTexture, vTop).rgb + texture2D(uTexture, vBottom).rgb;
    gl_FragColor = vec4(c * vCenterMultiplier - edges * vEdgeMultiplier, texture2D(uTexture, vBottom).a);
}
