/*
 * Describes one circle's detail response: group info, notice, join state, the requester's
 * identity, two ordering values, and three lists (news, choice and adverts). All top-level fields
 * are read-only. GrpinfoBean is Parcelable so the group info can be handed to another component,
 * and AdvBean pairs an image url with a link.
 */
package com.taltaza.brightseek.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CircleDetailBean {
    private String code;
    private GrpinfoBean grpinfo;
    private String notice;
    /**
     * isjoin and identity are Strings, so checks against them have to be string comparisons.
     */
    private String isjoin;
    private String identity;
    private String orderNews;
    private String orderChoice;
    /**
     * news and choice share the NewsBean element type, so the same row code can render either
     * list.
     */
    private List<NewsBean> news;
    private List<NewsBean> choice;
    private List<AdvBean> adv;

    public String getCode() {
        return code;
    }

    public GrpinfoBean getGrpinfo() {
        return grpinfo;
    }

    public String getNotice() {
        return notice;
    }

    public String getIsjoin() {
        return isjoin;
    }

    public String getIdentity() {
        return identity;
    }

    public String getOrderNews() {
        return orderNews;
    }

    public String getOrderChoice() {
        return orderChoice;
    }

    public List<NewsBean> getNews() {
        return news;
    }

    public List<NewsBean> getChoice() {
        return choice;
    }

    public List<AdvBean> getAdv() {
        return adv;
    }

    public static class GrpinfoBean implements Parcelable {
        private String ggid;
        private String gname;
        private String grpimg;
        private String intro;
        private String publish;
        private String popularity;
        private String people;

        /**
         * The only constructor reads from a Parcel in the order writeToParcel uses: ggid, gname,
         * grpimg, intro, publish, popularity, people.
         */
        protected GrpinfoBean(Parcel in) {
            ggid = in.readString();
            gname = in.readString();
            grpimg = in.readString();
            intro = in.readString();
            publish = in.readString();
            popularity = in.readString();
            people = in.readString();
        }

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

        public String getGgid() {
            return ggid;
        }

        public String getGname() {
            return gname;
        }

        public String getGrpimg() {
            return grpimg;
        }

        public String getIntro() {
            return intro;
        }

        public String getPublish() {
            return publish;
        }

        public String getPopularity() {
            return popularity;
        }

        public String getPeople() {
            return people;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Any field added to GrpinfoBean must be written here and read in the constructor at the
         * same position.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(ggid);
            dest.writeString(gname);
            dest.writeString(grpimg);
            dest.writeString(intro);
            dest.writeString(publish);
            dest.writeString(popularity);
            dest.writeString(people);
        }
    }

    public static class AdvBean {
        private String url;
        private String link;

        public String getUrl() {
            return url;
        }

        public String getLink() {
            return link;
        }
    }
}
