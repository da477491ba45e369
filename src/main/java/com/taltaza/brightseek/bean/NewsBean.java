/*
 * Models one feed item and makes it Parcelable, so it can pass between Android components in an
 * Intent or Bundle. Besides the author and content Strings, it holds lists of PicBean and
 * LabelBean, which are Parcelable too. The Parcel constructor and writeToParcel must read and
 * write the same fields in the same order, because a Parcel is a flat stream with no field names.
 * Only like, likeNum, common and commonNum can change after creation.
 */
package com.taltaza.brightseek.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class NewsBean implements Parcelable {
    private String contentid;
    private String sendUid;
    private String gid;
    private String gname;
    private String nickname;
    private String headimg;
    private String time;
    private String phonetype;
    private String title;
    private String content;
    /**
     * Parceled as a typed list; a null list comes back as null after a round trip, not as an empty
     * list.
     */
    private List<PicBean> pic;
    private List<LabelBean> label;
    private String articleType;
    /**
     * Counts such as likeNum, commentNum, commonNum and looknum are Strings, so callers must parse
     * them before incrementing.
     */
    private String likeNum;
    private String like;
    private String commentNum;
    private String commonNum;
    private String common;
    private String looknum;
    private String istop;
    private String follow;
    private String collect;
    private String ishost;
    private String isspec;

    /**
     * Reads fields in exactly the order writeToParcel writes them. A new field must go at the same
     * position in both places. For example, inserting a String before title here alone would put
     * title's value into content and shift every later field.
     */
    protected NewsBean(Parcel in) {
        contentid = in.readString();
        sendUid = in.readString();
        gid = in.readString();
        gname = in.readString();
        nickname = in.readString();
        headimg = in.readString();
        time = in.readString();
        phonetype = in.readString();
        title = in.readString();
        content = in.readString();
        // createTypedArrayList rebuilds each element through PicBean.CREATOR; its position between
        // content and articleType mirrors writeTypedList(pic).
        pic = in.createTypedArrayList(PicBean.CREATOR);
        label = in.createTypedArrayList(LabelBean.CREATOR);
        articleType = in.readString();
        likeNum = in.readString();
        like = in.readString();
        commentNum = in.readString();
        commonNum = in.readString();
        common = in.readString();
        looknum = in.readString();
        istop = in.readString();
        follow = in.readString();
        collect = in.readString();
        ishost = in.readString();
        isspec = in.readString();
    }

    /**
     * The platform finds this through the public static field named CREATOR; without it, a
     * NewsBean cannot be unparceled.
     */
    public static final Creator<NewsBean> CREATOR = new Creator<NewsBean>() {
        @Override
        public NewsBean createFromParcel(Parcel in) {
            return new NewsBean(in);
        }

        @Override
        public NewsBean[] newArray(int size) {
            // Allocates an array of the requested size for Parcel's array reads; its elements stay
            // null.
            return new NewsBean[size];
        }
    };

    public String getContentid() {
        return contentid;
    }

    public String getSendUid() {
        return sendUid;
    }

    public String getGid() {
        return gid;
    }

    public String getGname() {
        return gname;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimg() {
        return headimg;
    }

    public String getTime() {
        return time;
    }

    public String getPhonetype() {
        return phonetype;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public List<PicBean> getPic() {
        return pic;
    }

    public List<LabelBean> getLabel() {
        return label;
    }

    public String getArticleType() {
        return articleType;
    }

    public String getLikeNum() {
        return likeNum;
    }

    /**
     * These setters, with setLike, setCommonNum and setCommon, change values in place.
     * writeToParcel includes these fields, so a changed item keeps its new values when parceled.
     */
    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public String getCommonNum() {
        return commonNum;
    }

    public void setCommonNum(String commonNum) {
        this.commonNum = commonNum;
    }

    public String getCommon() {
        return common;
    }

    public void setCommon(String common) {
        this.common = common;
    }

    public String getLooknum() {
        return looknum;
    }

    public String getIstop() {
        return istop;
    }

    public String getFollow() {
        return follow;
    }

    public String getCollect() {
        return collect;
    }

    public String getIshost() {
        return ishost;
    }

    public String getIsspec() {
        return isspec;
    }

    @Override
    public int describeContents() {
        // 0 means the flattened form holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contentid);
        dest.writeString(sendUid);
        dest.writeString(gid);
        dest.writeString(gname);
        dest.writeString(nickname);
        dest.writeString(headimg);
        dest.writeString(time);
        dest.writeString(phonetype);
        dest.writeString(title);
        dest.writeString(content);
        // A typed list is written as its size followed by each element's own writeToParcel output,
        // or as -1 when the list is null.
        dest.writeTypedList(pic);
        dest.writeTypedList(label);
        dest.writeString(articleType);
        dest.writeString(likeNum);
        dest.writeString(like);
        dest.writeString(commentNum);
        dest.writeString(commonNum);
        dest.writeString(common);
        dest.writeString(looknum);
        dest.writeString(istop);
        dest.writeString(follow);
        dest.writeString(collect);
        dest.writeString(ishost);
        dest.writeString(isspec);
    }

    /**
     * Holds a thumb and an original String; its Parcel constructor and writeToParcel both use the
     * order thumb, then original.
     */
    public static class PicBean implements Parcelable {
        private String thumb;
        private String original;

        protected PicBean(Parcel in) {
            thumb = in.readString();
            original = in.readString();
        }

        /**
         * Used by NewsBean's Parcel constructor to rebuild each element of the pic list.
         */
        public static final Creator<PicBean> CREATOR = new Creator<PicBean>() {
            @Override
            public PicBean createFromParcel(Parcel in) {
                return new PicBean(in);
            }

            @Override
            public PicBean[] newArray(int size) {
                return new PicBean[size];
            }
        };

        public String getThumb() {
            return thumb;
        }

        public String getOriginal() {
            return original;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(thumb);
            dest.writeString(original);
        }
    }

    /**
     * Pairs a lid with a name; both parcel methods must keep the order lid, then name.
     */
    public static class LabelBean implements Parcelable {
        private String lid;
        private String name;

        protected LabelBean(Parcel in) {
            lid = in.readString();
            name = in.readString();
        }

        /**
         * Used by NewsBean's Parcel constructor to rebuild each element of the label list.
         */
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

        public String getName() {
            return name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(lid);
            dest.writeString(name);
        }
    }
}
