package tordaro.msunsoft.com.service.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import tordaro.msunsoft.com.service.Utils.Utils;

import java.util.List;

/** A list of pictures, one a row at full width, loaded from the URLs given; null shows none. */
public class ImageAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> imgsUrl;

    public ImageAdapter(Context context, List<String> imgsUrl) {
        this.context = context;
        this.imgsUrl = imgsUrl;
    }

    @Override
    public int getCount() {
        return imgsUrl == null ? 0 : imgsUrl.size();
    }

    @Override
    public Object getItem(int position) {
        return imgsUrl.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view a row, so a picture still loading never lands on a reused row.
        ImageView imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Utils.makePictures(imgsUrl.get(position), imageView);
        return imageView;
    }
}
