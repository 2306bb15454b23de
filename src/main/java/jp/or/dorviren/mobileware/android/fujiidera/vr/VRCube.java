/*
 * Draws a textured cube with OpenGL ES 2.0, one image per face, so a viewer at the centre sees the
 * panoramas as a surrounding box. The constructor fills a direct buffer with the vertex table and
 * then compiles and links the two shaders. The constructor and the other methods call GLES20, so
 * they must run on the GL thread with a current context. loadTextures creates up to six textures
 * from panorama bitmaps read through ObbHelper. draw then binds the program, sets both matrices
 * and the interleaved attributes, and draws one four-vertex fan for each texture created. The
 * number of textures loaded therefore decides how many faces appear, counting from the front face.
 */
package jp.or.dorviren.mobileware.android.fujiidera.vr;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

import jp.or.dorviren.mobileware.android.fujiidera.entity.Panorama;
import jp.or.dorviren.mobileware.android.fujiidera.helper.ObbHelper;

/**
 * A cube around the viewer at its centre. Each panorama, in list order, covers one face in the
 * order front, right, back, left, top, bottom.
 */
class VRCube {

    /**
     * The model matrix is applied first and the combined MVP matrix second; the texture coordinate
     * passes through to the fragment stage unchanged.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 u_mvp_matrix;\n" +
            "uniform mat4 u_model_matrix;\n" +
            "attribute vec4 a_position;\n" +
            "attribute vec2 a_texcoord;\n" +
            "varying vec2 v_texcoord;\n" +
            "void main() {\n" +
            "    v_texcoord = a_texcoord;\n" +
            "    gl_Position = u_mvp_matrix * u_model_matrix * a_position;\n" +
            "}\n";

    /**
     * Each fragment takes its colour straight from the bound texture, with no lighting.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "uniform sampler2D s_texture;\n" +
            "varying vec2 v_texcoord;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(s_texture, v_texcoord);\n" +
            "}\n";

    // Each vertex is x, y, z, u, v; four vertices a face, drawn as a fan. Faces wind
    // counter-clockwise seen from inside, and the image's top edge has v = 0.
    private static final float[] VERTICES = {
            // front (z = -1)
            -1, 1, -1, 0, 0,   -1, -1, -1, 0, 1,   1, -1, -1, 1, 1,   1, 1, -1, 1, 0,
            // right (x = 1)
            1, 1, -1, 0, 0,    1, -1, -1, 0, 1,    1, -1, 1, 1, 1,    1, 1, 1, 1, 0,
            // back (z = 1)
            1, 1, 1, 0, 0,     1, -1, 1, 0, 1,     -1, -1, 1, 1, 1,   -1, 1, 1, 1, 0,
            // left (x = -1)
            -1, 1, 1, 0, 0,    -1, -1, 1, 0, 1,    -1, -1, -1, 1, 1,  -1, 1, -1, 1, 0,
            // top (y = 1)
            -1, 1, 1, 0, 0,    -1, 1, -1, 0, 1,    1, 1, -1, 1, 1,    1, 1, 1, 1, 0,
            // bottom (y = -1)
            -1, -1, -1, 0, 0,  -1, -1, 1, 0, 1,    1, -1, 1, 1, 1,    1, -1, -1, 1, 0,
    };
    /**
     * Also the most textures loadTextures will create; with the vertex table it gives 6 faces × 4
     * vertices × 5 floats = 120 floats.
     */
    private static final int FACE_COUNT = 6;
    private static final int FLOAT_SIZE = 4;
    /**
     * Bytes from one vertex to the next: 5 floats × 4 bytes = 20. Both attribute pointers use it
     * because position and texcoord are interleaved.
     */
    private static final int STRIDE = 5 * FLOAT_SIZE;

    /**
     * Native byte order is needed for client-side arrays given to glVertexAttribPointer; draw
     * moves this buffer's position to pick each attribute's start.
     */
    private final FloatBuffer mVertexBuffer;
    private int mProgramId;
    /**
     * Locations are looked up once after linking; GL returns -1 for a name the program does not
     * use.
     */
    private int mPositionId;
    private int mTexcoordId;
    private int mMvpMatrixId;
    private int mModelMatrixId;
    private int mTextureUnifId;
    // texture id of each face
    private int[] mTextureIds = new int[0];

    VRCube() {
        mVertexBuffer = ByteBuffer.allocateDirect(VERTICES.length * FLOAT_SIZE)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        // put leaves the position at the end of the data, so it is reset to 0 before anything
        // reads the buffer.
        mVertexBuffer.put(VERTICES).position(0);

        int vShaderId = VRGLRenderer.LoadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fShaderId = VRGLRenderer.LoadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        mProgramId = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgramId, vShaderId);
        GLES20.glAttachShader(mProgramId, fShaderId);
        GLES20.glLinkProgram(mProgramId);

        mPositionId = GLES20.glGetAttribLocation(mProgramId, "a_position");
        mTexcoordId = GLES20.glGetAttribLocation(mProgramId, "a_texcoord");
        mMvpMatrixId = GLES20.glGetUniformLocation(mProgramId, "u_mvp_matrix");
        mModelMatrixId = GLES20.glGetUniformLocation(mProgramId, "u_model_matrix");
        mTextureUnifId = GLES20.glGetUniformLocation(mProgramId, "s_texture");
    }

    // Loads each panorama image onto its face; a seventh and later are not used.
    void loadTextures(Context context, List<Panorama> panoramaList) {
        // For example, 8 panoramas give 6 textures, and 3 give 3 textures, so only the front,
        // right and back faces are drawn.
        int count = Math.min(panoramaList.size(), FACE_COUNT);
        // The array is replaced before the early return, so an empty list leaves draw with no
        // faces to draw.
        mTextureIds = new int[count];
        if (count == 0) {
            return;
        }
        GLES20.glGenTextures(count, mTextureIds, 0);
        for (int i = 0; i < count; i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureIds[i]);
            // No mipmaps and clamped edges, so images of any size can be used.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

            // When the bitmap is null, the texture gets no image data, but its id stays in
            // mTextureIds and draw still draws its face.
            Bitmap bitmap = ObbHelper.getBitmap(context, ObbHelper.TYPE_PANORAMA, panoramaList.get(i).getPanoramaName());
            if (bitmap != null) {
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                // texImage2D has already copied the pixels into GL, so the bitmap can be freed at
                // once.
                bitmap.recycle();
            }
        }
        // Unbinding stops later texture calls elsewhere from changing the last face's texture.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    // draws the faces that have a texture
    void draw(float[] mvpMatrix, float[] modelMatrix) {
        GLES20.glUseProgram(mProgramId);
        GLES20.glUniformMatrix4fv(mMvpMatrixId, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(mModelMatrixId, 1, false, modelMatrix, 0);
        // Unit 0 is active and the sampler reads from it, so each bind in the loop below is what
        // s_texture samples.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1i(mTextureUnifId, 0);

        mVertexBuffer.position(0);
        GLES20.glVertexAttribPointer(mPositionId, 3, GLES20.GL_FLOAT, false, STRIDE, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(mPositionId);
        // The same buffer backs both pointers, and its position gives the offset: float 0 for x,
        // y, z and float 3 for u, v. STRIDE steps over a whole vertex.
        mVertexBuffer.position(3);
        GLES20.glVertexAttribPointer(mTexcoordId, 2, GLES20.GL_FLOAT, false, STRIDE, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(mTexcoordId);

        for (int i = 0; i < mTextureIds.length; i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureIds[i]);
            // Face i starts at vertex 4·i; for example, the top face (i = 4) uses vertices 16 to
            // 19.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, i * 4, 4);
        }
        VRGLRenderer.checkGlError("VRCube draw");

        // The attribute arrays, texture binding and program are reset so that later drawing does
        // not inherit this state.
        GLES20.glDisableVertexAttribArray(mPositionId);
        GLES20.glDisableVertexAttribArray(mTexcoordId);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }
}
