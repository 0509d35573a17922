/*
 * Builds a profile menu whose rows each open another screen, but only when GlobalVar.isLogin()
 * reports a signed-in user; otherwise LoginPrompt shows a dialog offering to open LoginActivity.
 * onCreateView inflates fragment_release and init binds each row to this fragment, so onClick
 * dispatches on the clicked row's id. Here the order row opens BillActivity, the wallet opens
 * after login alone, and only the scanner row is started for a result. That scanner result, with
 * code 305, is parsed by onActivityResult into a ScanBean and handed to OnLinePayActivity.
 */
package tordaro.msunsoft.com.service.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.ui.CodeMarketAtivity;
import tordaro.msunsoft.com.service.ui.ComPlainActivity;
import tordaro.msunsoft.com.service.ui.LoginActivity;
import tordaro.msunsoft.com.service.ui.MessageListActivity;
import tordaro.msunsoft.com.service.ui.MyCertificationActivity;
import tordaro.msunsoft.com.service.ui.MySettingsActivity;
import tordaro.msunsoft.com.service.ui.MyWalletActivity;
import tordaro.msunsoft.com.service.ui.Order.BillActivity;
import tordaro.msunsoft.com.service.ui.OnLinePayActivity;
import tordaro.msunsoft.com.service.model.ScanBean;
import tordaro.msunsoft.com.service.ui.ScanCodesActivity;
import tordaro.msunsoft.com.service.ui.scanner.android.CaptureActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterReleaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Root view kept from onCreateView; init searches it for the rows, so init must run after this
     * field is assigned.
     */
    private View view;
    private LinearLayout ll_mine_wallet;//钱包
    private LinearLayout ll_mine_setting, ll_complain_advice,
            ll_receipt_code, ll_mine_authentication, ll_mine_order, ll_scan, ll_mine_score, ll_mine_message;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_release, container, false);
        init();
        return view;
    }

    /**
     * A row id missing from fragment_release makes findViewById return null, and the
     * setOnClickListener call after it would throw NullPointerException.
     */
    public void init() {
        ll_mine_wallet = (LinearLayout) view.findViewById(R.id.ll_mine_wallet);
        ll_mine_wallet.setOnClickListener(this);
        ll_mine_setting = (LinearLayout) view.findViewById(R.id.ll_mine_setting);
        ll_mine_setting.setOnClickListener(this);
        ll_complain_advice = (LinearLayout) view.findViewById(R.id.ll_complain_advice);
        ll_complain_advice.setOnClickListener(this);
        ll_receipt_code = (LinearLayout) view.findViewById(R.id.ll_receipt_code);
        ll_receipt_code.setOnClickListener(this);
        ll_mine_authentication = (LinearLayout) view.findViewById(R.id.ll_mine_authentication);
        ll_mine_authentication.setOnClickListener(this);
        ll_mine_order = (LinearLayout) view.findViewById(R.id.ll_mine_order);
        ll_mine_order.setOnClickListener(this);
        ll_scan = (LinearLayout) view.findViewById(R.id.ll_scan);
        ll_scan.setOnClickListener(this);
        ll_mine_score = (LinearLayout) view.findViewById(R.id.ll_mine_score);
        ll_mine_score.setOnClickListener(this);
        ll_mine_message = (LinearLayout) view.findViewById(R.id.ll_mine_message);
        ll_mine_message.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Login is checked at each click, so after signing in through the prompt the rows open
        // without the view being rebuilt.
        switch (view.getId()) {
            case R.id.ll_receipt_code:
                if (GlobalVar.isLogin()) {
                    startActivity(new Intent(getContext(), ScanCodesActivity.class));
                } else {
                    LoginPrompt(getContext());
                }
                break;
            case R.id.ll_complain_advice:
                if (GlobalVar.isLogin()) {
                    startActivity(new Intent(getContext(), ComPlainActivity.class));
                } else {
                    LoginPrompt(getContext());
                }
                break;
            case R.id.ll_mine_authentication:
                if (GlobalVar.isLogin()) {
                    startActivity(new Intent(getContext(), MyCertificationActivity.class));
                } else {
                    LoginPrompt(getContext());
                }
                break;

            case R.id.ll_mine_order:
                if (GlobalVar.isLogin()) {
                    startActivity(new Intent(getContext(), BillActivity.class));
                } else {
                    LoginPrompt(getContext());
                }
                break;
            case R.id.ll_mine_wallet:
                if (GlobalVar.isLogin()) {
                    // Unlike a verification-gated wallet, this row opens the wallet as soon as the
                    // user is signed in.
                    startActivity(new Intent(getContext(), MyWalletActivity.class));
                } else {
                    LoginPrompt(getContext());
                }
                break;
            case R.id.ll_mine_setting:
                if (GlobalVar.isLogin()) {
                    startActivity(new Intent(getContext(), MySettingsActivity.class));
                } else {
                    LoginPrompt(getContext());
                }
                break;
            case R.id.ll_scan:
                if (GlobalVar.isLogin()) {
                    // 305 is the request code onActivityResult matches to parse the scan result.
                    startActivityForResult(new Intent(getContext(), CaptureActivity.class), 305);
                } else {
                    LoginPrompt(getContext());
                }
                break;
            case R.id.ll_mine_score:
                if (GlobalVar.isLogin()) {
                    // Started without a request code, so nothing from this screen reaches
                    // onActivityResult.
                    startActivity(new Intent(getContext(), CodeMarketAtivity.class));
                } else {
                    LoginPrompt(getContext());
                }
                break;
            case R.id.ll_mine_message:
                if (GlobalVar.isLogin()) {
                    startActivity(new Intent(getContext(), MessageListActivity.class));
                } else {
                    LoginPrompt(getContext());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only requestCode and a non-null data Intent gate the parsing; resultCode is not examined
     * here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The scanned code carries the payee's details as JSON; open the payment screen with them
        if (requestCode == 305 && data != null) {
            Log.e("errors", data.getStringExtra("codedContent"));
            JSONObject jsonObject;
            try {
                // getString throws JSONException for any absent key, so all five keys are
                // required; non-JSON content or a missing key shows the toast and opens no payment
                // screen.
                jsonObject = new JSONObject(data.getStringExtra("codedContent"));
                String userName = jsonObject.getString("userName");
                String amt = jsonObject.getString("amt");
                String userId = jsonObject.getString("userId");
                // The key is read as "heardImg", exactly as spelled, and the producer of the code
                // must use the same key.
                String headUrl = jsonObject.getString("heardImg");
                String idCardName = jsonObject.getString("idCardName");
                Intent intent = new Intent(getContext(), OnLinePayActivity.class);
                intent.putExtra("result", new ScanBean(userName, amt, userId, headUrl, idCardName));
                getActivity().startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getContext(), "未识别到二维码", Toast.LENGTH_SHORT).show();
            }
        }
        // super receives every request code, including 11 from the login prompt, which this method
        // does not handle itself.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The passed context builds the dialog and inflates its layout; the confirm button starts
     * login from the fragment, so the result comes back here.
     */
    public void LoginPrompt(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_style, null);
        builder.setCancelable(true);
        TextView title, dialog_edit, btn_cancel, btn_comfirm;
        title = view.findViewById(R.id.title);
        dialog_edit = view.findViewById(R.id.dialog_edit);
        btn_cancel = view.findViewById(R.id.btn_cancel);
        btn_comfirm = view.findViewById(R.id.btn_comfirm);
        // Creating the dialog before attaching the listeners lets both anonymous listeners capture
        // it and dismiss it.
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
                Intent intent = new Intent(getContext(), LoginActivity.class);
                startActivityForResult(intent, 11);
            }
        });
        dialog.show();
        Window window = dialog.getWindow();
        // The custom layout is set only after show, since AlertDialog installs its own content
        // when first shown and would replace anything set earlier.
        window.setContentView(view);
    }
}
