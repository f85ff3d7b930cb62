// Stand-in for RongCloud's LocationMessage: a sent position (lat, lng, poi, map image uri, extra), parcelable.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.model.MessageContent;

public class LocationMessage extends MessageContent implements Parcelable {

    private double lat;
    private double lng;
    /**
     * RongCloud's LocationMessage has getPoi and getImgUri; this stub has neither, so poi and
     * imgUri are only set here and read back only through a parcel.
     */
    private String poi;
    private Uri imgUri;
    private String extra;

    public static LocationMessage obtain(double lat, double lng, String poi, Uri imgUri) {
        LocationMessage message = new LocationMessage();
        message.lat = lat;
        message.lng = lng;
        message.poi = poi;
        message.imgUri = imgUri;
        return message;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public void setPoi(String poi) {
        this.poi = poi;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeString(poi);
        dest.writeParcelable(imgUri, flags);
        dest.writeString(extra);
    }

    public static final Creator<LocationMessage> CREATOR = new Creator<LocationMessage>() {
        @Override
        public LocationMessage createFromParcel(Parcel in) {
            LocationMessage message = obtain(in.readDouble(), in.readDouble(), in.readString(),
                    (Uri) in.readParcelable(Uri.class.getClassLoader()));
            message.extra = in.readString();
            return message;
        }

        @Override
        public LocationMessage[] newArray(int size) {
            return new LocationMessage[size];
        }
    };
}
