package com.branelor.modules.pdfreader;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A spread of the reader: its position, and the PDF pages shown on its left and right
 * (or PDFReaderFragment.emptyLeftPage / emptyRightPage).
 */
public class PageIndex implements Parcelable {
    public static final Parcelable.Creator CREATOR = new PageIndexCreator();

    public int index;
    public int leftPage;
    public int rightPage;

    public PageIndex(int index, int leftPage, int rightPage) {
        this.index = index;
        this.leftPage = leftPage;
        this.rightPage = rightPage;
    }

    PageIndex(Parcel p) {
        this(p.readInt(), p.readInt(), p.readInt());
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeInt(leftPage);
        dest.writeInt(rightPage);
    }
}
