precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D image;
uniform float uBlendAngle;
uniform float isLeft;

void main() {
    vec2 uv = vTextureCoord;
    // Directions beyond the frame have no pixels of this lens.
    float inFrame = step(0.0, uv.x) * step(uv.x, 1.0) * step(0.0, uv.y) * step(uv.y, 1.0);
    vec4 color = texture2D(image, uv);
    // Each eye's sphere (isLeft 1.0 or 0.0) is drawn alone, with its own lens.
    gl_FragColor = vec4(color.rgb, color.a * inFrame);
}
