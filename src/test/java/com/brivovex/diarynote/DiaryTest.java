/*
 * Robolectric tests of diary entries as a user sees them. They cover the list's empty state and
 * order, adding with validation, mood and date, search, the detail screen's bookmark toggle and
 * delete, editing, the bookmark list, and keeping one user's entries from another. The helpers
 * press menu items and dialog buttons, then build the next screen from the intent the current one
 * fired, so each screen gets exactly the extras the app passed. Changes made on the add, update
 * and detail screens are checked by re-reading rows from the MainActivity that stayed open, so its
 * list must follow stored changes without a restart. Dates show as day-month-year without padding,
 * for example "5-3-2020".
 */
package com.brivovex.diarynote;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brivovex.diarynote.item.Diary;
import com.brivovex.diarynote.utils.UiUtils;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiaryTest {

    /** Opens the add screen from the shown list's add action. */
    private static AddActivity openAdd(MainActivity main) {
        // Clicking action_add_new only records an intent. The add screen is then built from that
        // intent, so it carries whatever extras the list set, such as the ticked bookmark box when
        // started from the bookmark list.
        shadowOf(main).clickMenuItem(R.id.action_add_new);
        return Ui.start(AddActivity.class, shadowOf(main).getNextStartedActivity());
    }

    /**
     * descId differs between screens: the add form's description field is et_desc and the update
     * form's is et_description. Saving is the action_done menu item.
     */
    private static void save(Activity form, int descId, String title, String desc) {
        View screen = form.getWindow().getDecorView();
        Ui.type(screen, R.id.et_title, title);
        Ui.type(screen, descId, desc);
        shadowOf(form).clickMenuItem(R.id.action_done);
        Ui.idle();
    }

    private static ListView list(MainActivity main) {
        // populateItems lays out the rows so getChildAt returns views. Each call redoes this, so
        // the rows reflect the adapter's current contents.
        ListView list = (ListView) main.findViewById(R.id.lv_diary);
        shadowOf(list).populateItems();
        return list;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int image(View root, int id) {
        // Returns the resource id the image's drawable was created from. This lets moods be
        // compared as drawable ids such as R.drawable.happy or R.drawable.sad.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void pickDate(Activity form, int year, int month, int day) {
        form.findViewById(R.id.iv_created_date).performClick();
        // Pending fragment transactions are run first, so a picker shown through a fragment
        // already exists when getLatestDialog reads it.
        form.getFragmentManager().executePendingTransactions();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based as in DatePicker. For example, (2020, 2, 5) is the fifth of
        // March and is shown as "5-3-2020".
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle();
    }

    /** Long-press on a row, Delete in its menu, then yes. */
    private static void longPressDelete(ListView list, int position) {
        list.getChildAt(position).performLongClick();
        Ui.idle();
        // The long-press menu is a framework AlertDialog, unlike the support dialog that confirm
        // casts to. Delete is its first item, index 0.
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Ui.idle();
        confirm();
    }

    private static DetailActivity openDetail(MainActivity main, int position) {
        // The row at position is clicked in a freshly populated list, and the detail screen is
        // built from the intent that click produced.
        shadowOf(list(main)).performItemClick(position);
        return Ui.start(DetailActivity.class, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theListShowsTheEmptyStateThenEntriesNewestFirstAndFollowsChanges() {
        MainActivity main = Ui.main("secret1");
        // With no entries, ll_no_diary shows and ll_has_diary is hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_no_diary).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_has_diary).getVisibility());

        save(openAdd(main), R.id.et_desc, "First", "one");
        AddActivity add = openAdd(main);
        ((CheckBox) add.findViewById(R.id.chk_bookmark)).setChecked(true);
        save(add, R.id.et_desc, "Second", "two");

        // Newest first means "Second", saved after "First", is row 0. It has today's date, the
        // default happy mood, and a bookmark icon that shows only on the entry saved with the box
        // ticked.
        assertEquals(View.GONE, main.findViewById(R.id.ll_no_diary).getVisibility());
        ListView list = list(main);
        assertEquals(2, list.getAdapter().getCount());
        View newest = list.getChildAt(0);
        assertEquals("Second", text(newest, R.id.txtTitle));
        assertEquals("two", text(newest, R.id.txtDesc));
        assertEquals(UiUtils.getCurrentDate(), text(newest, R.id.txtDate));
        assertEquals(R.drawable.happy, image(newest, R.id.imgFruit));
        assertEquals(View.VISIBLE, newest.findViewById(R.id.iv_is_bookmark).getVisibility());
        assertEquals("First", text(list.getChildAt(1), R.id.txtTitle));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.iv_is_bookmark).getVisibility());
    }

    @Test
    public void addShowsItsCoachChecksTheFieldsAndSavesTheChosenMoodAndDate() {
        MainActivity main = Ui.main("secret1");
        AddActivity add = openAdd(main);
        // The add screen's coach rl_c_add shows until tapped. The tap stores "true" under
        // ADD_DIARY.
        View coach = add.findViewById(R.id.rl_c_add);
        assertEquals(View.VISIBLE, coach.getVisibility());
        coach.performClick();
        assertEquals(View.GONE, coach.getVisibility());
        assertEquals("true", Ui.pref("ADD_DIARY"));

        // An empty title is flagged first and an empty description next. Failed saves keep the
        // screen open.
        save(add, R.id.et_desc, "", "");
        assertEquals(Ui.string(R.string.cannot_leave_empty), Ui.error(add.getWindow().getDecorView(), R.id.et_title));
        save(add, R.id.et_desc, "Title", "");
        assertEquals(Ui.string(R.string.cannot_leave_empty), Ui.error(add.getWindow().getDecorView(), R.id.et_desc));
        assertFalse(add.isFinishing());

        // The mood dialog opens with the happy radio checked by default. Picking sad and
        // confirming swaps the feeling image to the sad drawable.
        add.findViewById(R.id.imgFeeling).performClick();
        AlertDialog moods = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((RadioButton) moods.findViewById(R.id.rdHappy)).isChecked());
        moods.findViewById(R.id.rdSad).performClick();
        moods.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle();
        assertEquals(R.drawable.sad, image(add.getWindow().getDecorView(), R.id.imgFeeling));

        // (2020, 2, 5) with a zero-based month shows as "5-3-2020".
        pickDate(add, 2020, 2, 5);
        assertEquals("5-3-2020", text(add.getWindow().getDecorView(), R.id.tv_created_date));
        save(add, R.id.et_desc, "Title", "Text");
        // A valid save finishes the add screen. The new top row carries the picked date and mood.
        assertTrue(add.isFinishing());

        View row = list(main).getChildAt(0);
        assertEquals("5-3-2020", text(row, R.id.txtDate));
        assertEquals(R.drawable.sad, image(row, R.id.imgFruit));
        // is_bookmark is passed as the string "false", not a boolean, and the form ll_add still
        // shows.
        assertEquals(View.VISIBLE, Ui.start(AddActivity.class, new Intent().putExtra("is_bookmark", "false"))
                .findViewById(R.id.ll_add).getVisibility());
    }

    @Test
    public void searchFiltersByTitleDescriptionOrDateInAnyCase() {
        MainActivity main = Ui.main("secret1");
        save(openAdd(main), R.id.et_desc, "Beach day", "Sunny");
        AddActivity add = openAdd(main);
        // Only the second entry gets the 2020 date. The first keeps today's date.
        pickDate(add, 2020, 2, 5);
        save(add, R.id.et_desc, "Work", "Meeting");

        ListView list = list(main);
        EditText search = (EditText) main.findViewById(R.id.et_search);
        View notFound = main.findViewById(R.id.tv_search_not_found);
        // Each query must match exactly one row, whatever its case. "BEACH" matches a title,
        // "meet" a description and "2020" a date.
        String[][] cases = {{"BEACH", "Beach day"}, {"meet", "Work"}, {"2020", "Work"}};
        for (String[] c : cases) {
            search.setText(c[0]);
            assertEquals(c[0], 1, list.getAdapter().getCount());
            assertEquals(c[1], ((Diary) list.getAdapter().getItem(0)).getDiary_title());
            assertEquals(View.GONE, notFound.getVisibility());
        }
        // A query with no match empties the list and shows tv_search_not_found. Clearing the text
        // brings both rows back and hides the message.
        search.setText("nothing like it");
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, notFound.getVisibility());
        search.setText("");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.GONE, notFound.getVisibility());
    }

    @Test
    public void detailShowsTheEntryTogglesItsBookmarkAndDeletesIt() {
        MainActivity main = Ui.main("secret1");
        save(openAdd(main), R.id.et_desc, "Title", "Text");
        DetailActivity detail = openDetail(main, 0);
        View screen = detail.getWindow().getDecorView();
        assertEquals("Title", text(screen, R.id.tv_title));
        assertEquals("Text", text(screen, R.id.tv_description));
        assertEquals(UiUtils.getCurrentDate(), text(screen, R.id.tv_created_date));
        // An entry that was never edited hides the updated-date row.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_updated_date).getVisibility());
        // The detail coach rl_c_detail shows at first. Back hides it and stores "true" under
        // DETAIL without closing the screen.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_c_detail).getVisibility());
        detail.onBackPressed();
        assertEquals(View.GONE, detail.findViewById(R.id.rl_c_detail).getVisibility());
        assertEquals("true", Ui.pref("DETAIL"));
        assertFalse(detail.isFinishing());

        // Each tap on the bookmark box toggles the entry's flag and toasts added_to_bookmark or
        // removed_from_bookmark. The list row's icon follows the flag, which is checked by
        // repopulating the main list.
        Ui.tap(screen, R.id.chk_bookmark);
        assertEquals(Ui.string(R.string.added_to_bookmark), Ui.toast());
        assertEquals(View.VISIBLE, list(main).getChildAt(0).findViewById(R.id.iv_is_bookmark).getVisibility());
        assertEquals("Title", text(list(main).getChildAt(0), R.id.txtTitle));
        Ui.tap(screen, R.id.chk_bookmark);
        assertEquals(Ui.string(R.string.removed_from_bookmark), Ui.toast());
        assertEquals(View.GONE, list(main).getChildAt(0).findViewById(R.id.iv_is_bookmark).getVisibility());

        // Deleting from the detail menu needs confirmation. It then finishes the detail and leaves
        // the main list empty.
        shadowOf(detail).clickMenuItem(R.id.action_delete);
        confirm();
        assertTrue(detail.isFinishing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_no_diary).getVisibility());
    }

    @Test
    public void editFromDetailRewritesTheEntryAndTheDetailShowsIt() {
        MainActivity main = Ui.main("secret1");
        AddActivity add = openAdd(main);
        ((CheckBox) add.findViewById(R.id.chk_bookmark)).setChecked(true);
        pickDate(add, 2020, 2, 5);
        save(add, R.id.et_desc, "Title", "Text");
        DetailActivity detail = openDetail(main, 0);

        // The intent is kept so the update screen's result can later be delivered back to the
        // detail as the answer to it.
        shadowOf(detail).clickMenuItem(R.id.action_update);
        Intent edit = shadowOf(detail).getNextStartedActivity();
        UpdateActivity update = Ui.start(UpdateActivity.class, edit);
        View form = update.getWindow().getDecorView();
        // The edit form is prefilled with the title, the picked date and the ticked bookmark box.
        assertEquals("Title", ((EditText) form.findViewById(R.id.et_title)).getText().toString());
        assertEquals("5-3-2020", text(form, R.id.tv_created_date));
        assertTrue(((CheckBox) form.findViewById(R.id.chk_bookmark)).isChecked());
        // An empty title blocks the update as it does on the add form.
        save(update, R.id.et_description, "", "New text");
        assertEquals(Ui.string(R.string.cannot_leave_empty), Ui.error(form, R.id.et_title));
        save(update, R.id.et_description, "New title", "New text");
        assertTrue(update.isFinishing());

        // Captured now so it can be compared with the updated date that the detail will show.
        String today = UiUtils.getCurrentDate();
        View row = list(main).getChildAt(0);
        // The update rewrites the same entry rather than adding one. There is still one row, with
        // the new title, while the original date and bookmark are kept.
        assertEquals(1, list(main).getAdapter().getCount());
        assertEquals("New title", text(row, R.id.txtTitle));
        assertEquals("5-3-2020", text(row, R.id.txtDate));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_is_bookmark).getVisibility());

        // Handing the update screen's result intent to the detail as RESULT_OK refreshes it. The
        // detail then shows the new text, and the updated-date row appears with today's date.
        shadowOf(detail).receiveResult(edit, Activity.RESULT_OK, shadowOf(update).getResultIntent());
        View screen = detail.getWindow().getDecorView();
        assertEquals("New title", text(screen, R.id.tv_title));
        assertEquals("New text", text(screen, R.id.tv_description));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_updated_date).getVisibility());
        assertEquals(today, text(screen, R.id.tv_updated_date));
    }

    @Test
    public void bookmarksShowOnlyBookmarkedEntriesAndBothListsDeleteOnLongPress() {
        MainActivity main = Ui.main("secret1");
        save(openAdd(main), R.id.et_desc, "Plain", "one");
        // Opened from the bookmark screen, the add form starts with the bookmark box ticked, so
        // the new entry joins the bookmarks.
        Ui.drawer(main, R.id.nav_bookmark);
        AddActivity add = openAdd(main);
        assertTrue(((CheckBox) add.findViewById(R.id.chk_bookmark)).isChecked());
        save(add, R.id.et_desc, "Marked", "two");

        // The bookmark list holds only the ticked entry, even though two entries exist.
        ListView bookmarks = list(main);
        assertEquals(1, bookmarks.getAdapter().getCount());
        assertEquals("Marked", text(bookmarks.getChildAt(0), R.id.txtTitle));
        // Deleting it by long press empties the bookmark list. The plain entry stays in the diary
        // list, where the same long-press delete removes it.
        longPressDelete(bookmarks, 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_no_diary).getVisibility());

        Ui.drawer(main, R.id.nav_diary);
        ListView diaries = list(main);
        assertEquals(1, diaries.getAdapter().getCount());
        assertEquals("Plain", text(diaries.getChildAt(0), R.id.txtTitle));
        longPressDelete(diaries, 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_no_diary).getVisibility());
    }

    @Test
    public void oneUsersEntriesAreNotShownToAnother() {
        // An entry is saved on the first main screen and the user is then signed out.
        save(openAdd(Ui.main("secret1")), R.id.et_desc, "Mine", "one");
        FirebaseAuth.getInstance().signOut();
        // The main screen opened next shows the empty state rather than the earlier entry.
        MainActivity other = Ui.main("secret2");
        assertEquals(View.VISIBLE, other.findViewById(R.id.ll_no_diary).getVisibility());
    }
}
