// Sphere fragment shader. USE_MOVIE_SAMPLER reads the external (movie) texture,
// USE_ALPHA_MASK keeps the image's alpha; otherwise the colour is opaque.
#ifdef USE_MOVIE_SAMPLER
#extension GL_OES_EGL_image_external : require
#endif
precision mediump float;
#ifdef USE_MOVIE_SAMPLER
uniform samplerExternalOES s_texture;
#else
uniform sampler2D s_texture;
#endif
varying vec2 v_texcoord0;

void main() {
    vec4 color = texture2D(s_texture, v_texcoord0);
#ifndef USE_ALPHA_MASK
    color.a = 1.0;
#endif
    gl_FragColor = color;
}
