/*
 * Sizes a FrameLayout so that its long and short sides keep a ratio read from XML attributes,
 * which defaults to 1:1. onMeasure puts the shorter side of the available box in newFrameWidth and
 * the longer side in newFrameHeight. It then shrinks one of them to meet the ratio and swaps them
 * back when the box is landscape. The real display size, read in the constructor, decides how a
 * square box is handled, and onLayout pulls a negative left or top edge back to 0.
 */
package jp.or.dorviren.mobileware.android.fujiidera.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import jp.or.dorviren.mobileware.android.fujiidera.R;

public class AspectFrameLayout extends FrameLayout {

    /** 長辺側のアスペクト比 */
    private float longSideRatio;
    /** 短辺側のアスペクト比 */
    private float shortSideRatio;
    private Display display;
    /**
     * Real screen size in pixels, filled once in the constructor and read afterwards only by the
     * square-box case of onMeasure.
     */
    private Point displayPoint;

    /**
     * Rewritten on every onMeasure, it decides whether the short side goes to super.onMeasure as
     * the width or as the height.
     */
    private boolean isPortrait = true;

    public AspectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // ディスプレイの取得
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        displayPoint = new Point(0,0); // 初期化
        display.getRealSize(displayPoint); // サイズの取得

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AspectFrameLayout);
        // Indices 0 and 1 are positions within the R.styleable.AspectFrameLayout array, so they
        // follow the attribute order declared there.
        longSideRatio = typedArray.getFloat(0, 1); // 未指定時は1
        shortSideRatio = typedArray.getFloat(1, 1); // 未指定時は1
        typedArray.recycle();
    }

    /**
     * Description  サイズ測定の処理
     * @param        widthMeasureSpec
     * @param        heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getSize ignores the spec's mode, so an AT_MOST, EXACTLY or UNSPECIFIED size is treated
        // the same way, as the box to fill.
        int frameWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int frameHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        int newFrameWidth = frameWidth;
        int newFrameHeight = frameHeight;


        // 縦画面か横画面かの判定
        if(frameWidth > frameHeight) {
            // 横画面の時
            newFrameWidth = frameHeight;
            // From here on, newFrameWidth holds the short side and newFrameHeight the long side in
            // both orientations.
            newFrameHeight = frameWidth;

            // 横画面フラグを設定
            isPortrait = false;
        } else {
            // 縦画面（Portrait）に設定
            isPortrait = true;
        }
        // 横幅と縦幅が同じの場合の対応
        if(newFrameWidth == newFrameHeight) {
            // A square box gives no orientation, so the display decides. On a 1080x1920 display, a
            // 1920x1920 box gets a short side of 1080 and stays portrait. A 1000x1000 box gets a
            // "short" side of 1920 against a long side of 1000 and is treated as landscape.
            if(newFrameHeight == displayPoint.y) {
                // 縦向きの場合
                isPortrait = true;
                newFrameWidth = displayPoint.x;
            } else {
                // 横向きの場合
                isPortrait = false;
                newFrameWidth = displayPoint.y;
            }
        }

        // 短辺からアスペクト比に合わせた長辺の長さを算出
        int tempFrameHeight = (int)(newFrameWidth / shortSideRatio * longSideRatio);

        // With long 16 and short 9 on a 1080x1920 box, 1080/9*16 = 1920 fits and is kept. On a
        // 1080x1800 box it exceeds 1800, so the width becomes (int)(1800/16*9) = 1012, truncated
        // from 1012.5.
        if(newFrameHeight < tempFrameHeight) {
            // 算出した長辺がもとの長辺より大きい場合、もとの長辺からアスペクト比に合わせた
            // 短辺の長さを算出
            newFrameWidth = (int)(newFrameHeight / longSideRatio * shortSideRatio);
        } else {
            // 算出した長辺がもとの長辺以下の場合、算出したものを採用
            newFrameHeight = tempFrameHeight;
        }

        // 縦向きか横向きかで、MeasureSpecのセットする順序を制御
        if(isPortrait) {
            // 縦画面の場合は、算出した値をそのまま設定
            super.onMeasure(
                    View.MeasureSpec.makeMeasureSpec(newFrameWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(newFrameHeight, View.MeasureSpec.EXACTLY)
            );
        } else {
            // 横画面の場合は、横幅と縦幅の順番を逆にして値を設定
            super.onMeasure(
                    View.MeasureSpec.makeMeasureSpec(newFrameHeight, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(newFrameWidth, View.MeasureSpec.EXACTLY)
            );
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are placed first, and only this view's own edges move afterwards. setLeft and
        // setTop keep the right and bottom edges where they are, so the view grows by the amount
        // it was offset.
        super.onLayout(changed, left, top, right, bottom);

        if(left < 0) {
            // マイナス配置を調整
            setLeft(0);
        }
        if(top < 0) {
            // マイナス配置を調整
            setTop(0);
        }
    }
}
