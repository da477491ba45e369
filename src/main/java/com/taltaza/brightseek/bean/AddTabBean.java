/*
 * Holds a response code and a list of categories. Each CateBean holds an id, a name and a selected
 * flag, and can be passed between components as a Parcelable. Only the name decides equality and
 * the hash code, so a category whose cid or selected state differs still matches another one with
 * the same name.
 */
package com.taltaza.brightseek.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AddTabBean {
    private String code;
    private List<CateBean> cate;

    public String getCode() {
        return code;
    }

    public List<CateBean> getCate() {
        return cate;
    }

    public static class CateBean implements Parcelable {
        private String cid;
        private String name;
        private boolean selected;

        public CateBean() {
        }

        /**
         * Field order must mirror writeToParcel: cid, then name, then the selected byte.
         */
        protected CateBean(Parcel in) {
            cid = in.readString();
            name = in.readString();
            selected = in.readByte() != 0;
        }

        public static final Creator<CateBean> CREATOR = new Creator<CateBean>() {
            @Override
            public CateBean createFromParcel(Parcel in) {
                return new CateBean(in);
            }

            @Override
            public CateBean[] newArray(int size) {
                return new CateBean[size];
            }
        };

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(cid);
            dest.writeString(name);
            // true is written as byte 1, and any nonzero byte is read back as true.
            dest.writeByte((byte) (selected ? 1 : 0));
        }

        // Equal by name: the adapters' removeAll drops the server's copy of a tag already passed in.
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            CateBean that = (CateBean) o;
            return name != null ? name.equals(that.name) : that.name == null;
        }

        @Override
        public int hashCode() {
            // Matches equals by hashing the name alone, with a null name giving 0.
            return name != null ? name.hashCode() : 0;
        }
    }
}
