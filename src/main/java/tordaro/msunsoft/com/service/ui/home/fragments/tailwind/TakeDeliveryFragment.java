package tordaro.msunsoft.com.service.ui.home.fragments.tailwind;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.ui.home.data.AddLocationBean;

/**
 * 帮我送 (WAY_EXPRESS): the user's parcel is picked up at the start place at the given time and
 * taken to the contact at the end place.
 */
public final class TakeDeliveryFragment extends TailwindOrderFragment {

    @Override
    protected String getOrderType() {
        return "WAY_EXPRESS";
    }

    @Override
    protected String[] getPlaceNames() {
        return new String[]{"取件地址", "收件地址"};
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A parcel has no name to buy by.
        et_goods_name.setVisibility(View.GONE);
    }

    @NonNull
    @Override
    protected AddLocationBean putTypeFields(@NonNull JSONObject object) throws JSONException {
        object.put("fromAddress", mFrom.getAddress());
        object.put("fromLinkman", GlobalVar.User_name);
        object.put("fromPhone", GlobalVar.User_phone);
        object.put("toAddress", mTo.getAddress());
        object.put("toHouse", text(et_house));
        object.put("toLinkman", text(et_linkman));
        object.put("toPhone", text(et_phone));
        object.put("getGoodsTime", text(et_time));
        return mFrom;
    }
}
