#extension GL_OES_EGL_image_external : require
precision mediump float;

varying vec2 vTextureCoord;
varying vec3 vPosition;
uniform samplerExternalOES movie;
uniform float uWidth;
uniform float uBlendAngle;

void main() {
    // The plane overlaps its left neighbour by uBlendAngle of its 180 + uBlendAngle degrees;
    // it fades in across that overlap.
    float overlap = uWidth * uBlendAngle / (180.0 + uBlendAngle);
    float alpha = overlap > 0.0 ? clamp((vPosition.x + uWidth * 0.5) / overlap, 0.0, 1.0) : 1.0;
    vec4 color = texture2D(movie, vTextureCoord);
    gl_FragColor = vec4(color.rgb, color.a * alpha);
}
