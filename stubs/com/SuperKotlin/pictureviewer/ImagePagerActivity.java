// Stand-in for the SuperKotlin picture viewer screen: pages through image URLs in a ViewPager built in code,
// each page an ImageView loaded with Glide, opened at the given position, with an "n / total" label.
// The settings travel in the Intent extras.
package com.SuperKotlin.pictureviewer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class ImagePagerActivity extends FragmentActivity {
    private static final String EXTRA_URLS = "com.SuperKotlin.pictureviewer.URLS";
    private static final String EXTRA_POSITION = "com.SuperKotlin.pictureviewer.POSITION";
    private static final String EXTRA_SHOW_NUMBER = "com.SuperKotlin.pictureviewer.SHOW_NUMBER";
    private static final String EXTRA_PLACEHOLDER = "com.SuperKotlin.pictureviewer.PLACEHOLDER";

    private ArrayList<String> urls;
    private TextView indicator;

    public static void startActivity(Context context, PictureConfig config) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putStringArrayListExtra(EXTRA_URLS, config.listData);
        intent.putExtra(EXTRA_POSITION, config.position);
        intent.putExtra(EXTRA_SHOW_NUMBER, config.showNumber);
        // The config's downloadPath and needDownload are not copied into the Intent, so nothing
        // that opens here can save an image.
        intent.putExtra(EXTRA_PLACEHOLDER, config.placeHolder);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        urls = intent.getStringArrayListExtra(EXTRA_URLS);
        if (urls == null) {
            urls = new ArrayList<String>();
        }
        final int placeHolder = intent.getIntExtra(EXTRA_PLACEHOLDER, 0);
        int position = Math.max(0, Math.min(intent.getIntExtra(EXTRA_POSITION, 0), urls.size() - 1));

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);

        ViewPager pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int index) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                container.addView(image, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                RequestOptions options = new RequestOptions();
                if (placeHolder != 0) {
                    options = options.placeholder(placeHolder).error(placeHolder);
                }
                Glide.with(ImagePagerActivity.this).load(urls.get(index)).apply(options).into(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int index, Object object) {
                container.removeView((View) object);
            }
        });
        root.addView(pager, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        indicator.setTextSize(16);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = (int) (24 * getResources().getDisplayMetrics().density);
        root.addView(indicator, lp);
        indicator.setVisibility(intent.getBooleanExtra(EXTRA_SHOW_NUMBER, true) ? View.VISIBLE : View.GONE);

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                showNumber(index);
            }
        });
        pager.setCurrentItem(position, false);
        showNumber(position);

        setContentView(root);
    }

    private void showNumber(int index) {
        indicator.setText(urls.isEmpty() ? "0 / 0" : (index + 1) + " / " + urls.size());
    }
}
