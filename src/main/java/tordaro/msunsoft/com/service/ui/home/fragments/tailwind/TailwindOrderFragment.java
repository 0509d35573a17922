/*
 * Drives the errand order form. The start place, end place and cargo choice each come back
 * asynchronously through onActivityResult under their own request code, and are kept in fields
 * until the order button is pressed. goOrder then checks those choices in a fixed order and puts
 * the fields every errand shares. It then asks the subclass to put its own fields and to choose
 * which place supplies the location fields, and posts the result through the base class. Because
 * goOrder's checks run first, mFrom, mTo and mGoodsType are set whenever putTypeFields runs.
 */
package tordaro.msunsoft.com.service.ui.home.fragments.tailwind;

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

import org.json.JSONException;
import org.json.JSONObject;

import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.ui.home.activities.SelectCargoTypeActivity;
import tordaro.msunsoft.com.service.ui.home.activities.SelectLocationActivity;
import tordaro.msunsoft.com.service.ui.home.base.BaseMainSubTabFragment;
import tordaro.msunsoft.com.service.ui.home.data.AddLocationBean;

/**
 * The errand sub-tabs: a start and an end place from SelectLocationActivity, the cargo type and
 * weight from SelectCargoTypeActivity, the contact at the end, a time, the fee and a description.
 * A subclass names the places and puts its order type's own fields. Every click requires login.
 */
public abstract class TailwindOrderFragment extends BaseMainSubTabFragment implements View.OnClickListener {
    /**
     * Three distinct codes let onActivityResult tell which screen replied, since both place rows
     * open the same SelectLocationActivity.
     */
    private static final int REQUEST_FROM = 1, REQUEST_TO = 2, REQUEST_CARGO = 3;
    private TextView tv_from_address, tv_to_address, tv_cargo_type;
    /**
     * Protected so subclasses can read these in putTypeFields through text(), or hide one, as the
     * parcel form does with the goods name.
     */
    protected EditText et_goods_name, et_house, et_linkman, et_phone, et_time;
    private EditText et_salary, et_describe;
    /**
     * Each is null until its place screen returns. A later pick for the same row replaces it.
     */
    protected AddLocationBean mFrom, mTo;
    private String mGoodsType, mGoodsWeight;

    protected abstract String getOrderType();

    /**
     * Names of the start and the end place, shown as the rows' hints and in their prompts.
     */
    protected abstract String[] getPlaceNames();

    /**
     * Puts the fields of this order type; the place fields (address, province, ..., coordinates)
     * are those of the place returned.
     */
    @NonNull
    protected abstract AddLocationBean putTypeFields(@NonNull JSONObject object) throws JSONException;

    @Override
    protected int getLayoutResourceId(@Nullable Bundle savedInstanceState) {
        return R.layout.home_fragment_main_sub_tailwind;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_from_address = view.findViewById(R.id.tv_from_address);
        tv_to_address = view.findViewById(R.id.tv_to_address);
        tv_cargo_type = view.findViewById(R.id.tv_cargo_type);
        et_goods_name = view.findViewById(R.id.et_goods_name);
        et_house = view.findViewById(R.id.et_house);
        et_linkman = view.findViewById(R.id.et_linkman);
        et_phone = view.findViewById(R.id.et_phone);
        et_time = view.findViewById(R.id.et_time);
        et_salary = view.findViewById(R.id.et_salary);
        et_describe = view.findViewById(R.id.et_describe);
        // Index 0 names the start row and index 1 the end row. goOrder's prompts reuse the same
        // array, e.g. 请选择 + 收货地址.
        tv_from_address.setHint(getPlaceNames()[0]);
        tv_to_address.setHint(getPlaceNames()[1]);
        tv_from_address.setOnClickListener(this);
        tv_to_address.setOnClickListener(this);
        tv_cargo_type.setOnClickListener(this);
        view.findViewById(R.id.tv_person_order).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The login check comes before the switch, so logged-out users only see the prompt.
        if (!GlobalVar.isLogin()) {
            LoginPrompt(getContext());
            return;
        }
        switch (view.getId()) {
            case R.id.tv_from_address:
                startActivityForResult(new Intent(getContext(), SelectLocationActivity.class), REQUEST_FROM);
                break;
            case R.id.tv_to_address:
                startActivityForResult(new Intent(getContext(), SelectLocationActivity.class), REQUEST_TO);
                break;
            case R.id.tv_cargo_type:
                startActivityForResult(new Intent(getContext(), SelectCargoTypeActivity.class), REQUEST_CARGO);
                break;
            case R.id.tv_person_order:
                goOrder();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or empty reply from any of the three screens changes nothing.
        if (resultCode != Activity.RESULT_OK || data == null) return;
        // The place is extracted before the request code is checked. For the cargo reply it is
        // simply not used.
        AddLocationBean place = SelectLocationActivity.obtainAddLocationBean(data);
        // A location reply that yields no place leaves the previous choice and its text untouched.
        if (requestCode == REQUEST_FROM && place != null) {
            mFrom = place;
            tv_from_address.setText(place.getAddress());
        } else if (requestCode == REQUEST_TO && place != null) {
            mTo = place;
            tv_to_address.setText(place.getAddress());
        } else if (requestCode == REQUEST_CARGO) {
            // The cargo screen returns its choice as the "type" and "weight" string extras. The
            // row shows them joined by a space.
            mGoodsType = data.getStringExtra("type");
            mGoodsWeight = data.getStringExtra("weight");
            tv_cargo_type.setText(mGoodsType + " " + mGoodsWeight);
        }
    }

    /**
     * 下单
     */
    private void goOrder() {
        String salary = et_salary.getText().toString().trim();
        // Checks run in the order start place, end place, cargo type, fee, and the first missing
        // one is shown. For the buy form with nothing chosen, that gives 请选择购买地址. The description
        // and contact fields are not checked.
        String hint = mFrom == null ? "请选择" + getPlaceNames()[0] : mTo == null ? "请选择" + getPlaceNames()[1]
                : mGoodsType == null ? "请选择物品类型" : TextUtils.isEmpty(salary) ? "请填写跑腿费用" : null;
        if (hint != null) {
            Toast.makeText(getContext(), hint, Toast.LENGTH_LONG).show();
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("orderType", getOrderType());
            object.put("goodsType", mGoodsType);
            // The weight comes as its label ("小于5公斤", "8公斤"); the number in it is sent.
            object.put("goodsWeight", Double.parseDouble(mGoodsWeight.replaceAll("[^0-9.]", "")));
            // An errand always asks for exactly one person.
            object.put("numberOfPeople", 1);
            object.put("salary", Double.parseDouble(salary));
            object.put("describeText", et_describe.getText().toString().trim());
            // The subclass puts its fields first, then the base writes the location keys from the
            // returned place. JSONObject.put replaces an existing key, so these base values win on
            // any clash.
            AddLocationBean place = putTypeFields(object);
            object.put("province", place.getProvince());
            object.put("city", place.getCity());
            object.put("area", place.getArea());
            object.put("address", place.getAddress());
            object.put("longitude", place.getLongitude());
            object.put("latitude", place.getLatitude());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postOrder(object);
    }

    /**
     * Trimmed text of an input box, shared with subclasses for their own fields.
     */
    protected static String text(EditText editText) {
        return editText.getText().toString().trim();
    }
}
