/*
 * Holds one diary entry as seven strings (id, title, description, mood, bookmark flag, creation
 * date and update date), with getters and setters, and lets it travel between Android components
 * as a Parcel. writeToParcel and the protected Parcel constructor must use the same field order,
 * and CREATOR calls that constructor when the platform unparcels an entry. Equality looks only at
 * the id.
 */
package com.brivovex.diarynote.item;

import android.os.Parcel;
import android.os.Parcelable;

public class Diary implements Parcelable {

    /**
     * The platform finds this static field by name when it unparcels a Diary; newArray returns an
     * array whose slots are all null.
     */
    public static final Parcelable.Creator<Diary> CREATOR = new Parcelable.Creator<Diary>() {
        @Override
        public Diary createFromParcel(Parcel source) {
            return new Diary(source);
        }

        @Override
        public Diary[] newArray(int size) {
            return new Diary[size];
        }
    };
    private String diary_id;
    private String diary_title;
    private String diary_desc;
    private String diary_mood;
    private String is_bookmark;
    private String create_date;
    private String updated_date;

    public Diary() {
    }

    /**
     * The parameters put is_bookmark before diary_mood, which is the reverse of the parcel order,
     * and because both are Strings a call with the two swapped still compiles.
     */
    public Diary(String diary_id, String diary_title, String diary_desc, String is_bookmark,String diary_mood, String create_date, String updated_date) {
        this.diary_id = diary_id;
        this.diary_title = diary_title;
        this.diary_desc = diary_desc;
        this.is_bookmark = is_bookmark;
        this.diary_mood = diary_mood;
        this.create_date = create_date;
        this.updated_date = updated_date;
    }

    /**
     * Reads mood before bookmark to match writeToParcel; since every field is a String, reordering
     * either side would swap values without raising any error.
     */
    protected Diary(Parcel in) {
        this.diary_id = in.readString();
        this.diary_title = in.readString();
        this.diary_desc = in.readString();
        this.diary_mood = in.readString();
        this.is_bookmark = in.readString();
        this.create_date = in.readString();
        this.updated_date = in.readString();
    }

    public String getUpdated_date() {
        return updated_date;
    }

    public void setUpdated_date(String updated_date) {
        this.updated_date = updated_date;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getDiary_id() {
        return diary_id;
    }

    public void setDiary_id(String diary_id) {
        this.diary_id = diary_id;
    }

    public String getDiary_title() {
        return diary_title;
    }

    public void setDiary_title(String diary_title) {
        this.diary_title = diary_title;
    }

    public String getDiary_desc() {
        return diary_desc;
    }

    public void setDiary_desc(String diary_desc) {
        this.diary_desc = diary_desc;
    }

    public String getDiary_mood() {
        return diary_mood;
    }

    public void setDiary_mood(String diary_mood) {
        this.diary_mood = diary_mood;
    }

    public String getIs_bookmark() {
        return is_bookmark;
    }

    public void setIs_bookmark(String is_bookmark) {
        this.is_bookmark = is_bookmark;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Compares diary_id alone, and two null ids count as equal, so two entries with id "5" but
     * different titles are equal, which is also what List.contains and indexOf will see.
     */
    @Override
    public boolean equals(Object obj) {
        Diary diary = (Diary) obj;
        String otherId = diary.getDiary_id();
        return this.getDiary_id() == null ? otherId == null : this.getDiary_id().equals(otherId);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.diary_id);
        dest.writeString(this.diary_title);
        dest.writeString(this.diary_desc);
        dest.writeString(this.diary_mood);
        dest.writeString(this.is_bookmark);
        dest.writeString(this.create_date);
        dest.writeString(this.updated_date);
    }
}
