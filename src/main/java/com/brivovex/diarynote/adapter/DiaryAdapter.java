/*
 * Feeds diary rows to a ListView and supports text search over them. The adapter keeps the
 * caller's list as its visible list, so filtering rewrites that very list in place, while a
 * separate copy of all entries is the source each filter draws from. After the caller reloads its
 * list, it must call clearDiaries and then addDiaries so the copy matches, and then notify the
 * view. getView binds each visible entry to a recycled row through a view holder.
 */
package com.brivovex.diarynote.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivovex.diarynote.R;
import com.brivovex.diarynote.item.Diary;

import java.util.ArrayList;
import java.util.List;

public class DiaryAdapter extends BaseAdapter {

    Context context;
    /**
     * Same object the constructor received, not a copy; filter clears and refills it, so the
     * caller sees the filtered entries in its own list.
     */
    List<Diary> visibleDiaries;
    /**
     * Full set of entries that filter draws from; it changes only through the constructor,
     * clearDiaries and addDiaries.
     */
    ArrayList<Diary> allDiaries;

    public DiaryAdapter(Context context, List<Diary> diaries) {
        this.context = context;
        this.visibleDiaries = diaries;

        // Add visibleDiaries to allDiaries.
        allDiaries = new ArrayList<Diary>();
        // The copy is taken now because filter empties visibleDiaries; without it the unfiltered
        // entries would be lost after the first search.
        allDiaries.addAll(visibleDiaries);
    }

    /**
     * Empties only the backing copy; the visible list and the ListView stay as they are until
     * filter or notifyDataSetChanged runs.
     */
    public void clearDiaries() {
        allDiaries.clear();
    }

    /**
     * Rebuilds the visible list from the full copy, keeping entries whose title, description or
     * creation date contains the text, ignoring case. For example "mar" keeps a diary titled
     * "March trip", and an empty string restores every entry.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase();
        visibleDiaries.clear();
        if (charText.length() == 0) {
            visibleDiaries.addAll(allDiaries);
        } else {
            for (Diary diary : allDiaries) {
                if (diary.getDiary_title().toLowerCase().contains(charText) ||
                        diary.getDiary_desc().toLowerCase().contains(charText) ||
                        diary.getCreate_date().toLowerCase().contains(charText)) {
                    visibleDiaries.add(diary);
                }
            }
        }
        // Needed because the visible list was changed in place and the ListView must redraw from
        // it.
        notifyDataSetChanged();
    }

    /**
     * Appends without removing duplicates, so callers clear first when replacing the whole set.
     */
    public void addDiaries(List<Diary> diaries) {
        allDiaries.addAll(diaries);
    }

    public List<Diary> getVisibleDiaries() {
        return visibleDiaries;
    }

    @Override
    public int getCount() {
        return visibleDiaries.size();
    }

    @Override
    public Object getItem(int position) {
        return visibleDiaries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so the same entry gets a different id whenever filtering
        // removes rows ahead of it.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated only when the ListView offers no recycled one; its child views are
        // looked up once and cached in the tag, and reused rows read them back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.diary_list_item, parent, false);
            holder.moodImage = (ImageView) convertView.findViewById(R.id.imgFruit);
            holder.titleText = (TextView) convertView.findViewById(R.id.txtTitle);
            holder.descText = (TextView) convertView.findViewById(R.id.txtDesc);
            holder.dateText = (TextView) convertView.findViewById(R.id.txtDate);
            holder.bookmarkIcon = (ImageView) convertView.findViewById(R.id.iv_is_bookmark);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Diary diary = visibleDiaries.get(position);

        // An empty mood and any mood not named below both show the happy icon; names must match
        // exactly, including case, so "angry" falls back to happy.
        if (diary.getDiary_mood().equals("")) {
            holder.moodImage.setImageResource(R.drawable.happy);
        } else {
            int icon = R.drawable.happy;

            if (diary.getDiary_mood().equals("Angry")) {
                icon = R.drawable.angry;
            } else if (diary.getDiary_mood().equals("Blushing")) {
                icon = R.drawable.blushing;
            } else if (diary.getDiary_mood().equals("Cool")) {
                icon = R.drawable.cool;
            } else if (diary.getDiary_mood().equals("Crying")) {
                icon = R.drawable.crying;
            } else if (diary.getDiary_mood().equals("Happy")) {
                icon = R.drawable.happy;
            } else if (diary.getDiary_mood().equals("Laughing")) {
                icon = R.drawable.laughing;
            } else if (diary.getDiary_mood().equals("Nerd")) {
                icon = R.drawable.nerd;
            } else if (diary.getDiary_mood().equals("Sad")) {
                icon = R.drawable.sad;
            } else if (diary.getDiary_mood().equals("Sick")) {
                icon = R.drawable.sick;
            } else if (diary.getDiary_mood().equals("Smile Face")) {
                icon = R.drawable.smile_face;
            } else if (diary.getDiary_mood().equals("Smile")) {
                icon = R.drawable.smile;
            } else if (diary.getDiary_mood().equals("Surprised")) {
                icon = R.drawable.surprised;
            } else if (diary.getDiary_mood().equals("Tongue")) {
                icon = R.drawable.tongue;
            } else if (diary.getDiary_mood().equals("Winking")) {
                icon = R.drawable.winking;
            } else {
                icon = R.drawable.happy;
            }

            holder.moodImage.setImageResource(icon);
        }

        // Both branches are needed because a recycled row may still show the icon from the entry
        // it held before; GONE also frees the icon's space.
        if (diary.getIs_bookmark().equalsIgnoreCase("true")) {
            holder.bookmarkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.bookmarkIcon.setVisibility(View.GONE);
        }

        holder.titleText.setText(diary.getDiary_title());
        holder.descText.setText(diary.getDiary_desc());
        holder.dateText.setText(diary.getCreate_date());

        return convertView;
    }

    /**
     * Caches a row's child views so getView avoids repeated findViewById lookups on reused rows.
     */
    private static class ViewHolder {
        ImageView moodImage;
        TextView titleText;
        TextView descText;
        TextView dateText;
        ImageView bookmarkIcon;
    }

}
