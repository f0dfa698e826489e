precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D uTexture;
uniform float crossHatchSpacing;
uniform float lineWidth;
const vec3 W = vec3(0.2125, 0.7154, 0.0721);

void main() {
    vec4 color = texture2D(uTexture, vTextureCoord);
    float l = dot(color.rgb, W);
    vec2 p = vTextureCoord;
    float ink = 0.0;
    if (l < 1.00 && mod(p.x + p.y, crossHatchSpacing) <= lineWidth) ink = 1.0;
    if (l < 0.75 && mod(p.x - p.y, crossHatchSpacing) <= lineWidth) ink = 1.0;
    if (l < 0.50 && mod(p.x + p.y - crossHatchSpacing / 2.0, crossHatchSpacing) <= lineWidth) ink = 1.0;
    if (l < 0.30 && mod(p.x - p.y - crossHatchSpacing / 2.0, crossHatchSpacing) <= lineWidth) ink = 1.0;
    gl_FragColor = vec4(vec3(1.0 - ink), color.a);
}
