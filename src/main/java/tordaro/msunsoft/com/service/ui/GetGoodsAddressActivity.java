/*
 * Gathers an address for an order. Tapping the location row opens SelectLocationActivity for a
 * result, and onActivityResult keeps the returned AddLocationBean in location and shows it on one
 * line. Save runs three checks in a fixed order: a place was picked, a contact was given, and the
 * phone passes Utils.isMobileNO. It stops at the first failure with a toast. Only when all three
 * pass does it copy the place and the form values into a new OrderInfor and finish.
 */
package tordaro.msunsoft.com.service.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.Utils;
import tordaro.msunsoft.com.service.model.OrderInfor;
import tordaro.msunsoft.com.service.ui.home.activities.SelectLocationActivity;
import tordaro.msunsoft.com.service.ui.home.data.AddLocationBean;

/**
 * Takes an address: the place (province, city, area, address and its coordinates) picked in
 * SelectLocationActivity, then house number, contact, sex and phone. Returns RESULT_OK with the
 * OrderInfor under "orderInfo".
 */
public class GetGoodsAddressActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the SelectLocationActivity launch; onActivityResult accepts a bean only
     * when this code comes back.
     */
    private static final int REQUEST_LOCATION = 301;
    private TextView tv_location;
    private EditText et_house, et_linkman, et_phone;
    private RadioGroup rg_sex;
    /**
     * Place from the last accepted pick. It stays null until a pick succeeds, and save() refuses
     * to go on while it is null.
     */
    private AddLocationBean location;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_goods_address);
        tv_location = findViewById(R.id.tv_location);
        et_house = findViewById(R.id.et_house);
        et_linkman = findViewById(R.id.et_linkman);
        et_phone = findViewById(R.id.et_phone);
        rg_sex = findViewById(R.id.rg_sex);
        tv_location.setOnClickListener(this);
        findViewById(R.id.iv_name__back).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_name__back:
                finish();
                break;
            case R.id.tv_location:
                startActivityForResult(new Intent(this, SelectLocationActivity.class), REQUEST_LOCATION);
                break;
            case R.id.tv_save:
                save();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AddLocationBean bean = SelectLocationActivity.obtainAddLocationBean(data);
        // A cancelled pick keeps the place chosen before.
        if (requestCode == REQUEST_LOCATION && resultCode == RESULT_OK && bean != null) {
            location = bean;
            // The four parts are run together with no separator between them.
            tv_location.setText(bean.getProvince() + bean.getCity() + bean.getArea() + bean.getAddress());
        }
    }

    private void save() {
        // Both values are trimmed, so a name of only spaces counts as empty and the phone is
        // checked and stored without surrounding blanks.
        String linkman = et_linkman.getText().toString().trim();
        String phone = et_phone.getText().toString().trim();
        // Each check returns at its first failure, so one tap shows at most one toast and sets no
        // result.
        if (location == null) {
            Toast.makeText(this, "请选择所在位置", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(linkman)) {
            Toast.makeText(this, "请填写联系人", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!Utils.isMobileNO(phone)) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        OrderInfor orderInfor = new OrderInfor();
        orderInfor.setProvince(location.getProvince());
        orderInfor.setCity(location.getCity());
        orderInfor.setArea(location.getArea());
        orderInfor.setAddress(location.getAddress());
        // Coordinates are stored as strings made by String.valueOf.
        orderInfor.setLongitude(String.valueOf(location.getLongitude()));
        orderInfor.setLatitude(String.valueOf(location.getLatitude()));
        // The house number is optional: it is not checked and may be empty.
        orderInfor.setHouse(et_house.getText().toString().trim());
        orderInfor.setLinkman(linkman);
        // Any checked id other than rb_woman is recorded as the male value, including -1, which
        // RadioGroup reports when nothing is checked.
        orderInfor.setSex(rg_sex.getCheckedRadioButtonId() == R.id.rb_woman ? "女" : "男");
        orderInfor.setPhone(phone);
        setResult(RESULT_OK, new Intent().putExtra("orderInfo", orderInfor));
        finish();
    }
}
