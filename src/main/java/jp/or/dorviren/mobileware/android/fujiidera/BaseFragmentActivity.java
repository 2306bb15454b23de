package jp.or.dorviren.mobileware.android.fujiidera;

/**
 * Base of the screens that host support fragments. AppCompatActivity is already a FragmentActivity,
 * so everything comes from BaseActivity.
 */
public class BaseFragmentActivity extends BaseActivity {
}
