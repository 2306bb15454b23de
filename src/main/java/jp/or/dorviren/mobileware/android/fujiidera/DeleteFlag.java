/*
 * Holds one mutable finish flag that starts false, and callers read and change it through the
 * getter and setter.
 */
package jp.or.dorviren.mobileware.android.fujiidera;

public class DeleteFlag {

    // 終了フラグ
    private boolean finishflg;

//----------------コンストラクタ----------------------------

    // コンストラクタ
    public DeleteFlag(){

        finishflg = false;

    }

//----------------終了フラグ----------------------------

    // 終了フラグの取得
    public boolean getFinishFlg() {
        return finishflg;
    }

    // 終了フラグの設定
    public void setFinishFlg(boolean flg) {
        finishflg = flg;
    }

}
