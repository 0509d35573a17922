/*
 * Shows two fragments in a ViewPager, the personal one on page 0 and the MusnsoftAuthenFragment on
 * page 1, with two radio buttons as tabs. onCreate builds the fragment list, hands
 * GlobalVar.avatar and the header image view to Utils.makePictures, and then calls init. A tap on
 * a radio button moves the pager in onClick, and a swipe moves the radio buttons in
 * onPageSelected, so each keeps the other in step. The back icon and the back row both close the
 * screen.
 */
package tordaro.msunsoft.com.service.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import tordaro.msunsoft.com.service.Fragment.MusnsoftAuthenFragment;
import tordaro.msunsoft.com.service.Fragment.PersonalAuthenFragment;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.Utils.Utils;
import tordaro.msunsoft.com.service.View.ImageViewPlus;

import java.util.ArrayList;
import java.util.List;

public class MyCertificationActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private ViewPager viewpager;
    private LinearLayout ll_back;
    private RadioButton btn_personal_auth;
    private RadioButton btn_enterprise_auth;
    private ImageView iv_back;
    private ImageViewPlus im_renzheng;                                      //头像

    /**
     * The order of this list is the page order: index 0 must stay the personal fragment and index
     * 1 the other one, because onClick and onPageSelected hard-code positions 0 and 1.
     */
    private List<Fragment> fragmentList;
    private PersonalAuthenFragment personalAuthenFragment;
    private MusnsoftAuthenFragment musnsoftAuthenFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_certification);
        context = MyCertificationActivity.this;

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        fragmentList = new ArrayList<Fragment>();
        musnsoftAuthenFragment = new MusnsoftAuthenFragment();
        personalAuthenFragment = new PersonalAuthenFragment();
        fragmentList.add(personalAuthenFragment);
        fragmentList.add(musnsoftAuthenFragment);
        im_renzheng = (ImageViewPlus) findViewById(R.id.im_renzheng);
        Utils.makePictures(GlobalVar.avatar, im_renzheng);
        // init must run after fragmentList is filled, because the pager adapter set there reads
        // the list through getItem and getCount.
        init();
    }

    public void init() {

        btn_personal_auth = (RadioButton) findViewById(R.id.btn_personal_auth);
        btn_personal_auth.setOnClickListener(this);
        btn_enterprise_auth = (RadioButton) findViewById(R.id.btn_enterprise_auth);
        btn_enterprise_auth.setOnClickListener(this);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        viewpager.setOnClickListener(this);
        // The adapter returns the instances made in onCreate instead of creating new ones, so
        // there are always exactly two pages, one for each list entry.
        viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        });
        viewpager.setCurrentItem(0);
        // Runs when the page changes by a swipe or by setCurrentItem. Position 0 checks the
        // personal button, and any other position checks the enterprise button, so the two buttons
        // are never both checked.
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    btn_personal_auth.setChecked(true);
                    btn_enterprise_auth.setChecked(false);
                } else {
                    btn_personal_auth.setChecked(false);
                    btn_enterprise_auth.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The two back controls do the same thing, and any other view id falls through the switch
        // and is ignored.
        switch (id) {
            case R.id.btn_personal_auth:
                viewpager.setCurrentItem(0);
                break;
            case R.id.btn_enterprise_auth:
                viewpager.setCurrentItem(1);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_back:
                finish();
                break;
        }
    }
}
