/*
 * Shows the sensor-driven panorama for one place and offers navigation away from it. initialize
 * reads the place from the intent, loads its panoramas through PanoramaHelper and hands them to
 * VRGLSurfaceView.initSurfaceView. That call must come before onResume, which is forwarded to the
 * view. Back finishes the activity, home calls gotoHomeMenu, and the next button's target depends
 * on the place's movie type. onPause and onResume pass straight through to the surface view, which
 * stops or starts GL rendering and the renderer's sensor listeners.
 */
package jp.or.dorviren.mobileware.android.fujiidera.vr;

import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.List;

import jp.or.dorviren.mobileware.android.fujiidera.BaseActivity;
import jp.or.dorviren.mobileware.android.fujiidera.Constant;
import jp.or.dorviren.mobileware.android.fujiidera.R;
import jp.or.dorviren.mobileware.android.fujiidera.db.MovieHelper;
import jp.or.dorviren.mobileware.android.fujiidera.db.PanoramaHelper;
import jp.or.dorviren.mobileware.android.fujiidera.db.PlaceHelper;
import jp.or.dorviren.mobileware.android.fujiidera.entity.Panorama;
import jp.or.dorviren.mobileware.android.fujiidera.entity.Place;
import jp.or.dorviren.mobileware.android.fujiidera.shortmovie.ShortMovieActivity;
import jp.or.dorviren.mobileware.android.fujiidera.vrjump.SelectJumpActivity;

/**
 * 横移動パノラマ画像表示画面
 */
public class VRActivity extends BaseActivity {

    private ImageButton backBtn;
    private ImageButton homeBtn;
    private ImageButton nextButton;
    private VRGLSurfaceView glSurfaceView;

    /**
     * Set from the intent extra, or from the fallback lookup when the extra is missing;
     * place.getID() and the next button's listeners use it later, so it must be non-null once
     * initialize has run.
     */
    Place place = null;
    private Context context;

    /**
     * 画面に表示するパノラマデータのリスト
     */
    List<Panorama> panoramaList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the home button listener, where this would refer to the anonymous listener
        // instead of the activity.
        context = this;
        initialize();
    }

    private void initialize() {
        setContentView(R.layout.activity_vr);
        // The extra is read as a serialized Place under the key "place", the same key used when
        // starting SelectJumpActivity and ShortMovieActivity below.
        place = (Place) getIntent().getSerializableExtra("place");

        if (place != null) {
            // 選択されたプレイスに対するパノラマデータを取得する
            panoramaList = PanoramaHelper.getPanoramaList(this, place.getID());
        } else {
            // Without a place extra, the activity falls back to the place with ID 3, so the
            // panorama and movie-type lookups still have an ID to query.
            place = PlaceHelper.getPlaceByID(this, 3);
            // 選択されたプレイスに対するパノラマデータを取得する
            panoramaList = PanoramaHelper.getPanoramaList(this, place.getID());
        }

        VRGLSurfaceView surfaceView = findViewById(R.id.panoramaGLSurfaceView); // サーフィスビュー
        // The renderer keeps this list and loads its textures only when the GL surface is created,
        // so the list must be complete at this point.
        surfaceView.initSurfaceView(getResources(), (SensorManager) getSystemService(Context.SENSOR_SERVICE), this, panoramaList);
        // Stored after initSurfaceView, because the view's onResume and onPause call into the
        // renderer created there.
        glSurfaceView = surfaceView;


        backBtn = findViewById(R.id.backButton);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        homeBtn = findViewById(R.id.homeButton);
        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoHomeMenu(context, true);
            }
        });

        nextButton = findViewById(R.id.nextButton);
        // MOVIE_TYPE_JUMP shows the VR jump button and MOVIE_TYPE_SHORT shows the short movie
        // button. Any other value leaves nextButton as the layout defines it. Both targets receive
        // the same place extra.
        if (MovieHelper.getMovieType(this, place.getID()) == Constant.MOVIE_TYPE_JUMP) {
            // プレイスがVRジャンプに対応していれば、VRジャンプボタンを表示
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setImageResource(R.drawable.btn_vr_jump);
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(VRActivity.this, SelectJumpActivity.class);
                    intent.putExtra("place", place);
                    startActivity(intent);
                }
            });
        } else if (MovieHelper.getMovieType(this, place.getID()) == Constant.MOVIE_TYPE_SHORT) {
            // プレイスが動画再生に対応していれば、短編動画ボタンを表示
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setImageResource(R.drawable.btn_vr_movie);
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(VRActivity.this, ShortMovieActivity.class);
                    intent.putExtra("place", place);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the view stops its GL thread and unregisters the renderer's sensor listeners;
        // onResume registers them again.
        if (glSurfaceView != null) {
            glSurfaceView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (glSurfaceView != null) {
            glSurfaceView.onResume();
        }
    }
}
