/*
 * Holds the images for one explain screen: a background name, up to three more image names and a
 * type code that, per its comment, sets how they appear. Unlike the table entities, it has no
 * table name or column map. Unset names stay empty strings rather than null.
 */
package jp.or.dorviren.mobileware.android.fujiidera.entity;

import java.io.Serializable;

public class ExplainItemData implements Serializable {
    /**
     * 背景画像の名前
     */
    private String backImageName = "";
    private String imageName1 = "";
    private String imageName2 = "";
    private String imageName3 = "";

    /**
     * タイプ
     ・0は背景を1枚のみ出現
     ・1は1枚目の上を左奥から右手前に2枚目を追加
     ・2は2枚目の後に大屈の画像を出現
     ・3の場合は1枚表示後大屈の画像を出現*/
    private int type = 0;

    public void setBackImageName(String backImageName) {
        this.backImageName = backImageName;
    }

    public String getBackImageName() {
        return this.backImageName;
    }

    public void setImageName1(String imageName1) {
        this.imageName1 = imageName1;
    }

    public String getImageName1() {
        return this.imageName1;
    }

    public void setImageName2(String imageName2) {
        this.imageName2 = imageName2;
    }

    public String getImageName2() {
        return this.imageName2;
    }

    public void setImageName3(String imageName3) {
        this.imageName3 = imageName3;
    }

    public String getImageName3() {
        return this.imageName3;
    }

    /**
     * Stores any int; values outside 0 to 3 are not rejected here.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }

}
