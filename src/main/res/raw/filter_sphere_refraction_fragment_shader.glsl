precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D uTexture;
uniform vec2 center;
uniform float radius;
uniform float aspectRatio;
uniform float refractiveIndex;

void main() {
    vec4 color = texture2D(uTexture, vTextureCoord);
    vec2 p = vec2(vTextureCoord.x, (vTextureCoord.y - center.y) * aspectRatio + center.y);
    float dist = distance(center, p);
    float inside = step(dist, radius);
    float z = sqrt(max(1.0 - pow(dist / radius, 2.0), 0.0));
    vec3 normal = normalize(vec3(p - center, z));
    vec3 refracted = refract(vec3(0.0, 0.0, -1.0), normal, refractiveIndex);
    gl_FragColor = texture2D(uTexture, (refracted.xy + 1.0) * 0.5) * inside;
}
