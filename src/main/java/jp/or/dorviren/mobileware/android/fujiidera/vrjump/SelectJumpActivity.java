/*
 * Lets the user pick a movie type with a radio group, then opens the VR jump screen when the
 * accelerometer senses a hard jolt. The place arrives in the launching Intent. Each accelerometer
 * reading is reduced to its total size in multiples of gravity. Once that passes the threshold,
 * the movie for the place and the chosen type is looked up and its name is passed on. The
 * nextActivity flag blocks repeat launches until the activity restarts, and the shared static
 * deleteFlag is checked on restart so this screen can finish too.
 */
package jp.or.dorviren.mobileware.android.fujiidera.vrjump;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import java.util.List;

import jp.or.dorviren.mobileware.android.fujiidera.BaseActivity;
import jp.or.dorviren.mobileware.android.fujiidera.DeleteFlag;
import jp.or.dorviren.mobileware.android.fujiidera.R;
import jp.or.dorviren.mobileware.android.fujiidera.db.MovieHelper;
import jp.or.dorviren.mobileware.android.fujiidera.entity.Movie;
import jp.or.dorviren.mobileware.android.fujiidera.entity.Place;

public class SelectJumpActivity extends BaseActivity implements SensorEventListener,
																RadioGroup.OnCheckedChangeListener	{
	/**
	 * Measured in units of g: a device at rest reads about 1, so a bounce needs more than 2.5
	 * times gravity in total.
	 */
	private static final float SHAKE_THRESHOLD_GRAVITY = 2.5F;

	private Context mContext = null;
	private Place place = null;
	private Movie movie = null;
	private boolean nextActivity = false;
	private int movieType = 0;
	private SensorManager mSensorManager;

	public static DeleteFlag deleteFlag;
	private ImageButton backBtn;
	private ImageButton homeBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = null;

		// 終了処理に関するクラスのインスタンスを化
		deleteFlag = new DeleteFlag();

		// Intentから地点情報を
		Intent intent = getIntent();
		// The place extra must be present, because the log line below and onSensorChanged both
		// call place.getID() and would throw a NullPointerException on null.
		place = (Place)intent.getSerializableExtra("place");

		Log.v("SelectJumpActivity", "place = " + place.getID());
		
		initialize();
	}
	
	private void initialize() {
		// レイアウト設定
		setContentView(R.layout.activity_selectjump);

		// SensorManagerのインスタンスを取得する
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		// Back Button Listener
		backBtn = findViewById(R.id.backButton);
		backBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){

				finish();
			}
		});

		// hide home button
		homeBtn = findViewById(R.id.homeButton);
		homeBtn.setVisibility(View.GONE);

		RadioGroup selectJumpGroup = findViewById(R.id.selectJumpGroup);
		// Until a button is checked, movieType stays 0.
		selectJumpGroup.setOnCheckedChangeListener(this);

	}

	private void gotoVRJump(String movieName) {
		// 次のActiveiyへ移行
		Intent intent = new Intent(this, VRJumpActivity.class);
		intent.putExtra("moviename", movieName);
		startActivity(intent);
	}
	
	private boolean isBouncingUp(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];

		boolean bounceUp = false;

		// 変化の大きさを計算する
		// Math.sqrt(): 平方根を求める
		float gx = x / SensorManager.GRAVITY_EARTH;
		float gy = y / SensorManager.GRAVITY_EARTH;
		float gz = z / SensorManager.GRAVITY_EARTH;
		// Example: readings of (0, 9.8, 24.5) m/s² give about (0, 1.0, 2.5) g, a magnitude of
		// about 2.69, which is above 2.5 and counts as a bounce.
		float mAccelCurrent = (float) Math.sqrt(gx*gx + gy*gy + gz*gz);

		if(mAccelCurrent > SHAKE_THRESHOLD_GRAVITY ){
			bounceUp = true;
			Log.v("isBouncingUp", "mAccelCurrent = " + mAccelCurrent);
		}

		return bounceUp;
	}
	@Override
	protected void onResume() {
		super.onResume();
		List<Sensor> sensors = mSensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
		// Only the first accelerometer is used; with none, no listener is registered and a jump
		// never launches anything.
		if (sensors.size() > 0) {
			Sensor sensor = sensors.get(0);
			// Registered here and removed in onPause, so readings arrive only while this screen is
			// in the foreground.
			mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mSensorManager.unregisterListener(this);
	}
	@Override
	protected void onRestart() {
		super.onRestart();

		// Reset so a new jump can launch the VR screen again after returning here.
		nextActivity = false;
		if(deleteFlag.getFinishFlg()) {
			finish();
		}
	}
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			// The fastest sensor rate delivers many readings per jolt, and the flag keeps them
			// from starting several activities.
			if(isBouncingUp(event) && !nextActivity) {
				Movie movie = MovieHelper.getMovie(this, place.getID(), movieType);
				// If no movie matches the place and type, nothing happens and the flag stays
				// false, so a later jump tries again.
				if(movie != null) {
					nextActivity = true;
					gotoVRJump(movie.getMovieName());
				}
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The checked button becomes the movie type passed to MovieHelper: old times or today,
		// anything else 0.
		if(R.id.btn_select_oldtime == checkedId){
			movieType = Movie.TYPE_OLDTIMES;
		} else if(R.id.btn_select_today == checkedId) {
			movieType = Movie.TYPE_TODAY;
		} else {
			movieType = 0;
		}
	}

}
