package jp.or.dorviren.mobileware.android.fujiidera.mbx;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Base of the shaders: reads shader sources from assets and holds the linked program and the
 * locations of its attributes and uniforms.
 */
public abstract class MBXSimpleShader {
    private static final String TAG = "ContentValues";

    // 改行
    protected static final String BR = "\n";

    protected int mProgramId;
    protected List<Integer> mAttrIds;
    protected List<Integer> mUnifIds;

    /**
     * Returns the text of the asset, each line ended by BR, or the part read before an error.
     */
    protected String getShaderText(Context context, String assetName) {
        StringBuilder text = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(assetName), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line).append(BR);
            }
        } catch (IOException e) {
            Log.e(TAG, "shader load failed : " + assetName, e);
        } finally {
            try {
                if (reader != null)
                    reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return text.toString();
    }
}
