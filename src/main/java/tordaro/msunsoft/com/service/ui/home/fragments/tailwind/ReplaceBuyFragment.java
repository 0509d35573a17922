/*
 * Fills in the buy-errand fields of the shared errand form and picks the delivery place as the
 * source of the order's location fields.
 */
package tordaro.msunsoft.com.service.ui.home.fragments.tailwind;

import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

import tordaro.msunsoft.com.service.ui.home.data.AddLocationBean;

/**
 * 帮我买 (WAY_BUY): what to buy and where, delivered to the end place at the given time.
 */
public final class ReplaceBuyFragment extends TailwindOrderFragment {

    @Override
    protected String getOrderType() {
        return "WAY_BUY";
    }

    @Override
    protected String[] getPlaceNames() {
        return new String[]{"购买地址", "收货地址"};
    }

    @NonNull
    @Override
    protected AddLocationBean putTypeFields(@NonNull JSONObject object) throws JSONException {
        object.put("goodsName", text(et_goods_name));
        // Only the start place's address text is sent. Its province, city and coordinates are not.
        object.put("fromAddress", mFrom.getAddress());
        object.put("house", text(et_house));
        object.put("linkman", text(et_linkman));
        object.put("phone", text(et_phone));
        object.put("receivingTime", text(et_time));
        // Returning mTo makes the base class send the receiving place's province, city, area,
        // address and coordinates.
        return mTo;
    }
}
