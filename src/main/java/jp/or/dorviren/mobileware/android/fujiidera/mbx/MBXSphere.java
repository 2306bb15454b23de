/*
 * Generates a textured sphere mesh, uploads it to GPU buffers, records its attribute layout in a
 * vertex array object and draws it with a supplied shader. The constructor runs three steps in a
 * fixed order, each using fields set by the step before. createUnitSphere fills mVboBuffer,
 * registVbo uploads it with an identity index buffer, and registVao records those buffer ids in
 * the VAO. Each vertex is 8 floats (position, face normal, UV). draw renders them as a triangle
 * list whose indices run from 0 to n-1. The GL calls need a current OpenGL ES 3.0 context, since
 * VAOs come from GLES30 and indices are 32-bit.
 */
package jp.or.dorviren.mobileware.android.fujiidera.mbx;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLES30;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

public class MBXSphere {
    /**
     * Bytes per float. It also sizes the index buffer, because a Java int is 4 bytes as well.
     */
    static final int mFloatSize = 4;
    /**
     * Interleaved, 8 floats per vertex: x, y, z, normal x, y, z, u, v.
     */
    float[] mVboBuffer;             // 頂点バッファ
    int mVboArrayId;                // 頂点バッファＩＤ
    int mVboElementId;              // インデックスバッファＩＤ
    int mVaoId;                     // ＶＡＯＩＤ
    /**
     * Vertex count, used both as the identity index count and as the draw count.
     */
    int mElements;
    MBXShader mShader;

    // コンストラクタ
    MBXSphere(float fRadius, int slices, int stacks, MBXShader shader) {
        // Order matters: registVbo reads mVboBuffer, and registVao reads the buffer ids that
        // registVbo stores.
        mShader = shader;
        mVboBuffer = createUnitSphere(fRadius, slices, stacks);
        registVbo();
        registVao(mShader);
    }

    // 頂点バッファ＆インデックスバッファを準備する
    //   頂点バッファ＆インデックスバッファのＩＤ取得
    //   バッファデータの作成
    //   頂点バッファ＆インデックスバッファデータのバインド
    void registVbo() {
        int[] vbo_id;   // VBO ID

        // 頂点バッファ＆インデックスバッファのＩＤ取得
        vbo_id = new int[2];
        // Both names are generated in one call: the first for vertices, the second for indices.
        GLES20.glGenBuffers(2, IntBuffer.wrap(vbo_id));
        mVboArrayId = vbo_id[0];
        mVboElementId = vbo_id[1];

        // Vertexバッファデータの作成
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVboArrayId);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,
                mVboBuffer.length * mFloatSize,
                FloatBuffer.wrap(mVboBuffer), GLES20.GL_STATIC_DRAW);

        // インデックスバッファデータの作成
        // 整数のまま格納する場合GL_UNSIGNED_INTだけど、もっとサイズを抑える場合は、BYTEやSHORTも使ってもいい
        // 頂点数 = 頂点バッファの要素数 / 1頂点あたりの要素数(8)
        int elements = mVboBuffer.length / 8;
        // The mesh is already unrolled per triangle, so index i simply points at vertex i; with
        // slices 4 and stacks 2 there are 48 vertices and indices 0 to 47.
        int[] elementBuf = new int[elements];
        for (int i = 0; i < elements; i++) {
            elementBuf[i] = i;
        }
        mElements = elements;

        // Indexバインド＆データセット
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mVboElementId);
        GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER,
                elementBuf.length * mFloatSize,
                IntBuffer.wrap(elementBuf), GLES20.GL_STATIC_DRAW);
        // Clearing both bindings here loses nothing, because registVao binds both buffers again
        // inside the VAO.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
    }

    // ＶＡＯを準備する。他設定をＶＡＯに格納
    //   頂点属性の設定
    //     頂点設定
    //     法線設定
    //     ＵＶ設定
    void registVao(MBXShader shader) {
        int offsetBytes;
        int size;
        int stride;
        int[] vao_id;   // VAO ID

        mShader = shader;

        // VAOの作成
        vao_id = new int[1];
        GLES30.glGenVertexArrays(1, IntBuffer.wrap(vao_id));
        mVaoId = vao_id[0];

        // VAO設定の開始
        GLES30.glBindVertexArray(mVaoId);

        // インデックスバッファ、頂点バッファをバインド
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mVboElementId);
        // The element buffer binding is stored in the VAO itself. The array buffer is captured per
        // attribute when glVertexAttribPointer runs, so both binds must follow glBindVertexArray.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVboArrayId);

        // 頂点属性の設定
        // 頂点設定
        offsetBytes = 0;
        // A stride of 32 bytes covers the 8 floats of one vertex; the offsets work out to 0 for
        // position, 12 for normal and 24 for UV.
        stride = 8 * mFloatSize;
        size = 3;
        if (mShader.getAttrIdVertex() >= 0) {
            GLES20.glEnableVertexAttribArray(mShader.getAttrIdVertex());
            GLES20.glVertexAttribPointer(mShader.getAttrIdVertex(), size, GLES20.GL_FLOAT,
                    false, stride, offsetBytes);
        }

        // 法線設定
        offsetBytes += size * mFloatSize;
        size = 3;
        // The offset advances even when an attribute is skipped. With MBXShaderTextureAlpha, whose
        // normal location is -1, UV therefore still reads from byte 24.
        if (mShader.getAttrIdNormal() >= 0) {
            GLES20.glEnableVertexAttribArray(mShader.getAttrIdNormal());
            GLES20.glVertexAttribPointer(mShader.getAttrIdNormal(), size, GLES20.GL_FLOAT,
                    false, stride, offsetBytes);
        }

        // UV設定
        offsetBytes += size * mFloatSize;
        size = 2;
        if (mShader.getAttrIdTextureUv() >= 0) {
            GLES20.glEnableVertexAttribArray(mShader.getAttrIdTextureUv());
            GLES20.glVertexAttribPointer(mShader.getAttrIdTextureUv(), size, GLES20.GL_FLOAT,
                    false, stride, offsetBytes);
        }

        // VAO設定の終了
        GLES30.glBindVertexArray(0);
    }

    // 球体座標を作成する。VBO用に座標、法線、UVを格納した配列を作成
    float[] createUnitSphere(float radius, int slices, int stacks) {
        // First pass: for each stack, slices + 1 columns each add two 5-float entries (position,
        // u, t). The lower ring (k = 0, angle theta2) comes first, then the upper ring (k = 1,
        // angle theta1). That gives 2 * slices + 2 entries per stack.
        List<float[]> vertices = new ArrayList<float[]>();
        int vindex = 0;
        float[] v;
        double theta1;
        double theta2;
        double pi = Math.PI;
        double r1;
        double r2;
        int i;
        // Negates each stored position. For example, at j = 0 theta1 is 0, so the k = 1 entry has
        // y = -radius before negation and +radius after.
        final float fACoefficient = -1.0f;

        // 座標計算
        for (int j = 0; j < stacks; j++) {
            // 縦方向の割合(0～1)
            double frac1 = (double) j / stacks;
            double frac2 = (double) (j + 1) / stacks;
            theta1 = pi * frac1;
            theta2 = pi * frac2;

            r1 = Math.sin(theta1);
            r2 = Math.sin(theta2);

            double[][] p = new double[2][3];
            double[][] n = new double[2][3];
            // n holds unit-sphere directions used only to scale the positions; the normals written
            // out are recomputed per face in the second pass.
            n[0][1] = -Math.cos(theta2);
            n[1][1] = -Math.cos(theta1);
            p[0][1] = radius * n[0][1];
            p[1][1] = radius * n[1][1];
            for (i = 0; i <= slices; i++) {
                double theta3;

                theta3 = 2.0 * pi * ((double) i / slices);
                n[0][0] = Math.cos(-theta3) * r2;
                n[0][2] = Math.sin(-theta3) * r2;
                n[1][0] = Math.cos(-theta3) * r1;
                n[1][2] = Math.sin(-theta3) * r1;
                p[0][0] = radius * n[0][0];
                p[0][2] = radius * n[0][2];
                p[1][0] = radius * n[1][0];
                p[1][2] = radius * n[1][2];

                for (int k = 0; k < 2; k++) {
                    float u;
                    float t;
                    v = new float[5];
                    v[0] = (float) p[k][0] * fACoefficient;
                    v[1] = (float) p[k][1] * fACoefficient;
                    v[2] = (float) p[k][2] * fACoefficient;
                    // u runs from 1 at i = 0 down to 0 at i = slices, and t is the ring's stack
                    // fraction. The column at i = slices repeats the position of i = 0 with u = 0.
                    u = (float)(1.0 - (i / (double) slices));
                    v[3] = u;
                    t = (float)(k==0?frac2:frac1);
                    v[4] = t;
                    vertices.add(vindex++, v);
                }
            }
        }


        // 配列作成
        List<Float> varray = new ArrayList<Float>();
        float[] n;
        float[] a1;
        float[] b1;
        float[] va;
        float[] vb;
        float[] vc;

        // Second pass: each stack yields 2 * slices triangles, and all three vertices of a
        // triangle share one flat normal.
        for (int j = 0; j < stacks; j++) {
            for (i = 0; i < slices * 2; i++) {
                int off1;
                int off2;
                int off;

                // Each i uses entries off, off + 1 and off + 2, as in a triangle strip. For slices
                // = 4 and j = 1, off starts at 10, and the largest entry used (off + 2 at i = 7)
                // is 19, the stack's last entry.
                off = (slices * 2 + 2) * j + i;
                // Swapping the last two vertices on odd i keeps every triangle wound in the same
                // direction.
                if (i % 2 == 0) {
                    off1 = 1;
                    off2 = 2;
                } else {
                    off1 = 2;
                    off2 = 1;
                }

                // RH -> LH
                {
                    va = vertices.get(off);
                    vb = vertices.get(off + off1);
                    vc = vertices.get(off + off2);
                }

                // The face normal is (vb - va) x (vc - vb). It is not normalized here, so its
                // length follows the triangle's size.
                a1 = decrement(vb, va);
                b1 = decrement(vc, vb);
                n = crossProduct(a1, b1);

                for (int k = 0; k < 3; k++) {
                    switch (k) {
                        case 0:
                            v = va;
                            break;
                        case 1:
                            v = vb;
                            break;
                        case 2:
                            v = vc;
                            break;
                        default:
                            v = null;
                            break;
                    }

                    // 元データ順番 ：　座標３箇所（Ｘ、Ｙ、Ｚ）、法線３箇所(法線Ｘ、法線Ｙ、法線Ｚ)、ＵＶ２箇所(Ｕ、Ｖ)
                    varray.add(v[0]);
                    varray.add(v[1]);
                    varray.add(v[2]);
                    varray.add(n[0]);
                    varray.add(n[1]);
                    varray.add(n[2]);
                    varray.add(v[3]);
                    varray.add(v[4]);
                }
            }
        }
        // Copies the Float list into the primitive array used for upload; it holds stacks * slices
        // * 6 vertices of 8 floats each.
        float[] vArray = new float[varray.size()];
        for (int i1 = 0; i1 < varray.size(); i1++) {
            vArray[i1] = varray.get(i1);
        }
        return vArray;
    }

    // ベクトル A x B
    static float[] crossProduct(float[] a, float[] b) {
        float[] c = new float[3];

        c[0] = a[1] * b[2] - a[2] * b[1];
        c[1] = a[2] * b[0] - a[0] * b[2];
        c[2] = a[0] * b[1] - a[1] * b[0];
        return c;
    }
    // ベクトル Ａー Ｂ
    static float[] decrement(float[] b, float[] a) {
        // Returns b minus a using only the first three entries, so the u and t of the 5-float
        // vertex arrays are ignored.
        float[] c = new float[3];

        c[0] = b[0] - a[0];
        c[1] = b[1] - a[1];
        c[2] = b[2] - a[2];
        return c;
    }

    // 球体の描画処理
    public void draw(float[] mvpMatrix, float[] modelViewMatrix, int textureId, boolean isMovieTex) {
        // シェーダープログラムの使用
        if (mShader != null) {
            // Nothing is drawn when mShader is null. The VAO supplies the buffers and attribute
            // layout, so only the uniforms and the texture are set on each call.
            GLES20.glUseProgram(mShader.getProgramId());
            // VAOをバインド
            GLES30.glBindVertexArray(mVaoId);

            // シェーダの変数にデータを設定
            // uniform 変数設定
            // MVPマトリックス
            GLES20.glUniformMatrix4fv(mShader.getUnifIdMVPMatrix(), 1, false, mvpMatrix, 0);

            // model view マトリックス
            GLES20.glUniformMatrix4fv((mShader.getUnifIdModelViewMatrix()), 1, false, modelViewMatrix, 0);
            // テクスチャのサンプラ
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            // Movie frames bind to the external OES target and other images to GL_TEXTURE_2D;
            // either way the sampler uniform is then pointed at unit 0.
            if (isMovieTex) {
                GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
            } else {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            }
            GLES20.glUniform1i(mShader.getUnifIdTexture(), 0);

            // OpenGLコマンド実行
            // インデックスバッファ＆ＶＡＯ＆Shader登録済なので、これで描画可能となる。
            // VAOはGLがVAOを参照して自動の次のパラメータを登録してくれるので描画変数だけセットすればＯＫ
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, mElements, GLES20.GL_UNSIGNED_INT, 0);

            MBXGLRenderer.checkGlError("drawing");

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            // VAOの設定を終了
            GLES30.glBindVertexArray(0);

            // シェーダープログラムの使用を終了
            GLES20.glUseProgram(0);
        }
    }
}
