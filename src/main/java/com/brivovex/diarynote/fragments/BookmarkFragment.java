package com.brivovex.diarynote.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.k;
import android.support.v7.a.e;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brivovex.diarynote.AddActivity;
import com.brivovex.diarynote.DetailActivity;
import com.brivovex.diarynote.R;
import com.brivovex.diarynote.adapter.DiaryAdapter;
import com.brivovex.diarynote.item.Diary;
import com.brivovex.diarynote.utils.ProgressHelper;
import com.brivovex.diarynote.utils.UiUtils;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.c;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.n;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BookmarkFragment extends k {

    private FirebaseAuth auth;
    private com.google.firebase.auth.g currentUser;
    private com.google.firebase.database.d diaryRef;
    private String userId;

    private LinearLayout hasDiaryLayout;
    private LinearLayout noDiaryLayout;
    private ListView diaryList;
    private EditText searchInput;

    private List<Diary> diaries;
    private DiaryAdapter adapter;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_bookmark, container, false);

        UiUtils.setupHideKeyboard(h(), view.findViewById(R.id.fl_main));

        // Firebase auth instance.
        auth = FirebaseAuth.b();

        // Firebase user.
        currentUser = auth.a();

        // Firebase database reference.
        diaryRef = com.google.firebase.database.g.a().b();

        // User id.
        userId = currentUser.a();

        hasDiaryLayout = (LinearLayout) view.findViewById(R.id.ll_has_diary);
        noDiaryLayout = (LinearLayout) view.findViewById(R.id.ll_no_diary);
        searchInput = (EditText) view.findViewById(R.id.et_search);
        diaryList = (ListView) view.findViewById(R.id.lv_diary);

        diaries = new ArrayList<>();
        loadBookmarks();

        adapter = new DiaryAdapter(h(), diaries);
        diaryList.setAdapter(adapter);

        listFooterAd = new com.google.android.gms.ads.g(h());
        listFooterAd.a(i().getString(R.string.admob_list_footer));
        adView = (AdView) view.findViewById(R.id.adView);
        c adRequest = new c.a().a();
        adView.a(adRequest);
        listFooterAd.a(adRequest);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = searchInput.getText().toString().toLowerCase();
                adapter.filter(text);
                if (adapter.getVisibleDiaries().size() == 0) {
                    view.findViewById(R.id.tv_search_not_found).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.tv_search_not_found).setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        diaryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Diary diary = diaries.get(position);

                Intent detailIntent = new Intent(BookmarkFragment.this.h(), DetailActivity.class);
                detailIntent.putExtra("DIARY_ID", diary.getDiary_id());
                detailIntent.putExtra("DIARY_TITLE", diary.getDiary_title());
                detailIntent.putExtra("DIARY_DESC", diary.getDiary_desc());
                detailIntent.putExtra("CREATE_DATE", diary.getCreate_date());
                detailIntent.putExtra("UPDATED_DATE", diary.getUpdated_date());
                detailIntent.putExtra("DIARY_MOOD", diary.getDiary_mood());
                detailIntent.putExtra("IS_BOOKMARK", diary.getIs_bookmark());
                BookmarkFragment.this.a(detailIntent);
            }
        });

        a(diaryList);

        return view;
    }

    private void showProgress() {
        h().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressHelper.showProgress(BookmarkFragment.this.h());
            }
        });
    }

    private void loadBookmarks() {
        try {
            showProgress();
            // Listen to the user's diaries.
            diaryRef.a("diarys").a(userId).a(new n() {
                @Override
                public void a(com.google.firebase.database.a dataSnapshot) {
                    diaries.clear();

                    // Keep only bookmarked diaries.
                    for (com.google.firebase.database.a data : dataSnapshot.c()) {
                        Diary diary = data.a(Diary.class);
                        if (diary.getIs_bookmark().equalsIgnoreCase("true")) {
                            diaries.add(diary);
                        }
                    }

                    // Reverse the list order.
                    Collections.reverse(diaries);

                    if (diaries.size() > 0) {
                        hasDiaryLayout.setVisibility(View.VISIBLE);
                        noDiaryLayout.setVisibility(View.GONE);

                        adapter.clearDiaries();
                        adapter.addDiaries(diaries);
                        adapter.notifyDataSetChanged();
                    } else {
                        noDiaryLayout.setVisibility(View.VISIBLE);
                        hasDiaryLayout.setVisibility(View.GONE);
                    }

                    ProgressHelper.dismissProgress();
                }

                @Override
                public void a(com.google.firebase.database.b databaseError) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteDiary(String id) {
        try {
            diaryRef.a("diarys").a(userId).a(id).b();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        d(true);
    }

    @Override
    public void a(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.diary_main, menu);
        super.a(menu, inflater);
    }

    @Override
    public boolean a(MenuItem item) {
        Intent addIntent = null;

        switch (item.getItemId()) {
            case R.id.action_add_new:
                addIntent = new Intent(h(), AddActivity.class);
                addIntent.putExtra("is_bookmark", "true");
                a(addIntent);
                break;
        }

        return super.a(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (v.getId() == R.id.lv_diary) {
            menu.setHeaderIcon(R.drawable.diary_logo);
            menu.add(0, 1, 0, h().getResources().getString(R.string.delete));
            menu.add(0, 2, 0, h().getResources().getString(R.string.cancel));
        }
    }

    @Override
    public boolean b(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        final Diary diary = diaries.get(info.position);

        switch (item.getItemId()) {
            case 1:
                new e.a(h())
                        .a(diary.getDiary_title())// Set title for dialog
                        .b(h().getResources().getString(R.string.delete_msg))// Set message for dialog
                        .a(R.drawable.diary_logo)// Set icon for dialog
                        .a(h().getResources().getString(R.string.delete),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        deleteDiary(diary.getDiary_id());
                                    }
                                })
                        .b(h().getResources().getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                })
                        .c();
                return true;
            case 2:
                return true;
        }
        return super.b(item);
    }

    // Ads.
    com.google.android.gms.ads.g listFooterAd;
    private AdView adView;

}
