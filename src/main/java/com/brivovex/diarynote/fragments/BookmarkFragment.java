/*
 * Shows the signed-in user's bookmarked diaries from Firebase Realtime Database, with search,
 * detail view, add and delete. onCreateView registers a value listener on the user's diary node;
 * every update rebuilds the shared list, which is also the adapter's visible list, keeping only
 * bookmarked entries, and resyncs the adapter's backing copy. Typing in the search box filters
 * that same list, so row clicks and context-menu positions index the filtered entries directly.
 * Deleting removes the node in the database, the listener's next update refreshes the screen, and
 * the listener is detached when the view is destroyed.
 */
package com.brivovex.diarynote.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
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
import android.widget.Toast;

import com.brivovex.diarynote.AddActivity;
import com.brivovex.diarynote.DetailActivity;
import com.brivovex.diarynote.R;
import com.brivovex.diarynote.adapter.DiaryAdapter;
import com.brivovex.diarynote.item.Diary;
import com.brivovex.diarynote.utils.ProgressHelper;
import com.brivovex.diarynote.utils.UiUtils;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BookmarkFragment extends Fragment {

    private FirebaseAuth auth;
    private com.google.firebase.auth.FirebaseUser currentUser;
    /**
     * Root reference of the database; every read and delete here goes under diarys/<userId>.
     */
    private com.google.firebase.database.DatabaseReference diaryRef;
    private String userId;

    private LinearLayout hasDiaryLayout;
    private LinearLayout noDiaryLayout;
    private ListView diaryList;
    private EditText searchInput;

    /**
     * Owned by this fragment but handed to DiaryAdapter, which filters it in place, so it holds
     * exactly the rows on screen.
     */
    private List<Diary> diaries;
    private DiaryAdapter adapter;
    /**
     * Kept so onDestroyView can detach the same listener it registered.
     */
    private ValueEventListener bookmarkListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_bookmark, container, false);

        // Lets a tap anywhere outside a text field in this layout hide the keyboard.
        UiUtils.setupHideKeyboard(getActivity(), view.findViewById(R.id.fl_main));

        // Firebase auth instance.
        auth = FirebaseAuth.getInstance();

        // Firebase user.
        currentUser = auth.getCurrentUser();

        // Firebase database reference.
        diaryRef = com.google.firebase.database.FirebaseDatabase.getInstance().getReference();

        // User id.
        userId = currentUser.getUid();

        // A signed-in user is required here, since the uid above is read from getCurrentUser()
        // with no null check.
        hasDiaryLayout = (LinearLayout) view.findViewById(R.id.ll_has_diary);
        noDiaryLayout = (LinearLayout) view.findViewById(R.id.ll_no_diary);
        searchInput = (EditText) view.findViewById(R.id.et_search);
        diaryList = (ListView) view.findViewById(R.id.lv_diary);

        diaries = new ArrayList<>();
        // onDataChange reads adapter, which is assigned just below; Firebase delivers listener
        // callbacks on the main thread after this method returns, so the adapter exists by then.
        loadBookmarks();

        adapter = new DiaryAdapter(getActivity(), diaries);
        diaryList.setAdapter(adapter);

        // The banner and the interstitial are both loaded with the same AdRequest; the
        // interstitial's unit id comes from a string resource.
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_list_footer));
        adView = (AdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        interstitialAd.loadAd(adRequest);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke reruns the filter from the adapter's full copy, so deleting
                // characters widens the result again; zero matches shows the not-found text.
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
                // position indexes diaries directly because it is the adapter's visible list, so
                // after a search it still picks the tapped row.
                Diary diary = diaries.get(position);

                // Each field of the entry goes into its own string extra under a fixed key.
                Intent detailIntent = new Intent(BookmarkFragment.this.getActivity(), DetailActivity.class);
                detailIntent.putExtra("DIARY_ID", diary.getDiary_id());
                detailIntent.putExtra("DIARY_TITLE", diary.getDiary_title());
                detailIntent.putExtra("DIARY_DESC", diary.getDiary_desc());
                detailIntent.putExtra("CREATE_DATE", diary.getCreate_date());
                detailIntent.putExtra("UPDATED_DATE", diary.getUpdated_date());
                detailIntent.putExtra("DIARY_MOOD", diary.getDiary_mood());
                detailIntent.putExtra("IS_BOOKMARK", diary.getIs_bookmark());
                BookmarkFragment.this.startActivity(detailIntent);
            }
        });

        // Long-pressing a row opens the menu built in onCreateContextMenu.
        registerForContextMenu(diaryList);

        return view;
    }

    private void showProgress() {
        // Posts the dialog creation to the UI thread; dismissProgress in either listener callback
        // later closes it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressHelper.showProgress(BookmarkFragment.this.getActivity());
            }
        });
    }

    /**
     * The listener fires once with the current data and again on every change under
     * diarys/<userId>; any exception while registering it is printed and dropped.
     */
    private void loadBookmarks() {
        try {
            showProgress();
            // Listen to the user's diaries.
            bookmarkListener = diaryRef.child("diarys").child(userId).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                    // Starting from empty on each update keeps repeated updates from duplicating
                    // rows; it also drops any active search result from the shared list.
                    diaries.clear();

                    // Keep only bookmarked diaries.
                    for (com.google.firebase.database.DataSnapshot data : dataSnapshot.getChildren()) {
                        // Each child is mapped to a Diary and kept only if its bookmark flag
                        // equals "true", ignoring case; the kept entries are then reversed, so
                        // children delivered in key order show with the highest key first.
                        Diary diary = data.getValue(Diary.class);
                        if (diary.getIs_bookmark().equalsIgnoreCase("true")) {
                            diaries.add(diary);
                        }
                    }

                    // Reverse the list order.
                    Collections.reverse(diaries);

                    if (diaries.size() > 0) {
                        hasDiaryLayout.setVisibility(View.VISIBLE);
                        noDiaryLayout.setVisibility(View.GONE);

                        // The adapter's backing copy is replaced with the new entries so later
                        // searches filter the fresh data; notifyDataSetChanged is needed because
                        // the list changed in place.
                        adapter.clearDiaries();
                        adapter.addDiaries(diaries);
                        adapter.notifyDataSetChanged();
                    } else {
                        // With no bookmarks only the empty-state layout is shown.
                        noDiaryLayout.setVisibility(View.VISIBLE);
                        hasDiaryLayout.setVisibility(View.GONE);
                    }

                    ProgressHelper.dismissProgress();
                }

                @Override
                public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
                    // A cancelled read, such as one denied by database rules, closes the dialog
                    // and shows the database's own message.
                    ProgressHelper.dismissProgress();
                    Toast.makeText(BookmarkFragment.this.getActivity(), databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the entry at diarys/<userId>/<id>; the value listener then reports the change and
     * rebuilds the list, so nothing is removed locally here.
     */
    private void deleteDiary(String id) {
        try {
            diaryRef.child("diarys").child(userId).child(id).removeValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the listener at the same path it was added to, so updates stop reaching views
        // of the destroyed layout.
        diaryRef.child("diarys").child(userId).removeEventListener(bookmarkListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.diary_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent addIntent = null;

        switch (item.getItemId()) {
            case R.id.action_add_new:
                addIntent = new Intent(getActivity(), AddActivity.class);
                // is_bookmark is passed as the string "true", the same form the list filter checks
                // for.
                addIntent.putExtra("is_bookmark", "true");
                startActivity(addIntent);
                break;
        }

        // The superclass result is returned even after the add action was handled.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Item ids 1 and 2 are the ones onContextItemSelected checks: 1 deletes after
        // confirmation, 2 just closes the menu.
        if (v.getId() == R.id.lv_diary) {
            menu.setHeaderIcon(R.drawable.diary_logo);
            menu.add(0, 1, 0, getActivity().getResources().getString(R.string.delete));
            menu.add(0, 2, 0, getActivity().getResources().getString(R.string.cancel));
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // info.position indexes the shared list, which matches the rows on screen even while a
        // search is active.
        final Diary diary = diaries.get(info.position);

        switch (item.getItemId()) {
            case 1:
                new AlertDialog.Builder(getActivity())
                        .setTitle(diary.getDiary_title())// Set title for dialog
                        .setMessage(getActivity().getResources().getString(R.string.delete_msg))// Set message for dialog
                        .setIcon(R.drawable.diary_logo)// Set icon for dialog
                        .setPositiveButton(getActivity().getResources().getString(R.string.delete),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Deletion runs only once the user confirms; diary is
                                        // final so this listener can reach it.
                                        deleteDiary(diary.getDiary_id());
                                    }
                                })
                        .setNegativeButton(getActivity().getResources().getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                })
                        .show();
                return true;
            case 2:
                // Cancel needs no action; returning true marks the item as handled.
                return true;
        }
        return super.onContextItemSelected(item);
    }

    // Ads.
    com.google.android.gms.ads.InterstitialAd interstitialAd;
    private AdView adView;

}
