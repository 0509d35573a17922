/*
 * Lets a logged-in user fill in and submit a construction project order. Taps open an address
 * picker and a ContractActivity picker for results, and onActivityResult keeps the returned
 * OrderInfor, ContractSelect and file paths in fields. goOrder checks that both objects are
 * present, builds a JSON body, posts it through Utils.postTokenResult and opens OrderPay when the
 * reply reports success. Both fields are set only in onActivityResult, so an order needs both
 * pickers to have returned first.
 */
package tordaro.msunsoft.com.service.ui.home.fragments.construction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;

import tordaro.msunsoft.com.service.Interface.HttpInterFace;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.Utils.Utils;
import tordaro.msunsoft.com.service.model.OrderInfor;
import tordaro.msunsoft.com.service.ui.GetGoodsAddressActivity;
import tordaro.msunsoft.com.service.ui.home.ContractActivity;
import tordaro.msunsoft.com.service.ui.home.OrderPay;
import tordaro.msunsoft.com.service.ui.home.base.BaseMainSubTabFragment;
import tordaro.msunsoft.com.service.ui.home.data.ContractSelect;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoverWorkFragment extends BaseMainSubTabFragment implements View.OnClickListener {

    /**
     * All three are found in onViewCreated and are click targets handled by onClick. The layout is
     * the one CoverPersonFragment also inflates.
     */
    private TextView tv_person_choose_address, tv_person_order, tv_type_of_work_edit;
    /**
     * Filled from the picker started with request 222. While it is null, goOrder shows a toast and
     * posts nothing.
     */
    private OrderInfor orderInfor;
    /**
     * The ContractActivity result for request 444. It provides the order type, material type, head
     * count, end date, salary and description for the body.
     */
    private ContractSelect contractSelect;
    /**
     * Paths sent back with the work selection under the list extra. The list is swapped out whole
     * on every result, and goOrder sends at most its first three.
     */
    private ArrayList<String> pathList = new ArrayList<>();

    @Override
    protected int getLayoutResourceId(@Nullable Bundle savedInstanceState) {
        return R.layout.home_fragment_main_tab_construction_cover_work;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_type_of_work_edit = view.findViewById(R.id.tv_type_of_work_edit);
        tv_type_of_work_edit.setOnClickListener(this);
        tv_person_choose_address = view.findViewById(R.id.tv_person_choose_address);
        tv_person_choose_address.setOnClickListener(this);
        tv_person_order = view.findViewById(R.id.tv_person_order);
        tv_person_order.setOnClickListener(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAutoAddEditCollapsedView = false;//设置不需要自动添加缩进布局
        mAutoAddScrollView = false;//设置不添加滚动条
    }

    /**
     * 跳转功能
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Each action requires GlobalVar.isLogin(); otherwise LoginPrompt is shown and nothing
        // else runs.
        switch (view.getId()) {
            case R.id.tv_type_of_work_edit:
                if (GlobalVar.isLogin()) {
                    Intent intent3 = new Intent(getContext(), ContractActivity.class);
                    // Request code 444 must match the case in onActivityResult that reads
                    // workInfo.
                    startActivityForResult(intent3, 444);
                } else {
                    LoginPrompt(getContext());
                }
                break;
            case R.id.tv_person_choose_address:
                if (GlobalVar.isLogin()) {
                    Intent intent = new Intent(getContext(), GetGoodsAddressActivity.class);
                    startActivityForResult(intent, 222);//开始选择取货地址
                } else {
                    LoginPrompt(getContext());
                }
                break;
            case R.id.tv_person_order:
                if (GlobalVar.isLogin()) {
                    goOrder();
                } else {
                    LoginPrompt(getContext());
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The codes mirror those used in onClick; any other code and any result other than
        // RESULT_OK change nothing.
        switch (requestCode) {
            case 222:
                if (resultCode == Activity.RESULT_OK) {
                    // The picker must return a Serializable OrderInfor under orderInfo. Its
                    // address is shown in black in place of the placeholder.
                    orderInfor = (OrderInfor) data.getSerializableExtra("orderInfo");
                    tv_person_choose_address.setText(orderInfor.getAddress());
                    tv_person_choose_address.setTextColor(getResources().getColor(R.color.black));
                }
                break;
            case 444:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    contractSelect = (ContractSelect) data.getSerializableExtra("workInfo");
                    tv_type_of_work_edit.setText(contractSelect.getName());
                    tv_type_of_work_edit.setTextColor(getResources().getColor(R.color.black));
                    // The new list replaces any earlier one rather than adding to it.
                    pathList = data.getStringArrayListExtra("list");
                }
                break;
        }
    }

    /**
     * 下单
     */
    public void goOrder() {
        String http = GlobalVar.httpUrl + "order/orderBuildProject/add";
        // The address is checked first, so with both choices missing only the address toast
        // appears.
        if (orderInfor == null) {
            Toast.makeText(getContext(), "请添加地址", Toast.LENGTH_LONG).show();
            return;
        } else if (contractSelect == null) {
            Toast.makeText(getContext(), "请选择工种", Toast.LENGTH_LONG).show();
            return;
        }
        JSONObject object = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        if (orderInfor != null) {
            try {
                object.put("province", orderInfor.getProvince());
                object.put("city", orderInfor.getCity());
                object.put("area", orderInfor.getArea());
                object.put("address", orderInfor.getAddress());
                object.put("house", orderInfor.getHouse());
                object.put("longitude", orderInfor.getLongitude());
                object.put("latitude", orderInfor.getLatitude());
                object.put("linkman", orderInfor.getLinkman());
                object.put("sex", orderInfor.getSex());
                object.put("phone", orderInfor.getPhone());

                // Unlike the person order, this body carries a material type and an end date but
                // no skill grade, start date or daily hours.
                object.put("orderType", contractSelect.getOrderType());
                object.put("materialType", contractSelect.getMaterialType());
                // Head count and salary come as strings and are sent as JSON numbers, so they must
                // be numeric text such as 4 and 300.
                object.put("numberOfPeople", Integer.parseInt(contractSelect.getNumberOfPeople()));
                object.put("workEnd", contractSelect.getWorkEnd());
                object.put("salary", Double.parseDouble(contractSelect.getSalary()));
                object.put("describeText", contractSelect.getDescribeText());
                // Only indices 0 to 2 produce a fileUrl entry; for example, four paths yield three
                // files.
                for (int i = 0; i < pathList.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    if (i < 3) {
                        try {
                            jsonObject.put("fileUrl", pathList.get(i));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        jsonArray.put(jsonObject);
                    }
                }
                object.put("files", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e("errors", object.toString());
        }
        // Every hook except onSuccess is empty, so a failed or cancelled request leaves the screen
        // as it was.
        Utils.postTokenResult(getContext(), http, object.toString(), new HttpInterFace.HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    Log.e("errors", result);
                    JSONObject o1 = null;
                    try {
                        o1 = new JSONObject(result);
                        // data is parsed before success is read, so a reply lacking a data object
                        // falls into the catch and opens nothing.
                        JSONObject object = new JSONObject(o1.getString("data"));
                        Boolean success = o1.getBoolean("success");
                        // Once the user has left the screen the fragment has no context to open
                        // OrderPay from; the order waits for its payment in the waybills.
                        if (success && getContext() != null) {
                            // Hands the order's type, id and salary to OrderPay. The salary is
                            // read as a double and sent as text, so 300 becomes 300.0.
                            Intent intent = new Intent(getContext(), OrderPay.class);
                            intent.putExtra("orderType", object.getString("orderType"));
                            intent.putExtra("id", object.getString("id"));
                            intent.putExtra("salary", String.valueOf(object.getDouble("salary")));
                            getContext().startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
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

            }
        });
    }
}
