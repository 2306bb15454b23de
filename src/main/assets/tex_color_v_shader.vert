// Sphere vertex shader. u_modelview_matrix turns the sphere, u_mvp_matrix holds projection and view.
attribute vec4 a_position;
attribute vec2 a_texcoord0;
uniform mat4 u_mvp_matrix;
uniform mat4 u_modelview_matrix;
varying vec2 v_texcoord0;

void main() {
    v_texcoord0 = a_texcoord0;
    gl_Position = u_mvp_matrix * u_modelview_matrix * a_position;
}
