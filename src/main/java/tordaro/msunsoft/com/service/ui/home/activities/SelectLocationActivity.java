/*
 * Lets the user pick a city, search for an address within it and return the chosen place as an
 * AddLocationBean. Each text change, or a search key press, sends an AMap Inputtips query limited
 * to the city shown on the city button. The tips fill the list, and tapping a tip that has
 * coordinates stores its address and position in fAddLocationBean, then asks fGDMapControl to look
 * up that point. onQuerySuccess adds province, city and district and returns the bean under
 * EXTRA_BEAN, which callers read back with obtainAddLocationBean. When a city is chosen,
 * searchSuccess stores the first geocode address in mLocationInfo, which becomes the search
 * keyword whenever the text box is empty.
 */
package tordaro.msunsoft.com.service.ui.home.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;

import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.ToastUtil;
import tordaro.msunsoft.com.service.Utils.ViewUtil;
import tordaro.msunsoft.com.service.ui.home.CityPickerActivity;
import tordaro.msunsoft.com.service.ui.home.adapter.SelectLocationAdapter;
import tordaro.msunsoft.com.service.ui.home.base.BaseLifecycleActivity;
import tordaro.msunsoft.com.service.ui.home.control.MainGDMapControl;
import tordaro.msunsoft.com.service.ui.home.data.AddLocationBean;
import tordaro.msunsoft.com.service.ui.home.interfaces.ILocationQueryCallback;
import tordaro.msunsoft.com.service.ui.home.interfaces.ILocationSearchCallback;
import tordaro.msunsoft.com.service.ui.home.interfaces.IOnItemClickListener;

import java.util.List;

public final class SelectLocationActivity extends BaseLifecycleActivity implements ILocationQueryCallback, TextWatcher, Inputtips.InputtipsListener, ILocationSearchCallback, View.OnClickListener {
	private static final int REQUEST_CODE = 10;
	private static final String EXTRA_BEAN = "tordaro.msunsoft.SLA";
	private AppCompatEditText mEtSearch;
	private RecyclerView mRvContent;
	private AppCompatTextView mTvHintView;
	private AppCompatButton mBtnSelectCity;
	private SelectLocationAdapter mAdapter;
	private String mLocationInfo;
	/**
	 * Filled in two steps: address and coordinates on a tip tap, then province, city and area in
	 * onQuerySuccess. It is reused if the user taps several tips.
	 */
	private final AddLocationBean fAddLocationBean = new AddLocationBean();
	/**
	 * Posted after new data is set, so the scroll runs once the list has taken the new items. An
	 * empty list is skipped.
	 */
	private Runnable mScrollTopRunnable = new Runnable() {
		@Override
		public void run() {
			if (mAdapter != null && mAdapter.getItemCount() > 0) {
				mRvContent.smoothScrollToPosition(0);
			}
		}
	};

	private final MainGDMapControl fGDMapControl = new MainGDMapControl(R.id.home_mv_map, R.id.home_btn_select_location, 0);

	@Nullable
	public static AddLocationBean obtainAddLocationBean(@Nullable Intent intent) {
		if (intent != null) {
			return intent.getParcelableExtra(EXTRA_BEAN);
		}
		return null;
	}

	@Override
	protected int obtainStatusBarColor() {
		return R.color.white;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity_select_location);
		// Registered as a lifecycle observer, so fGDMapControl follows this activity's lifecycle
		// events.
		obtainLifecycle().addObserver(fGDMapControl);
		initView();
	}

	private void initView() {
		mBtnSelectCity = (AppCompatButton) findViewById(R.id.home_btn_select_location);
		mBtnSelectCity.setOnClickListener(this);
		mTvHintView = (AppCompatTextView) findViewById(R.id.tv_hint_info);
		mEtSearch = (AppCompatEditText) findViewById(R.id.home_et_search);
		mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Accepts either the search IME action or a hardware Enter key. Returning true
				// consumes the event, so the editor takes no other action for it.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					searchPoi(v.getText().toString());
					return true;
				}
				return false;
			}
		});
		mRvContent = (RecyclerView) findViewById(R.id.home_rv_content);
		mRvContent.setLayoutManager(new LinearLayoutManager(this));
		mRvContent.setHasFixedSize(true);
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
		Drawable dividerDrawable = ContextCompat.getDrawable(this, R.drawable.line_divider_vertical_1dp);
		dividerItemDecoration.setDrawable(dividerDrawable);
		mRvContent.addItemDecoration(dividerItemDecoration);
		mAdapter = new SelectLocationAdapter();
		mAdapter.setOnItemClickListener(new IOnItemClickListener<Tip>() {
			@Override
			public void onItemClickListener(Tip tip, int position, @NonNull RecyclerView parent) {
				// A tip without a point cannot be looked up, so the user is asked to choose again
				// and nothing is stored.
				if (tip != null) {
					LatLonPoint point = tip.getPoint();
					if (point != null) {
						fAddLocationBean.setAddress(tip.getAddress());
						fAddLocationBean.setLongitude(point.getLongitude());
						fAddLocationBean.setLatitude(point.getLatitude());
						fGDMapControl.queryLocation(point.getLatitude(), point.getLongitude());
					} else {
						ToastUtil.shortToast("请重新选择");
					}
				}
			}
		});
		mRvContent.setAdapter(mAdapter);
		findViewById(R.id.home_btn_cancel).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Added in onResume and removed in onPause, so typing starts queries only while the screen
		// is in the foreground, and repeated resumes do not register the watcher twice.
		mEtSearch.addTextChangedListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mEtSearch.removeTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.home_btn_cancel:
				onBackPressed();
				break;
			case R.id.home_btn_select_location:
				Intent intent = new Intent(this, CityPickerActivity.class);
				intent.putExtra("city", mBtnSelectCity.getText().toString());
				// The current button text goes to the picker as "city". The same request code 333
				// is checked in onActivityResult.
				startActivityForResult(intent, 333);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 333) {
			if (resultCode == RESULT_OK) {
				if (data == null) {
					return;
				}
				// A name without 市 or 县 gets 市 added. The lookup below uses the name as shown.
				if (data.getStringExtra("city").contains("市") || data.getStringExtra("city").contains("县")) {
					mBtnSelectCity.setText(data.getStringExtra("city"));
				} else {
					mBtnSelectCity.setText(data.getStringExtra("city") + "市");
				}
				// The shown name is passed as both arguments, so the search and any later
				// Inputtips query use the same city string.
				fGDMapControl.searchLocation(mBtnSelectCity.getText().toString(), mBtnSelectCity.getText().toString());
			}
		}
	}

	@Override
	public void searchSuccess(@NonNull List<GeocodeAddress> geocodeAddressList) {
		// Only the first geocode result is used. An empty list leaves mLocationInfo unchanged.
		if (mAdapter != null && !geocodeAddressList.isEmpty()) {
			mLocationInfo = geocodeAddressList.get(0).getFormatAddress();
			searchBeforeCheckLocation(mLocationInfo);
		}
	}

	@Override
	public void searchFail() {
		showHintView("位置搜索失败");
	}

	@Override
	public void onGetInputtips(List<Tip> list, int rCode) {
		switch (rCode) {
			// Only code 1000 replaces the list. On every other code the previous tips stay on
			// screen, under a hint message.
			case 1000:
				mAdapter.setData(list);
				mRvContent.post(mScrollTopRunnable);
				closeHintView();
				break;
			// client-side network errors
			case 1802:
			case 1803:
			case 1804:
			case 1806:
				showHintView("网络开小差，请确认网络后重试。");
				break;
			default:
				showHintView("获取附近信息失败");
				break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Fires on every keystroke, so each edit sends a new asynchronous query. Clearing the box
		// falls back to mLocationInfo.
		searchBeforeCheckLocation(s);
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onQuerySuccess(@NonNull RegeocodeQuery regeocodeQuery, @NonNull RegeocodeAddress regeocodeAddress) {
		// The tip's address and coordinates were stored before the query. Here the region fields
		// are added and the whole bean is returned.
		fAddLocationBean.setProvince(regeocodeAddress.getProvince());
		fAddLocationBean.setCity(regeocodeAddress.getCity());
		fAddLocationBean.setArea(regeocodeAddress.getDistrict());
		Intent intent = new Intent();
		intent.putExtra(EXTRA_BEAN, fAddLocationBean);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onQueryFail() {
		ToastUtil.shortToast("请重新选择地址");
	}

	/**
	 * Chooses the keyword in this order: typed text, then the chosen city's geocoded address, else
	 * a prompt to type.
	 */
	private void searchBeforeCheckLocation(CharSequence filterStr) {
		if (!TextUtils.isEmpty(filterStr)) {
			searchPoi(filterStr.toString());
		} else if (!TextUtils.isEmpty(mLocationInfo)) {
			searchPoi(mLocationInfo);
		} else {
			showHintView("请输入地址");
		}
	}

	private void searchPoi(String keyword) {
		String city = mBtnSelectCity.getText().toString();
		// Without a city no query is sent. Instead the city picker is opened as if the button had
		// been tapped.
		if (TextUtils.isEmpty(city)) {
			showHintView("请先选择城市");
			mBtnSelectCity.performClick();
		} else {
			InputtipsQuery inputQuery = new InputtipsQuery(keyword, city);
			Inputtips inputTips = new Inputtips(getApplicationContext(), inputQuery);
			inputTips.setInputtipsListener(this);
			// The results arrive in onGetInputtips, since this activity is the listener.
			inputTips.requestInputtipsAsyn();
		}
	}

	private void showHintView(String info) {
		// The text is always updated. The fade-in runs only when the hint is gone, so an already
		// visible hint just changes its message.
		mTvHintView.setText(info);
		if (ViewUtil.isGone(mTvHintView)) {
			mTvHintView.animate().alpha(1F).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					mTvHintView.setAlpha(0F);
					ViewUtil.visibility(mTvHintView);
				}
			}).start();
		}
	}

	private void closeHintView() {
		if (ViewUtil.isVisibility(mTvHintView)) {
			// Fades out, then sets the view to gone at the end, so the next showHintView sees it
			// as gone and fades it in again.
			mTvHintView.animate().alpha(0F).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					ViewUtil.gone(mTvHintView);
				}
			}).start();
		}
	}

}
