/*
 * Response model for fever exchange whose content carries a list of MCModel entries, a rule
 * string, a balance and several fever price ints. Both the outer object and Content implement
 * Parcelable. The outer writeToParcel hands content to writeParcelable, and the constructor
 * restores it through readParcelable with Content's class loader, which locates Content's CREATOR.
 */
package com.garrino.makers.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrino.makers.model.MCModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FeverExchangeJson extends BaseJson
implements Parcelable,Serializable{



    public Content content;

    /**
     * Rebuilds only content; the inherited header is not part of the parcel, so it stays null in
     * the copy.
     */
    public FeverExchangeJson(Parcel in) {
        content = in.readParcelable(Content.class.getClassLoader());
    }






    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(content, flags);
    }

    public static class Content implements Parcelable {

        public List<MCModel> list;
        public String rule;
        public int feverForMc;
        public int feverForExpert30;
        public int feverForExpert15;
        public int balance;
        public int feverForExpert;
        public int feverForExpert7;
        public int feverForMc48;
        public int feverForExpert3;



        /**
         * Reads in writeToParcel's order: balance, rule, feverForExpert, feverForMc, the other fever
         * prices, then list. Change both methods together.
         */
        public Content(Parcel in) {
            balance = in.readInt();
            rule = in.readString();
            feverForExpert = in.readInt();
            feverForMc = in.readInt();
            feverForExpert3 = in.readInt();
            feverForExpert7 = in.readInt();
            feverForExpert15 = in.readInt();
            feverForExpert30 = in.readInt();
            feverForMc48 = in.readInt();
            // readList fills an existing list, so an empty ArrayList is created first; MCModel's
            // class loader is passed so that custom element classes can be resolved.
            list = new ArrayList<MCModel>();
            in.readList(list, MCModel.class.getClassLoader());
        }

        public static final Creator<Content> CREATOR = new Creator<Content>() {
            @Override
            public Content createFromParcel(Parcel in) {
                return new Content(in);
            }

            @Override
            public Content[] newArray(int size) {
                return new Content[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(balance);
            dest.writeString(rule);
            dest.writeInt(feverForExpert);
            dest.writeInt(feverForMc);
            dest.writeInt(feverForExpert3);
            dest.writeInt(feverForExpert7);
            dest.writeInt(feverForExpert15);
            dest.writeInt(feverForExpert30);
            dest.writeInt(feverForMc48);
            // writeList writes each element by its runtime type, so entries must be of a type
            // Parcel can write, such as Parcelable.
            dest.writeList(list);
        }
    }


    /**
     * CREATOR for the outer object, used when a FeverExchangeJson is read back from a Parcel.
     */
    public static final Creator<FeverExchangeJson> CREATOR = new Creator<FeverExchangeJson>() {
        @Override
        public FeverExchangeJson createFromParcel(Parcel in) {
            return new FeverExchangeJson(in);
        }

        @Override
        public FeverExchangeJson[] newArray(int size) {
            return new FeverExchangeJson[size];
        }
    };


}
