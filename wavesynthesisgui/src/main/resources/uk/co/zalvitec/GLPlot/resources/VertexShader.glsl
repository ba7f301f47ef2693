#version 120
// Surface of the 3-D view. The vertex arrays hold the position (height already scaled into y)
// and the normal of each grid point.

uniform float pColourScale; // 1 / height scale: maps a height to its place between low and high
uniform float pHeightScale; // extra vertical scale

varying float colourPos;    // 0 = low colour, 1 = high colour, 0.5 = still water
varying vec3 normal;        // eye space
varying vec3 position;      // eye space

void main() {
    vec4 vertex = vec4(gl_Vertex.x, gl_Vertex.y * pHeightScale, gl_Vertex.z, 1.0);
    colourPos = 0.5 + gl_Vertex.y * pColourScale;
    normal = gl_NormalMatrix * gl_Normal;
    position = vec3(gl_ModelViewMatrix * vertex);
    gl_Position = gl_ModelViewProjectionMatrix * vertex;
}
