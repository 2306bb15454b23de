/*
 * Compiles and links a textured shader program from two asset shader sources. It can switch on an
 * alpha-mask path and an external movie sampler by prepending #define lines to the fragment
 * source. The constructor maps each Attr and Unif constant to a GLSL variable name in ordinal
 * order and links the program. It then stores each location in mAttrIds and mUnifIds in that same
 * order, so every getter can index by ordinal. Getters for variables outside these enums return
 * -1, and mProgramId is assigned only when linking succeeds.
 */
package jp.or.dorviren.mobileware.android.fujiidera.mbx;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/*
 * This class load and initialize Shaders.
 * Provides the method match for variable name and ID of the shader
 */
public class MBXShaderTextureAlpha extends MBXSimpleShader implements MBXShader {
    private static final String TAG = "ContentValues";

    // shader file name
    private final String mVertexShaderName = "tex_color_v_shader.vert";
    private final String mFragmentShaderName = "tex_color_f_shader.frag";
    /**
     * Prepended to the fragment source when useAlphaMask is set, so that source compiles with
     * USE_ALPHA_MASK defined.
     */
    private final String mOptionAlphaMask = "#define USE_ALPHA_MASK" + BR;
    /**
     * Prepended when useMovieTex is set, so the fragment source compiles with USE_MOVIE_SAMPLER
     * defined.
     */
    private final String mOptionMovieSampler = "#define USE_MOVIE_SAMPLER" + BR;

    // ID number list of shader value
    public enum Unif {
        /**
         * Constant order is the index contract: mUnifIds is filled in ordinal order and read back
         * by ordinal, so any reordering or insertion must keep the name switch in the constructor
         * in step.
         */
        MVPMatrix,
        ModelViewMatrix,
        InvModelViewMatrix,
        ShadowProjectionMatrix,
        BlendMatrix,
        InvBoneMatrix,
        EnableSkinWeights,
        Texture,
        DepthTexture,
        AlphaMaskTexture,
        /**
         * Sentinel, not a uniform: its ordinal, 10, is the count of real entries and bounds the
         * name loop.
         */
        NumberOfUnifs
    }
    /**
     * Same ordinal contract as Unif, applied to mAttrIds, with NumberOfAttrs (ordinal 4) as the
     * sentinel.
     */
    public enum Attr {
        Position,
        Texcoord0,
        BlendBone,
        BlendWeights,
        NumberOfAttrs
    }


    // Constractor
    // load shader and initialize
    MBXShaderTextureAlpha(Context context, boolean useAlphaMask, boolean useMovieTex) {
        String vShaderString;
        String fShaderString;
        int programId;
        int vShaderId;
        int fShaderId;
        int[] link_status = new int[1];
        int num;

        vShaderString = getShaderText(context, mVertexShaderName);
        fShaderString = getShaderText(context, mFragmentShaderName);
        // Each option is prepended in turn, so with both flags set the movie-sampler define comes
        // first, then the alpha-mask define, then the shader text.
        if (useAlphaMask) {
            fShaderString = mOptionAlphaMask + fShaderString;
        }
        if (useMovieTex) {
            fShaderString = mOptionMovieSampler + fShaderString;
        }
        // Both stages are compiled before the program exists, and each exit path below deletes
        // both shader ids.
        vShaderId = MBXGLRenderer.LoadShader(GLES20.GL_VERTEX_SHADER, vShaderString);
        fShaderId = MBXGLRenderer.LoadShader(GLES20.GL_FRAGMENT_SHADER, fShaderString);


        programId = GLES20.glCreateProgram();

        // glCreateProgram returns 0 on failure; in that case the location lists are not rebuilt
        // here and mProgramId is not assigned.
        if (programId == 0) {
            Log.e(TAG, "So some kind of error, but what?");
            GLES20.glDeleteShader(vShaderId);
            GLES20.glDeleteShader(fShaderId);
        } else {
            // string list for matching ID & variable name
            num = Attr.NumberOfAttrs.ordinal();
            // Both location lists start empty and are filled only after a successful link. The
            // name lists are built first so that index i in each name list matches ordinal i.
            mAttrIds = new ArrayList<Integer>(num);
            List<String> strAttr = new ArrayList<String>(num);
            Attr[] attrs = Attr.values();
            for (int i = 0; i < num; i++) {
                String key = null;
                switch (attrs[i]) {
                    case Position:
                        key = "a_position";
                        break;
                    case Texcoord0:
                        key = "a_texcoord0";
                        break;
                    case BlendBone:
                        key = "a_blend_bone";
                        break;
                    case BlendWeights:
                        key = "a_blend_weights";
                        break;
                    // Not reached for the constants below the sentinel; a constant added without a
                    // case here would store a null name.
                    default:
                        break;
                }
                strAttr.add(key);
            }
            // Example: NumberOfUnifs.ordinal() is 10, so ten names are collected, from
            // u_mvp_matrix at index 0 to s_alpha at index 9.
            num = Unif.NumberOfUnifs.ordinal();
            mUnifIds = new ArrayList<Integer>(num);
            List<String> strUnif = new ArrayList<String>(num);
            Unif[] unifs = Unif.values();
            for (int i = 0; i < num; i++) {
                String key = null;
                switch (unifs[i]) {
                    case MVPMatrix:
                        key = "u_mvp_matrix";
                        break;
                    case ModelViewMatrix:
                        key = "u_modelview_matrix";
                        break;
                    case InvModelViewMatrix:
                        key = "u_inv_modelview_matrix";
                        break;
                    case ShadowProjectionMatrix:
                        key = "u_shadowProjectionMatrix";
                        break;
                    case BlendMatrix:
                        key = "u_blend_matrix";
                        break;
                    case InvBoneMatrix:
                        key = "u_inv_bone_matrix";
                        break;
                    case EnableSkinWeights:
                        key = "u_enable_skinweight";
                        break;
                    case Texture:
                        key = "s_texture";
                        break;
                    case DepthTexture:
                        key = "s_depth";
                        break;
                    case AlphaMaskTexture:
                        key = "s_alpha";
                        break;
                    default:
                        break;
                }
                strUnif.add(key);
            }
            // attach Shader & link
            GLES20.glAttachShader(programId, vShaderId);
            GLES20.glAttachShader(programId, fShaderId);
            GLES20.glLinkProgram(programId);
            GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, link_status, 0);
            // On failure the program and both shaders are deleted, the location lists stay empty
            // and mProgramId is not assigned.
            if (link_status[0] == 0) {
                Log.e(TAG, "Error linking program:");
                Log.e(TAG, GLES20.glGetProgramInfoLog(programId));
                GLES20.glDeleteProgram(programId);
                GLES20.glDeleteShader(vShaderId);
                GLES20.glDeleteShader(fShaderId);
            } else {
                // Get the location of the uniform variable
                for (int i = 0; i < strUnif.size(); i++) {
                    int uniformid = GLES20.glGetUniformLocation(programId, strUnif.get(i));
                    mUnifIds.add(uniformid);
                }
                // Get the location of the attribute variable
                for (int i = 0; i < strAttr.size(); i++) {
                    int attributeid = GLES20.glGetAttribLocation(programId, strAttr.get(i));
                    mAttrIds.add(attributeid);
                }
                // Release shader(no longer needed)
                if (vShaderId != 0) {
                    // Release vertex shader(no longer needed)
                    GLES20.glDeleteShader(vShaderId);
                }
                // Under OpenGL ES, deleting a shader that is still attached only flags it; it is
                // freed when the program is deleted, so the linked program keeps working.
                if (fShaderId != 0) {
                    // Release fragment shader(no longer needed)
                    GLES20.glDeleteShader(fShaderId);
                }

                // Assigned last, so mProgramId changes only once the program has linked and both
                // location lists are complete.
                mProgramId = programId;
            }
        }
    }

    public int getProgramId() {
        return mProgramId;
    }

    /**
     * Resetting mProgramId to 0 means a second call deletes nothing, since glDeleteProgram
     * silently ignores 0.
     */
    public void deleteProgram() {
        GLES20.glDeleteProgram(mProgramId);
        mProgramId = 0;
    }

    // variable ID methods
    public int getAttrIdVertex() {
        // Each getter backed by an enum reads its location by ordinal from the list the
        // constructor filled.
        return mAttrIds.get(Attr.Position.ordinal());
    }
    public int getAttrIdNormal() {
        // A fixed -1 marks a name this class never looks up. It matches GL's own missing-location
        // value, and MBXSphere skips attributes below zero.
        return -1;
    }
    public int getAttrIdMatAmbientColor() {
        return -1;
    }
    public int getAttrIdMatDiffuseColor() {
        return -1;
    }
    public int getAttrIdMatSpecularColor() {
        return -1;
    }
    public int getAttrIdMatSpecularPower() {
        return -1;
    }
    public int getAttrIdMatAlpha() {
        return -1;
    }
    public int getAttrIdMatUseTexture() {
        return -1;
    }
    public int getAttrIdTextureUv() {
        return mAttrIds.get(Attr.Texcoord0.ordinal());
    }
    public int getAttrIdBlendBone() {
        return mAttrIds.get(Attr.BlendBone.ordinal());
    }
    public int getAttrIdBlendWeight() {
        return mAttrIds.get(Attr.BlendWeights.ordinal());
    }
    public int getAttrIdTangent() {
        return -1;
    }
    public int getAttrIdBinormal() {
        return -1;
    }
    public int getUnifIdMVPMatrix() {
        return mUnifIds.get(Unif.MVPMatrix.ordinal());
    }
    public int getUnifIdModelViewMatrix() {
        return mUnifIds.get(Unif.ModelViewMatrix.ordinal());
    }
    public int getUnifIdInvModelViewMatrix() {
        return mUnifIds.get(Unif.InvModelViewMatrix.ordinal());
    }
    public int getUnifIdShadowProjectionMatrix() {
        return mUnifIds.get(Unif.ShadowProjectionMatrix.ordinal());
    }
    /**
     * -1 here means no lookup exists; glUniform calls given location -1 are silently ignored.
     */
    public int getUnifIdEnableLighting() {
        return -1;
    }
    public int getUnifIdBlendMatrix() {
        return mUnifIds.get(Unif.BlendMatrix.ordinal());
    }
    public int getUnifIdInvBoneMatrix() {
        return  mUnifIds.get(Unif.InvBoneMatrix.ordinal());
    }
    public int getUnifIdEnableSkinWeights() {
        return mUnifIds.get(Unif.EnableSkinWeights.ordinal());
    }
    public int getUnifIdEnableTexture() {
        return -1;
    }
    public int getUnifIdEnableSpecularTexture() {
        return -1;
    }
    public int getUnifIdEnableAmbientTexture() {
        return -1;
    }
    public int getUnifIdTexture() {
        return mUnifIds.get(Unif.Texture.ordinal());
    }
    public int getUnifIdDepthTexture() {
        return mUnifIds.get(Unif.DepthTexture.ordinal());
    }
    public int getUnifIdSpecularTexture() {
        return -1;
    }
    public int getUnifIdAmbientTexture() {
        return -1;
    }
    public int getUnifIdBumpTexture() {
        return -1;
    }
    public int getUnifIdAlphaMaskTexture() {
        return mUnifIds.get(Unif.AlphaMaskTexture.ordinal());
    }
    public int getUnifIdPosition() {
        return -1;
    }
    public int getUnifIdAmbientColor() {
        return -1;
    }
    public int getUnifIdDiffuseColor() {
        return -1;
    }
    public int getUnifIdSpecularColor() {
        return -1;
    }
    public int getUnifIdSpotDirection() {
        return -1;
    }
    public int getUnifIdAttenuationFactors() {
        return -1;
    }
    public int getUnifIdSpotExponent() {
        return -1;
    }
    public int getUnifIdSpotCutoffAngle() {
        return -1;
    }
    public int getUnifIdComputeDistanceAttenuation() {
        return -1;
    }
    public int getUnifIdCameraPos() {
        return -1;
    }
}
