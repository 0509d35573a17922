/*
 * Plays one video described by the url, title and url_image extras. The player gets the stream and
 * title, and Glide loads the thumbnail into the player's preview image.
 */
package tordaro.msunsoft.com.service.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;

import tordaro.msunsoft.com.service.R;

public class VideoplayerActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoplayer);
        JzvdStd jzvdStd = (JzvdStd) findViewById(R.id.videoplayer);
        String url=getIntent().getStringExtra("url");
        String title=getIntent().getStringExtra("title");
        String url_image=getIntent().getStringExtra("url_image");
        jzvdStd.setUp(url
                , title, JzvdStd.SCREEN_WINDOW_NORMAL);
        Glide.with(this)
                .load(url_image)
                .into(jzvdStd.thumbImageView);
    }

    @Override
    public void onBackPressed() {
        // The player gets the first chance to handle Back; when it reports the press handled, the
        // activity stays open.
        if (JzvdStd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every player when the screen leaves the foreground, so playback does not go on
        // behind other screens.
        JzvdStd.releaseAllVideos();
    }
}
