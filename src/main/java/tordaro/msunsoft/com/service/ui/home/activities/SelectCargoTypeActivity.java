/*
 * Shows a bottom-anchored panel where the user picks one of nine cargo types from a three-column
 * grid and a weight on a seek bar, then returns both as result extras. onCreate builds the views,
 * then fills the grid after a 500 ms delay, and only after that enables the weight bar and sets
 * its range and labels. The seek bar keeps the weight label up to date, and onConfirm reads the
 * adapter's current selection and that label's text to build the result.
 */
package tordaro.msunsoft.com.service.ui.home.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.ToastUtil;
import tordaro.msunsoft.com.service.Utils.ViewUtil;
import tordaro.msunsoft.com.service.ui.BaseActivity;
import tordaro.msunsoft.com.service.ui.home.adapter.SelectCargoTypeAdapter;
import tordaro.msunsoft.com.service.ui.home.data.SelectCargoTypeBean;
import tordaro.msunsoft.com.service.ui.home.widget.GridMarginItemDecoration;

import java.util.ArrayList;

public class SelectCargoTypeActivity extends BaseActivity implements View.OnClickListener {
	private AppCompatTextView mTvHintInfo, mTvWeightDescription, mTvMinWeightChange, mTvMaxWeightChange;
	private AppCompatSeekBar mSbSelectWeight;
	private View mProgressView;
	private SelectCargoTypeAdapter mAdapter;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity_cargo_type);
		// Stretching the window to full width and pinning it to the bottom gives a panel that sits
		// at the foot of the screen.
		Window win = getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.BOTTOM;
		win.setAttributes(params);
		initView();
		// initView must run first: the delayed task is posted on mTvHintInfo and writes to
		// mAdapter and the seek bar, all of which initView assigns.
		startNetwork();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super so the bottom slide animation replaces the default one for this exit.
		overridePendingTransition(R.anim.home_anim_bottom_in, R.anim.home_anim_bottom_out);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.btn_close:
				onBackPressed();
				break;
			case R.id.btn_confirm:
				onConfirm();
				break;
			default:
				break;
		}
	}

	/**
	 * With nothing selected the panel stays open and only shows a toast. Otherwise it returns
	 * RESULT_OK with the type title under "type" and the weight label's text under "weight", then
	 * closes.
	 */
	private void onConfirm() {
		SelectCargoTypeBean currentSelected = mAdapter.getCurrentSelected();
		if (currentSelected == null) {
			ToastUtil.shortToast("请选择货物类型");
		} else {
			ToastUtil.shortToast("当前选择" + currentSelected.getTitle());
			Intent intent = new Intent();
			intent.putExtra("type", currentSelected.getTitle());
			intent.putExtra("weight", mTvWeightDescription.getText().toString());
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	private void startNetwork() {
		// The list is filled on the main thread half a second after onCreate. Until then the seek
		// bar stays disabled, as set in initView.
		mTvHintInfo.postDelayed(new Runnable() {
			@Override
			public void run() {
				ArrayList<SelectCargoTypeBean> list = new ArrayList<>();
				list.add(new SelectCargoTypeBean("1", "餐饮"));
				list.add(new SelectCargoTypeBean("2", "文化"));
				list.add(new SelectCargoTypeBean("3", "生鲜"));
				list.add(new SelectCargoTypeBean("4", "蛋糕"));
				list.add(new SelectCargoTypeBean("5", "鲜花"));
				list.add(new SelectCargoTypeBean("6", "钥匙"));
				list.add(new SelectCargoTypeBean("7", "数码"));
				list.add(new SelectCargoTypeBean("8", "服饰"));
				list.add(new SelectCargoTypeBean("9", "其他"));
				mAdapter.setDataList(list);
				onNetSuccess();
			}
		}, 500L);
	}

	private void onNetSuccess() {
		hindProgressView();
		// Max 15 with the offset in onProgressChanged maps the bar to 0 = under 5 kg, then 6 to 20
		// kg. The end labels set below match those two ends.
		mSbSelectWeight.setEnabled(true);
		mSbSelectWeight.setMax(15);
		mSbSelectWeight.setProgress(0);
		mTvMinWeightChange.setText("小于5公斤");
		mTvMaxWeightChange.setText("20公斤");
		String des = String.format("注:最高可配送价值%s元的物品，贵重物品建议购买货损险", "3000");
		SpannableString spannableString = new SpannableString(des);
		// The span covers only the amount inside the formatted text. The index check keeps setSpan
		// from getting a negative start if the amount were missing.
		int startIndex = des.indexOf("3000");
		if (startIndex >= 0) {
			int colorRes = R.color.red;
			spannableString.setSpan(
					new ForegroundColorSpan(ContextCompat.getColor(this, colorRes)),
					startIndex, startIndex + "3000".length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
			);
		}
		mTvHintInfo.setText(spannableString);
	}

	private void showProgressView() {
		if (ViewUtil.isGone(mProgressView)) {
			mProgressView.animate()
					.alpha(1F)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationStart(Animator animation) {
							mProgressView.setAlpha(0F);
							ViewUtil.visibility(mProgressView);
						}
					});
		}
	}

	private void hindProgressView() {
		if (ViewUtil.isVisibility(mProgressView)) {
			// The fade is applied only when the view is visible. When it ends, the view is set to
			// gone so it no longer takes up layout space.
			mProgressView.animate()
					.alpha(0F)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							ViewUtil.gone(mProgressView);
						}

						@Override
						public void onAnimationStart(Animator animation) {
							mProgressView.setAlpha(1F);
							ViewUtil.visibility(mProgressView);
						}
					});
		}
	}

	private void initView() {
		findViewById(R.id.btn_close).setOnClickListener(this);
		findViewById(R.id.btn_confirm).setOnClickListener(this);
		//noinspection ConstantConditions
		final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_content_type);
		mAdapter = new SelectCargoTypeAdapter();
		// A three-column grid places the nine types in three rows.
		recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
		recyclerView.addItemDecoration(new GridMarginItemDecoration(getResources()
				.getDimensionPixelSize(R.dimen.home_dimen_cargo_type_item_padding)));
		recyclerView.setAdapter(mAdapter);
		// Posted so it runs after the first layout, once the parent's height is known. The list
		// gets the smaller of the dimension value and half the screen height not taken by the
		// parent. Example: a 1920 px screen and a 1200 px parent leave 360 px, so a 500 px
		// dimension is cut to 360.
		recyclerView.post(new Runnable() {
			@Override
			public void run() {
				Resources resources = recyclerView.getResources();
				int screenHeight = resources.getDisplayMetrics().heightPixels;
				int parentHeight = ((View) recyclerView.getParent()).getHeight();
				ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
				int contentHeight = resources.getDimensionPixelSize(R.dimen.home_dimen_cargo_type_content_height);
				int spaceHeight = (screenHeight - parentHeight) / 2;
				if (spaceHeight < contentHeight) {
					layoutParams.height = spaceHeight;
				} else {
					layoutParams.height = contentHeight;
				}
				recyclerView.setLayoutParams(layoutParams);
			}
		});
		mTvHintInfo = (AppCompatTextView) findViewById(R.id.tv_hint_info);
		mTvWeightDescription = (AppCompatTextView) findViewById(R.id.tv_weight_des);
		mTvMinWeightChange = (AppCompatTextView) findViewById(R.id.tv_min_change_hint);
		mTvMaxWeightChange = (AppCompatTextView) findViewById(R.id.tv_max_change_hint);
		mSbSelectWeight = (AppCompatSeekBar) findViewById(R.id.sb_change_weight);
		mProgressView = findViewById(R.id.fl_loading_view);
		// Disabled until onNetSuccess has filled the list and set the range.
		mSbSelectWeight.setEnabled(false);
		mSbSelectWeight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (progress == 0) {
					mTvWeightDescription.setText("小于5公斤");
				} else {
					// 5 + progress is added as numbers before the unit is appended, so progress 3
					// shows "8公斤" and not "53公斤".
					mTvWeightDescription.setText(5 + progress + "公斤");
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
	}
}
