/*
 * Holds a detail response for one fever goods item, together with an outer isApply flag and a
 * balance, exposed through plain getters and setters. Unlike most responses in this package it
 * does not extend BaseJson, so it has no header field. FeverGoodsDetailBean and its
 * FeverMallSkusBean list implement Parcelable, so the item and its SKUs can be passed between
 * Android components; the outer object itself is not Parcelable. Each Parcelable writes its fields
 * in a fixed order, and its Parcel constructor reads them back in that same order.
 */
package com.garrino.makers.json;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FerverConversionDetailJson{


    /**
     * Null until a mapper or setFeverGoodsDetail assigns it.
     */
    public FeverGoodsDetailBean feverGoodsDetail;
    public int isApply;
    public int balance;

    public int getBalance() {
        return balance;
    }

    public FeverGoodsDetailBean getFeverGoodsDetail() {
        return feverGoodsDetail;
    }

    public int getIsApply() {
        return isApply;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setFeverGoodsDetail(FeverGoodsDetailBean feverGoodsDetail) {
        this.feverGoodsDetail = feverGoodsDetail;
    }

    public void setIsApply(int isApply) {
        this.isApply = isApply;
    }

    /**
     * Static nested class, so the CREATOR below can build instances without an outer object.
     */
    public static class FeverGoodsDetailBean implements Parcelable {

        /**
         * Used by the Parcel machinery, for example through readParcelable or
         * createTypedArrayList, to rebuild items; newArray only allocates an array of nulls.
         */
        public static final Creator<FeverGoodsDetailBean> CREATOR = new Creator<FeverGoodsDetailBean>() {
            @Override
            public FeverGoodsDetailBean createFromParcel(Parcel in) {
                return new FeverGoodsDetailBean(in);
            }

            @Override
            public FeverGoodsDetailBean[] newArray(int size) {
                return new FeverGoodsDetailBean[size];
            }
        };

        /**
         * Has the same name as the outer class's isApply but is a separate value; no code here
         * keeps the two in step.
         */
        public int isApply;
        public int id;
        public String title;
        public String summary;
        public String startDate;
        public String endDate;
        public String titlePic;
        public String headPic;
        public String providers;
        public int joinNum;
        public int isTop;
        public int status;
        public int feverNum;
        public int infoType;
        public String detail;
        /**
         * SKUs of this item, carried in the parcel as a typed list after every other field.
         */
        public List<FeverMallSkusBean> feverMallSkus;

        /**
         * Reads fields in exactly the order writeToParcel writes them: isApply and id, seven
         * strings from title to providers, five ints from joinNum to infoType, then detail and the
         * SKU list. Reordering one side without the other shifts each later read into the wrong
         * field.
         */
        public FeverGoodsDetailBean(Parcel in) {
            isApply = in.readInt();
            id = in.readInt();
            title = in.readString();
            summary = in.readString();
            startDate = in.readString();
            endDate = in.readString();
            titlePic = in.readString();
            headPic = in.readString();
            providers = in.readString();
            joinNum = in.readInt();
            isTop = in.readInt();
            status = in.readInt();
            feverNum = in.readInt();
            infoType = in.readInt();
            detail = in.readString();
            // Builds a new ArrayList using the SKU CREATOR; a list written as null comes back as
            // null.
            feverMallSkus = in.createTypedArrayList(FeverMallSkusBean.CREATOR);
        }



        public String getDetail() {
            return detail;
        }

        public String getEndDate() {
            return endDate;
        }

        public List<FeverMallSkusBean> getFeverMallSkus() {
            return feverMallSkus;
        }

        public int getFeverNum() {
            return feverNum;
        }

        public String getHeadPic() {
            return headPic;
        }

        public int getId() {
            return id;
        }

        public int getInfoType() {
            return infoType;
        }

        public int getIsApply() {
            return isApply;
        }

        public int getIsTop() {
            return isTop;
        }

        public int getJoinNum() {
            return joinNum;
        }

        public String getProviders() {
            return providers;
        }

        public String getStartDate() {
            return startDate;
        }

        public int getStatus() {
            return status;
        }

        public String getSummary() {
            return summary;
        }

        public String getTitle() {
            return title;
        }

        public String getTitlePic() {
            return titlePic;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public void setFeverMallSkus(List<FeverMallSkusBean> feverMallSkus) {
            this.feverMallSkus = feverMallSkus;
        }

        public void setFeverNum(int feverNum) {
            this.feverNum = feverNum;
        }

        public void setHeadPic(String headPic) {
            this.headPic = headPic;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setInfoType(int infoType) {
            this.infoType = infoType;
        }

        public void setIsApply(int isApply) {
            this.isApply = isApply;
        }

        public void setIsTop(int isTop) {
            this.isTop = isTop;
        }

        public void setJoinNum(int joinNum) {
            this.joinNum = joinNum;
        }

        public void setProviders(String providers) {
            this.providers = providers;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitlePic(String titlePic) {
            this.titlePic = titlePic;
        }

        /**
         * Returns 0 because no file descriptors are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Strings may be null here, since writeString records null and readString restores it.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(isApply);
            dest.writeInt(id);
            dest.writeString(title);
            dest.writeString(summary);
            dest.writeString(startDate);
            dest.writeString(endDate);
            dest.writeString(titlePic);
            dest.writeString(headPic);
            dest.writeString(providers);
            dest.writeInt(joinNum);
            dest.writeInt(isTop);
            dest.writeInt(status);
            dest.writeInt(feverNum);
            dest.writeInt(infoType);
            dest.writeString(detail);
            // writeTypedList stores the count and then each SKU through its own writeToParcel.
            dest.writeTypedList(feverMallSkus);
        }

        /**
         * One SKU of the item, parceled as id, spuId, name, feverNum and stock.
         */
        public static class FeverMallSkusBean implements Parcelable {

            public static final Creator<FeverMallSkusBean> CREATOR = new Creator<FeverMallSkusBean>() {
                @Override
                public FeverMallSkusBean createFromParcel(Parcel in) {
                    return new FeverMallSkusBean(in);
                }

                @Override
                public FeverMallSkusBean[] newArray(int size) {
                    return new FeverMallSkusBean[size];
                }
            };

            public int id;
            public int spuId;
            public String name;
            public int feverNum;
            public int stock;

            /**
             * Reads in the same order writeToParcel writes; both methods must change together.
             */
            public FeverMallSkusBean(Parcel in) {
                id = in.readInt();
                spuId = in.readInt();
                name = in.readString();
                feverNum = in.readInt();
                stock = in.readInt();
            }

            /**
             * Despite the underscore in its name, this reads the feverNum field, and setFever_num
             * writes the same field.
             */
            public int getFever_num() {
                return feverNum;
            }

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public int getSpuId() {
                return spuId;
            }

            public int getStock() {
                return stock;
            }

            public void setFever_num(int fever_num) {
                this.feverNum = fever_num;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setSpuId(int spuId) {
                this.spuId = spuId;
            }

            public void setStock(int stock) {
                this.stock = stock;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * The Parcel constructor above depends on this write order.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(id);
                dest.writeInt(spuId);
                dest.writeString(name);
                dest.writeInt(feverNum);
                dest.writeInt(stock);
            }
        }
    }
}
