/*
 * Defines the contract for a linked OpenGL ES shader program: its program id, deletion, and the
 * location of each vertex attribute and uniform a drawing routine may set. In the shown code,
 * MBXShaderTextureAlpha returns -1 for variables it has no lookup for, and MBXSphere enables an
 * attribute only when its location is zero or more.
 */
package jp.or.dorviren.mobileware.android.fujiidera.mbx;

public interface MBXShader {
    int getProgramId();
    void deleteProgram();
    int getAttrIdVertex();
    int getAttrIdNormal();
    int getAttrIdMatAmbientColor();
    int getAttrIdMatDiffuseColor();
    int getAttrIdMatSpecularColor();
    int getAttrIdMatSpecularPower();
    int getAttrIdMatAlpha();
    int getAttrIdMatUseTexture();
    int getAttrIdTextureUv();
    int getAttrIdBlendBone();
    int getAttrIdBlendWeight();
    int getAttrIdTangent() ;
    int getAttrIdBinormal() ;

    /**
     * Uniform locations are passed straight to glUniform* calls, and OpenGL ES silently ignores a
     * call whose location is -1.
     */
    int getUnifIdMVPMatrix();
    int getUnifIdModelViewMatrix();
    int getUnifIdInvModelViewMatrix();
    int getUnifIdShadowProjectionMatrix();
    int getUnifIdEnableLighting();
    int getUnifIdBlendMatrix();
    int getUnifIdInvBoneMatrix();
    int getUnifIdEnableSkinWeights();
    int getUnifIdEnableTexture();
    int getUnifIdEnableSpecularTexture();
    int getUnifIdEnableAmbientTexture();
    int getUnifIdTexture();
    int getUnifIdDepthTexture();
    int getUnifIdSpecularTexture();
    int getUnifIdAmbientTexture();
    int getUnifIdBumpTexture();
    int getUnifIdAlphaMaskTexture();
    int getUnifIdPosition();
    int getUnifIdAmbientColor();
    int getUnifIdDiffuseColor();
    int getUnifIdSpecularColor();
    int getUnifIdSpotDirection();
    int getUnifIdAttenuationFactors();
    int getUnifIdSpotExponent();
    int getUnifIdSpotCutoffAngle();
    int getUnifIdComputeDistanceAttenuation();
    int getUnifIdCameraPos();
}
