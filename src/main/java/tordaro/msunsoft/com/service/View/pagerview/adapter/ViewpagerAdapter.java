/*
 * Gives the pager one ImageView per URL, center-cropped and filled by Utils.makePictures, and uses
 * each ImageView itself as the page key, so isViewFromObject is a plain identity test. Pages are
 * added to the container when created and removed when destroyed.
 */
package tordaro.msunsoft.com.service.View.pagerview.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import tordaro.msunsoft.com.service.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

/** One picture a page, loaded from the URLs given; a null list shows no pages. */
public class ViewpagerAdapter extends PagerAdapter {
    private final Context context;
    /**
     * Never null, because setImgs swaps null for an empty list, so getCount needs no null check.
     */
    private List<String> imgs = new ArrayList<>();

    public ViewpagerAdapter(Context context, List<String> imgs) {
        this.context = context;
        setImgs(imgs);
    }

    public void setImgs(List<String> imgs) {
        // The given list is kept by reference, not copied; notifyDataSetChanged tells the pager to
        // read the count again.
        this.imgs = imgs == null ? new ArrayList<String>() : imgs;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return imgs.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Creates the view for the page at position and returns it as the key that ViewPager later
        // passes to destroyItem and isViewFromObject.
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Utils.makePictures(imgs.get(position), imageView);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
