/*
 * Models a response made of a code and a list of labels. Each LabelBean carries an id, a name and
 * a selected flag, and can travel through a Parcel. Equality and hashing use only the name, so two
 * labels with different lid or selection but the same name count as the same, in lists and in hash
 * sets alike.
 */
package com.taltaza.brightseek.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AddRcomTabBean {
    private String code;
    private List<LabelBean> label;

    public String getCode() {
        return code;
    }

    public List<LabelBean> getLabel() {
        return label;
    }

    public static class LabelBean implements Parcelable {
        private String lid;
        private String name;
        private boolean selected;

        public LabelBean() {
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them. Changing one side
         * without the other would mix up the values.
         */
        protected LabelBean(Parcel in) {
            lid = in.readString();
            name = in.readString();
            // The selected flag is carried as one byte: 1 for true, 0 for false.
            selected = in.readByte() != 0;
        }

        public static final Creator<LabelBean> CREATOR = new Creator<LabelBean>() {
            @Override
            public LabelBean createFromParcel(Parcel in) {
                return new LabelBean(in);
            }

            @Override
            public LabelBean[] newArray(int size) {
                return new LabelBean[size];
            }
        };

        public String getLid() {
            return lid;
        }

        public void setLid(String lid) {
            this.lid = lid;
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
            dest.writeString(lid);
            dest.writeString(name);
            dest.writeByte((byte) (selected ? 1 : 0));
        }

        // Equal by name: the adapters' removeAll drops the server's copy of a tag already passed in.
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            LabelBean that = (LabelBean) o;
            return name != null ? name.equals(that.name) : that.name == null;
        }

        @Override
        public int hashCode() {
            // The hash follows equals by using the name alone, so hash-based collections agree
            // with list lookups. A null name hashes to 0.
            return name != null ? name.hashCode() : 0;
        }
    }
}
