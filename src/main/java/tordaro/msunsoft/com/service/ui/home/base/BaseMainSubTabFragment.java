/*
 * Builds a sub-tab page for the home sheet and reports its heights to the sheet. The subclass
 * layout is inflated first, then optionally stacked in a vertical LinearLayout below a collapsed
 * bar and inside a NestedScrollView that fills the rest of the height. The sheet reads
 * collapsedDisplayHeight and getContentMaxHeight from the views kept here. Subclasses also get a
 * login prompt and an order post that opens payment for a created order.
 */
package tordaro.msunsoft.com.service.ui.home.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

import tordaro.msunsoft.com.service.Interface.HttpInterFace;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.Utils.ToastUtil;
import tordaro.msunsoft.com.service.Utils.Utils;
import tordaro.msunsoft.com.service.ui.LoginActivity;
import tordaro.msunsoft.com.service.ui.home.OrderPay;
import tordaro.msunsoft.com.service.ui.home.interfaces.IBottomCallback;

/**
 * A sub-tab form of the home sheet. By default its layout goes into a scroll view under a one-line
 * bar that the collapsed sheet shows and that expands the sheet when tapped; a subclass turns
 * either off in onCreate. Without the bar the whole layout is the collapsed part.
 */
public abstract class BaseMainSubTabFragment extends BaseMainContentFragment {
    /**
     * Read only in onCreateView, so it must be changed before the view is built; changing it later
     * does not alter the view.
     */
    protected boolean mAutoAddEditCollapsedView = true;
    protected boolean mAutoAddScrollView = true;
    /**
     * mCollapsedView stays null when the bar is off; mContentView is always the subclass layout,
     * whatever wraps it.
     */
    private View mCollapsedView, mContentView;

    @LayoutRes
    protected abstract int getLayoutResourceId(@Nullable Bundle savedInstanceState);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached here, because it is either returned as it is or added under the scroll view
        // or root below.
        mContentView = inflater.inflate(getLayoutResourceId(savedInstanceState), container, false);
        // With both flags off, mCollapsedView stays null and the collapsed height becomes the
        // measured height of the whole layout.
        if (!mAutoAddEditCollapsedView && !mAutoAddScrollView) return mContentView;
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        if (mAutoAddEditCollapsedView) {
            // Root is passed only so the bar gets LinearLayout params; attaching happens in
            // addView.
            mCollapsedView = inflater.inflate(R.layout.home_view_edit_collapsed, root, false);
            mCollapsedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IBottomCallback callback = obtainBottomCallback();
                    // Does nothing when the activity offers no sheet callback.
                    if (callback != null) callback.setBottomCollapseState(BottomSheetBehavior.STATE_EXPANDED);
                }
            });
            root.addView(mCollapsedView);
        }
        View body = mContentView;
        if (mAutoAddScrollView) {
            NestedScrollView scrollView = new NestedScrollView(getContext());
            // The content keeps its own height inside the scroll view, so it can be taller than
            // the space left and still scroll.
            scrollView.addView(mContentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            body = scrollView;
        }
        // A height of 0 with weight 1 gives the body all the height left under the bar.
        root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1F));
        return root;
    }

    @Override
    public int collapsedDisplayHeight() {
        // getHeight is 0 until the bar has been laid out, which the sheet reads as not yet known.
        return mCollapsedView != null ? mCollapsedView.getHeight() : measureFullHeight(mContentView);
    }

    @Override
    public int getContentMaxHeight() {
        // Measured at the laid-out width with no height limit, so this is the height the layout
        // wants, not what it got.
        int height = measureFullHeight(mContentView);
        if (mCollapsedView == null || height <= 0) return height;
        // Example: content measures 800 and the bar is 120 high, giving 920; a bar not yet laid
        // out gives 0 rather than a total that leaves it out.
        return mCollapsedView.getHeight() <= 0 ? 0 : height + mCollapsedView.getHeight();
    }

    /**
     * Asks a logged-out user to log in and opens the login screen on confirm.
     */
    public void LoginPrompt(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Inflated without a parent, so the root's layout params from the XML are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_style, null);
        builder.setCancelable(true);
        TextView btn_cancel = view.findViewById(R.id.btn_cancel);
        TextView btn_comfirm = view.findViewById(R.id.btn_comfirm);
        final AlertDialog dialog = builder.create();
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_comfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The login result comes back to this fragment's onActivityResult with request
                // code 11.
                startActivityForResult(new Intent(context, LoginActivity.class), 11);
            }
        });
        dialog.show();
        // Set after show(), which installs the dialog's own content.
        dialog.getWindow().setContentView(view);
    }

    /**
     * Posts the order to the path the contract project form uses; a created order opens OrderPay
     * with its orderType, id and salary, a refused one shows the server's reason.
     */
    protected void postOrder(@NonNull JSONObject order) {
        // Sent through the token-bearing post helper to the base address in GlobalVar plus the
        // order path; the body is the JSON text of order.
        Utils.postTokenResult(getContext(), GlobalVar.httpUrl + "order/orderBuildProject/add", order.toString(),
                new HttpInterFace.HttpCallBack() {
                    @Override
                    public void onSuccess(String result) throws JSONException {
                        JSONObject o1 = new JSONObject(result);
                        // On a refusal optString shows an empty string when the server gives no
                        // msg.
                        if (!o1.getBoolean("success")) {
                            ToastUtil.shortToast(o1.optString("msg"));
                            return;
                        }
                        // A screen already left has no context; the order waits unpaid in the waybills.
                        if (getContext() == null) {
                            return;
                        }
                        // A missing data object or field throws JSONException out of onSuccess to
                        // the helper.
                        JSONObject data = o1.getJSONObject("data");
                        Intent intent = new Intent(getContext(), OrderPay.class);
                        intent.putExtra("orderType", data.getString("orderType"));
                        intent.putExtra("id", data.getString("id"));
                        // The salary goes as text of the double, for example 150 becomes "150.0".
                        intent.putExtra("salary", String.valueOf(data.getDouble("salary")));
                        startActivity(intent);
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                    }

                    @Override
                    public void onCancelled() {
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Any transport failure shows one fixed toast; the order is not retried.
                        ToastUtil.shortToast("下单失败，请检查网络");
                    }
                });
    }
}
