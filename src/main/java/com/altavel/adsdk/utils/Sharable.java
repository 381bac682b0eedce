package com.altavel.adsdk.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands an object (such as a view holder) to an activity of the same process: the object stays
 * in memory under its key, and only the key travels in the intent.
 */
public class Sharable implements Parcelable {
    /**
     * Shared by the whole process. A second Sharable with the same key replaces the earlier
     * object.
     */
    private static final Map<String, Object> objects = new HashMap<String, Object>();
    private final String key;

    public Sharable(Object obj, String key) {
        this.key = key;
        synchronized (objects) {
            objects.put(key, obj);
        }
    }

    /**
     * Used when unparcelling: only the key arrives, and the object is looked up later.
     */
    private Sharable(String key) {
        this.key = key;
    }

    /**
     * Null in another process or after a process restart, because the map lives only in memory.
     */
    public Object obj() {
        synchronized (objects) {
            return objects.get(key);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(key);
    }

    public static final Creator<Sharable> CREATOR = new Creator<Sharable>() {
        @Override
        public Sharable createFromParcel(Parcel in) {
            return new Sharable(in.readString());
        }

        @Override
        public Sharable[] newArray(int size) {
            return new Sharable[size];
        }
    };
}
