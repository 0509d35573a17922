/*
 * Holds a picked place as plain fields, and moves it between screens or into a Bundle as a
 * Parcelable. The Parcel constructor reads back exactly the sequence writeToParcel writes: four
 * strings, then longitude, then latitude.
 */
package tordaro.msunsoft.com.service.ui.home.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place picked on the map: its address and point, and the province, city and district the
 * reverse geocode gave it.
 */
public class AddLocationBean implements Parcelable {
    /**
     * Strings may be null; Parcel's readString and writeString keep null as null.
     */
    private String province;
    private String city;
    private String area;
    private String address;
    private double longitude;
    private double latitude;

    public AddLocationBean() {
    }

    /**
     * Must read in the same order writeToParcel writes, or values land in the wrong fields, for
     * example latitude and longitude swapped.
     */
    protected AddLocationBean(Parcel in) {
        province = in.readString();
        city = in.readString();
        area = in.readString();
        address = in.readString();
        longitude = in.readDouble();
        latitude = in.readDouble();
    }

    /**
     * Used by the platform to rebuild instances from a Parcel and to size arrays of them.
     */
    public static final Creator<AddLocationBean> CREATOR = new Creator<AddLocationBean>() {
        @Override
        public AddLocationBean createFromParcel(Parcel in) {
            return new AddLocationBean(in);
        }

        @Override
        public AddLocationBean[] newArray(int size) {
            return new AddLocationBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this order needs the same change in the Parcel constructor.
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(area);
        dest.writeString(address);
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents are reported.
        return 0;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
}
