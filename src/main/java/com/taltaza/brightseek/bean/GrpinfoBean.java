/*
 * Carries eight string fields describing a group and lets Android move it between components as a
 * Parcelable. writeToParcel flattens the fields and CREATOR rebuilds the bean through the Parcel
 * constructor, so the two must agree on field order.
 */
package com.taltaza.brightseek.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GrpinfoBean implements Parcelable{

    private String grpimg;
    private String intro;
    private String gname;
    private String groupType;
    private String publish;
    private String popularity;
    private String people;
    private String gid;

    /**
     * Reads the strings in exactly the order writeToParcel writes them; a Parcel keeps no field
     * names, so a reordered or added field must change both methods together or values land in the
     * wrong fields.
     */
    protected GrpinfoBean(Parcel in) {
        grpimg = in.readString();
        intro = in.readString();
        gname = in.readString();
        groupType = in.readString();
        publish = in.readString();
        popularity = in.readString();
        people = in.readString();
        gid = in.readString();
    }

    /**
     * Android looks up this field to rebuild beans from a Parcel and to allocate arrays of them.
     */
    public static final Creator<GrpinfoBean> CREATOR = new Creator<GrpinfoBean>() {
        @Override
        public GrpinfoBean createFromParcel(Parcel in) {
            return new GrpinfoBean(in);
        }

        @Override
        public GrpinfoBean[] newArray(int size) {
            return new GrpinfoBean[size];
        }
    };

    public String getGrpimg() {
        return grpimg;
    }

    public void setGrpimg(String grpimg) {
        this.grpimg = grpimg;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getPublish() {
        return publish;
    }

    public void setPublish(String publish) {
        this.publish = publish;
    }

    public String getPopularity() {
        return popularity;
    }

    public void setPopularity(String popularity) {
        this.popularity = popularity;
    }

    public String getPeople() {
        return people;
    }

    public void setPeople(String people) {
        this.people = people;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    /**
     * Returns 0 because the bean holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is ignored; null strings are written as null and read back as null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(grpimg);
        parcel.writeString(intro);
        parcel.writeString(gname);
        parcel.writeString(groupType);
        parcel.writeString(publish);
        parcel.writeString(popularity);
        parcel.writeString(people);
        parcel.writeString(gid);
    }
}
