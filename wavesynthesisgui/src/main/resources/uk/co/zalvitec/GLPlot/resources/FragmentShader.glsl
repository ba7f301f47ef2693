#version 120
// Colours the surface with the low-high gradient (pColourMult 1) or the sea colour
// (pColourMult 0), then lights it with light 1: pDiffMult blends in the diffuse term and
// pSpecMult scales the highlight.

uniform float pColourMult;
uniform float pDiffMult;
uniform float pSpecMult;
uniform vec4 pSeaColour;
uniform vec4 pLowColour;
uniform vec4 pHighColour;

varying float colourPos;
varying vec3 normal;
varying vec3 position;

void main() {
    vec3 gradient = mix(pLowColour.rgb, pHighColour.rgb, colourPos);
    vec3 base = mix(pSeaColour.rgb, gradient, pColourMult);

    vec3 n = normalize(normal);
    vec3 l = normalize(gl_LightSource[1].position.xyz); // directional light (w = 0)
    vec3 h = normalize(l + normalize(-position));
    float diffuse = max(dot(n, l), 0.0);
    float specular = 0.0;
    if (diffuse > 0.0) {
        specular = pow(max(dot(n, h), 0.0), max(gl_FrontMaterial.shininess, 1.0));
    }

    vec3 colour = base * mix(1.0, diffuse, pDiffMult) + vec3(pSpecMult * specular);
    gl_FragColor = vec4(colour, 1.0);
}
