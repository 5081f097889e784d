/*
 * Parcelable creator that rebuilds PageIndex objects from a parcel; the untyped createFromParcel
 * and newArray forward to the typed helpers.
 */
package com.branelor.modules.pdfreader;

import android.os.Parcel;
import android.os.Parcelable;

final class PageIndexCreator implements Parcelable.Creator {
    public PageIndex newPageIndex(Parcel p) {
        return new PageIndex(p);
    }

    public PageIndex[] newPageIndexArray(int size) {
        return new PageIndex[size];
    }

    public Object createFromParcel(Parcel p) {
        return newPageIndex(p);
    }

    public Object[] newArray(int size) {
        return newPageIndexArray(size);
    }

}
