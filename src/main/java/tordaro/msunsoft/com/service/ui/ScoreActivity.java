/*
 * Displays the worker's score from GlobalVar.workerScore, both as text and on four read-only
 * StarBar rows, and closes when either back control is tapped.
 */
package tordaro.msunsoft.com.service.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.View.StarBar;

public class ScoreActivity  extends BaseActivity implements View.OnClickListener{
    private ImageView iv_back;
    private LinearLayout ll_back;
    private TextView tv_score, tv_quality_score, tv_attitude_score, tv_progress_score;
    private StarBar ratingBar, ratingBar_z, ratingBar_t, ratingBar_j;
    private  float score;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        tv_score = (TextView) findViewById(R.id.tv_score);
        // The score is read once at creation, so a later change to GlobalVar.workerScore appears
        // only after the screen is recreated.
        tv_score.setText(String.valueOf(GlobalVar.workerScore));
        tv_quality_score = (TextView) findViewById(R.id.tv_quality_score);
        tv_attitude_score = (TextView) findViewById(R.id.tv_attitude_score);
        tv_progress_score = (TextView) findViewById(R.id.tv_progress_score);
        ratingBar = (StarBar) findViewById(R.id.ratingBar);
        ratingBar_z = (StarBar) findViewById(R.id.ratingBar_z);
        ratingBar_t = (StarBar) findViewById(R.id.ratingBar_t);
        ratingBar_j = (StarBar) findViewById(R.id.ratingBar_j);
        // Each bar is made non-clickable so that touching it cannot change the displayed score.
        ratingBar.setClickAble(false);
        // All four bars get the same value; for example, a score of 4.5 sets the overall, _z, _t
        // and _j bars all to 4.5.
        score = GlobalVar.workerScore;
        ratingBar.setStarMark(score);
        ratingBar_z.setClickAble(false);
        ratingBar_z.setStarMark(score);
        ratingBar_t.setClickAble(false);
        ratingBar_t.setStarMark(score);
        ratingBar_j.setClickAble(false);
        ratingBar_j.setStarMark(score);
    }

    @Override
    public void onClick(View view) {
        // Both back views just finish; clicks from any other view reach no case and do nothing.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_back:
                finish();
                break;
        }
    }
}
