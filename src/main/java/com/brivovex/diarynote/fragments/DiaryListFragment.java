/*
 * Lists the signed-in user's diary entries from Firebase Realtime Database under "diarys"/<uid>,
 * with search, delete by long press, and screens to view or add entries. onCreateView resolves the
 * current user, builds the views and calls loadDiaries, which attaches one lasting
 * ValueEventListener that rebuilds the shared diaries list and refills the adapter on every
 * change. onDestroyView detaches that same listener. Typed search text goes to adapter.filter, and
 * a not-found label follows the adapter's visible list. A banner ad and an interstitial ad are
 * also requested.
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DiaryListFragment extends Fragment {

    private FirebaseAuth auth;
    private FirebaseUser user;
    private DatabaseReference databaseRef;
    private String userId;
    private ListView diaryList;
    private List<Diary> diaries;
    private DiaryAdapter adapter;
    private EditText searchInput;
    private LinearLayout hasDiaryLayout;
    private LinearLayout noDiaryLayout;
    private AdView adView;
    /**
     * Kept so onDestroyView can remove exactly the listener that loadDiaries attached.
     */
    private ValueEventListener diaryListener;

    InterstitialAd interstitialAd;

    private void showLoading(){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressHelper.showProgress(getActivity());
            }
        });
    }

    /**
     * addValueEventListener fires once with the current data and again after every change below
     * the user's node, including deletions made by deleteDiary. Each callback therefore rebuilds
     * the whole list.
     */
    private void loadDiaries() {
        try{
            showLoading();
            diaryListener = databaseRef.child("diarys").child(userId).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(final DataSnapshot dataSnapshot) {
                    // Cleared first so that repeated callbacks do not append duplicates of entries
                    // already listed.
                    diaries.clear();
                    for(DataSnapshot ds: dataSnapshot.getChildren()){
                        Diary diary = ds.getValue(Diary.class);
                        diaries.add(diary);
                    }
                    // newest entries first
                    Collections.reverse(diaries);
                    // Children arrive in database order and the reversal flips them, so A, B, C is
                    // shown as C, B, A. When nothing is left, only the layouts swap and the
                    // adapter keeps its previous rows, hidden with hasDiaryLayout.
                    if(diaries.size() > 0){
                        hasDiaryLayout.setVisibility(View.VISIBLE);
                        noDiaryLayout.setVisibility(View.GONE);
                        adapter.clearDiaries();
                        adapter.addDiaries(diaries);
                        adapter.notifyDataSetChanged();
                    }else{
                        noDiaryLayout.setVisibility(View.VISIBLE);
                        hasDiaryLayout.setVisibility(View.GONE);
                    }

                    // Runs after every snapshot; the first one closes the dialog opened by
                    // showLoading.
                    ProgressHelper.dismissProgress();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    ProgressHelper.dismissProgress();
                    Toast.makeText(getActivity(), databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Removes only the entry's node. The listener from loadDiaries then sees the change and
     * refreshes the list, so no local removal is needed.
     */
    private void deleteDiary(String diaryId){
        try {
            databaseRef.child("diarys").child(userId).child(diaryId).removeValue();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_diary, container, false);
        UiUtils.setupHideKeyboard(getActivity(), v.findViewById(R.id.fl_main));
        auth = FirebaseAuth.getInstance();
        user = auth.getCurrentUser();
        databaseRef = FirebaseDatabase.getInstance().getReference();
        // Requires a signed-in user; if getCurrentUser() returns null, this line throws.
        userId = user.getUid();
        hasDiaryLayout = (LinearLayout) v.findViewById(R.id.ll_has_diary);
        noDiaryLayout = (LinearLayout) v.findViewById(R.id.ll_no_diary);
        searchInput = (EditText) v.findViewById(R.id.et_search);
        diaryList = (ListView) v.findViewById(R.id.lv_diary);
        // The list must exist before loadDiaries, because the listener writes into it. The adapter
        // is built on the same list just after; Firebase delivers snapshots later on the main
        // thread, so it is in place by the first callback.
        diaries = new ArrayList<>();
        loadDiaries();
        adapter = new DiaryAdapter(getActivity(), diaries);
        diaryList.setAdapter(adapter);
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_list_footer));

        adView = (AdView) v.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        interstitialAd.loadAd(adRequest);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Lowercased here; the matching itself happens in DiaryAdapter.filter, and the
                // not-found label depends on what that leaves visible.
                String text = searchInput.getText().toString().toLowerCase();
                adapter.filter(text);

                if(adapter.getVisibleDiaries().size() == 0){
                    v.findViewById(R.id.tv_search_not_found).setVisibility(View.VISIBLE);
                }else{
                    v.findViewById(R.id.tv_search_not_found).setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        diaryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Copies each field of the tapped entry into intent extras for DetailActivity.
                Diary diary = diaries.get(position);
                Intent intent = new Intent(getActivity(), DetailActivity.class);
                intent.putExtra("DIARY_ID", diary.getDiary_id());
                intent.putExtra("DIARY_TITLE", diary.getDiary_title());
                intent.putExtra("DIARY_DESC", diary.getDiary_desc());
                intent.putExtra("CREATE_DATE", diary.getCreate_date());
                intent.putExtra("UPDATED_DATE", diary.getUpdated_date());
                intent.putExtra("DIARY_MOOD", diary.getDiary_mood());
                intent.putExtra("IS_BOOKMARK", diary.getIs_bookmark());
                startActivity(intent);
            }
        });

        v.findViewById(R.id.tv_add_new_diary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddActivity.class);
                // Add screens are opened with is_bookmark set to the string "false"; the same
                // extra is set from the options menu below.
                intent.putExtra("is_bookmark", "false");
                startActivity(intent);
            }
        });
        // Lets a long press on a row call onCreateContextMenu and then onContextItemSelected.
        registerForContextMenu(diaryList);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching here stops snapshots from updating views that no longer exist after the view
        // is destroyed.
        databaseRef.child("diarys").child(userId).removeEventListener(diaryListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call, onCreateOptionsMenu is never invoked for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.diary_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_add_new:
                Intent intent = new Intent(getActivity(), AddActivity.class);
                intent.putExtra("is_bookmark", "false");
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Item ids 1 and 2 are the ones given to menu.add in onCreateContextMenu. info.position is
        // the long-pressed row.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        final Diary diary = diaries.get(info.position);
        switch (item.getItemId()) {
            case 1:
                new AlertDialog.Builder(getActivity())
                        .setTitle(diary.getDiary_title())
                        .setMessage(getActivity().getResources().getString(R.string.delete_msg))
                        .setIcon(R.drawable.diary_logo)
                        .setPositiveButton(getActivity().getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The entry is deleted only when the positive button is pressed;
                                // cancel just closes the dialog.
                                deleteDiary(diary.getDiary_id());
                            }})
                        .setNegativeButton(getActivity().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }}).show();
                return true;

            case 2:
                // The cancel item only consumes the event; closing the menu is all it needs.
                return true;

            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Items are added only for the diary list, the one view registered for a context menu.
        if (v.getId() == R.id.lv_diary) {
            menu.setHeaderIcon(R.drawable.diary_logo);
            menu.add(0, 1, 0, getActivity().getResources().getString(R.string.delete));
            menu.add(0, 2, 0, getActivity().getResources().getString(R.string.cancel));
        }
    }
}
