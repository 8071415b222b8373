/*
 * Makes each model a Parcelable by writing it as one JSON string with Gson and reading that string
 * back into the class given to creator(). writeToParcel and the creator must stay symmetric, since
 * the parcel holds nothing but that string.
 */
package com.dorvobex.iptv.player.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.lang.reflect.Array;

/**
 * Common parent of the models that travel between screens in intent extras. A model is written to
 * the parcel as one JSON string, and each subclass exposes a CREATOR made by creator().
 */
public abstract class BaseModel implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Gson serialises the fields of the runtime class, so the fields of subclasses travel too;
        // a new Gson instance is made on each call.
        dest.writeString(new Gson().toJson(this));
    }

    protected static <T extends BaseModel> Creator<T> creator(final Class<T> type) {
        return new Creator<T>() {
            @Override
            public T createFromParcel(Parcel source) {
                // Deserialises into the exact class passed to creator(), so each subclass's
                // CREATOR must pass its own class to get its own fields back.
                return new Gson().fromJson(source.readString(), type);
            }

            @SuppressWarnings("unchecked")
            @Override
            public T[] newArray(int size) {
                // Builds a real array of the element type, which is why the cast to T[] holds at
                // runtime.
                return (T[]) Array.newInstance(type, size);
            }
        };
    }
}
