/*
 * Hosts the home screen: a map control and a bottom-sheet content control are attached as
 * lifecycle observers in onCreate, and the activity wires the city title, user-centre icon and
 * scanner icon to open other screens. A city chosen in CityPickerActivity comes back through
 * onActivityResult, gets a suffix if it lacks one, is written into the title and is passed to the
 * map control to search for that place. Other components reach the bottom sheet through obtain(),
 * and touching an input field expands that same sheet.
 */
package tordaro.msunsoft.com.service.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.ui.MineActivity;
import tordaro.msunsoft.com.service.ui.home.base.BaseLifecycleActivity;
import tordaro.msunsoft.com.service.ui.home.control.MainBottomContentControl;
import tordaro.msunsoft.com.service.ui.home.control.MainGDMapControl;
import tordaro.msunsoft.com.service.ui.home.interfaces.IBottomCallback;
import tordaro.msunsoft.com.service.ui.home.interfaces.IObtainBottomCallback;
import tordaro.msunsoft.com.service.ui.scanner.android.CaptureActivity;

public class MainActivity extends BaseLifecycleActivity
        implements IObtainBottomCallback {

    private Context context;

    /**
     * Built with the map view, city title and post-location button ids; the title id given here is
     * the same view that initView binds to the city picker.
     */
    private final MainGDMapControl fGDMapObserver =
            new MainGDMapControl(R.id.home_mv_map, R.id.home_tv_city,R.id.btn_post_location);
    // 底列表的内容部分
    private final MainBottomContentControl fContentControl =
            new MainBottomContentControl();

    private ImageView im_user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the flag already holds true while the base class's
        // onCreate runs.
        autoCloseInputMethod = true;
        super.onCreate(savedInstanceState);
        context = this;
        this.setContentView(R.layout.activity_main);

        // Both controls are registered after setContentView, once the views their ids name have
        // been inflated; the content control is added first.
        this.obtainLifecycle().addObserver(fContentControl);
        this.obtainLifecycle().addObserver(fGDMapObserver);

        initView();
        init(savedInstanceState);
    }

    private TextView mTvTitle;

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.home_tv_city);
        mTvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CityPickerActivity.class);
                // The current title text goes to the picker under the "city" key, and 333 is the
                // request code that onActivityResult matches to read the chosen city back.
                intent.putExtra("city", mTvTitle.getText().toString());
                startActivityForResult(intent, 333);
            }
        });
    }

    public void init(Bundle savedInstanceState) {
        im_user = (ImageView) findViewById(R.id.home_ib_user_center);
        // One listener serves both the user-centre and scanner icons and dispatches on view id;
        // the scanner is started with request code 0, which onActivityResult here does not match.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.home_ib_user_center:
                        startActivity(new Intent(MainActivity.this, MineActivity.class));
                        break;
                    case R.id.home_ib_scanner:
                        startActivityForResult(new Intent(MainActivity.this, CaptureActivity.class), 0);
                        break;
                    default:
                        break;
                }
            }
        };
        im_user.setOnClickListener(onClickListener);
        findViewById(R.id.home_ib_scanner).setOnClickListener(onClickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 333) {
            if (resultCode == RESULT_OK) {
                // A name already containing 市 or 县 is shown as is; any other gets 市 appended, so
                // "杭州" becomes "杭州市". The result Intent and its "city" extra are read without null
                // checks, so with RESULT_OK both must be present.
                if (data.getStringExtra("city").contains("市") || (data.getStringExtra(
                        "city")).contains("县")) {
                    mTvTitle.setText(data.getStringExtra("city"));
                } else {
                    mTvTitle.setText(data.getStringExtra("city") + "市");
                }
                // The normalised title, not the raw extra, is what the map control searches,
                // passed as both arguments.
                String cityName = mTvTitle.getText().toString();
                // 去定位
                fGDMapObserver.searchLocation(cityName, cityName);
            }
        }
    }

    @NonNull
    @Override
    public IBottomCallback obtain() {
        // Returns the same instance that observes the lifecycle, so callers act on the bottom
        // sheet this screen shows.
        return fContentControl;
    }

    @Override
    protected void onEditTextTouch(@NonNull View editText) {
        // Any input-field touch reported by the base class fully expands the bottom sheet.
        this.fContentControl.setBottomCollapseState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
