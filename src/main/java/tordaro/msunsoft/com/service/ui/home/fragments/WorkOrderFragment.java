/*
 * Collects a home-service or part-time work order in one form and posts it through the base
 * fragment's postOrder. onClick routes every tap and sends logged-out users to login first. The
 * address arrives asynchronously in onActivityResult and is kept in orderInfor. The date, head
 * count and pay are read from the views only when the order button is pressed. goOrder checks the
 * required inputs in a fixed order, builds one JSON object from the address and the form, and
 * posts it. Subclasses only supply the order type code.
 */
package tordaro.msunsoft.com.service.ui.home.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.CustomDatePicker;
import tordaro.msunsoft.com.service.Utils.DateFormatUtils;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.model.OrderInfor;
import tordaro.msunsoft.com.service.ui.GetGoodsAddressActivity;
import tordaro.msunsoft.com.service.ui.home.base.BaseMainSubTabFragment;

/**
 * The cleaning and part-time sub-tabs: an address (request 222, as the construction forms take
 * it), the day the work must be done by, people, daily pay and a description, posted as an order of
 * the subclass's type. Every click requires login.
 */
public abstract class WorkOrderFragment extends BaseMainSubTabFragment implements View.OnClickListener {
    private TextView tv_person_choose_address, tv_work_begin;
    private EditText et_number_of_people, et_salary, et_describe;
    /**
     * Null until the address screen returns an OrderInfor. goOrder refuses to post while it is
     * null, and a later pick replaces it whole.
     */
    private OrderInfor orderInfor;

    /**
     * The order type code, as order/orderTypeCode/role names it.
     */
    protected abstract String getOrderType();

    @Override
    protected int getLayoutResourceId(@Nullable Bundle savedInstanceState) {
        return R.layout.home_fragment_main_sub_work_order;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_person_choose_address = view.findViewById(R.id.tv_person_choose_address);
        tv_person_choose_address.setOnClickListener(this);
        tv_work_begin = view.findViewById(R.id.tv_work_begin);
        tv_work_begin.setOnClickListener(this);
        et_number_of_people = view.findViewById(R.id.et_number_of_people);
        et_salary = view.findViewById(R.id.et_salary);
        et_describe = view.findViewById(R.id.et_describe);
        view.findViewById(R.id.tv_person_order).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The login check comes before the switch, so no button does anything for a logged-out
        // user except show the prompt.
        if (!GlobalVar.isLogin()) {
            LoginPrompt(getContext());
            return;
        }
        switch (view.getId()) {
            case R.id.tv_person_choose_address:
                // Request code 222 is the one onActivityResult matches below. Any other code, a
                // cancel or missing data leaves the current address as it is.
                startActivityForResult(new Intent(getContext(), GetGoodsAddressActivity.class), 222);
                break;
            case R.id.tv_work_begin:
                // The picker spans from now to one year ahead: 365L*24*3600*1000 = 31,536,000,000
                // ms, which exceeds int range, so the L suffix keeps the product in long
                // arithmetic. The chosen timestamp is formatted and written into tv_work_begin,
                // where goOrder later reads it.
                long now = System.currentTimeMillis();
                new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
                    @Override
                    public void onTimeSelected(long timestamp) {
                        tv_work_begin.setText(DateFormatUtils.long2Str(timestamp, false));
                    }
                }, now, now + 365L * 24 * 3600 * 1000).show(tv_work_begin.getText().toString());
                break;
            case R.id.tv_person_order:
                goOrder();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 222 && resultCode == Activity.RESULT_OK && data != null) {
            orderInfor = (OrderInfor) data.getSerializableExtra("orderInfo");
            tv_person_choose_address.setText(orderInfor.getAddress());
        }
    }

    /**
     * 下单
     */
    private void goOrder() {
        String workBegin = tv_work_begin.getText().toString();
        String people = et_number_of_people.getText().toString().trim();
        String salary = et_salary.getText().toString().trim();
        // The first missing input wins. With an address and a date but empty people and pay boxes,
        // the toast reads 请填写人数. The description is optional.
        String hint = orderInfor == null ? "请添加地址" : TextUtils.isEmpty(workBegin) ? "请选择完工日期"
                : TextUtils.isEmpty(people) ? "请填写人数" : TextUtils.isEmpty(salary) ? "请填写日薪" : null;
        if (hint != null) {
            Toast.makeText(getContext(), hint, Toast.LENGTH_LONG).show();
            return;
        }
        JSONObject object = new JSONObject();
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
            object.put("orderType", getOrderType());
            // The head count goes as an int and the pay as a double, so the server receives
            // numbers rather than typed text; for example "3" becomes 3 and "150" becomes 150.0.
            object.put("numberOfPeople", Integer.parseInt(people));
            object.put("workBegin", workBegin);
            object.put("salary", Double.parseDouble(salary));
            object.put("describeText", et_describe.getText().toString().trim());
            // An empty files array is always sent, as this form has no attachments.
            object.put("files", new JSONArray());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postOrder(object);
    }
}
