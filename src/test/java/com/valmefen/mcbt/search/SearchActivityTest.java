/*
 * Tests the search screen's keyword entry, live suggestions, saved recent searches and the shop's
 * popular keywords. openSearch reaches the screen through the main toolbar and is public so other
 * test classes start from the same state; searchScreen builds it directly. submit types a keyword,
 * waits until the suggestion adapter replaces the list's adapter, then taps search. searched takes
 * the next started intent and returns its keyword, so each call consumes one started screen. saved
 * reads the keywords back through SearchKeywordDbHelper, and one ListView serves every tab, told
 * apart by adapter type or row text id.
 */
package com.valmefen.mcbt.search;

import static com.valmefen.mcbt.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valmefen.mcbt.AppTestSupport;
import com.valmefen.mcbt.MainActivity;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.main.model.SearchDataSet;
import com.valmefen.mcbt.productlist.SearchResultActivity;
import com.valmefen.mcbt.search.adapter.SearchKeywordAdapter;
import com.valmefen.mcbt.search.database.SearchKeywordDbHelper;
import com.valmefen.mcbt.search.model.SearchKeywordDataSet;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The search screen, opened from the main toolbar's search box: keywords, suggestions, recent and popular searches. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @ClassRule
    public static final ExternalResource SHOP_API = AppTestSupport.shopApi();

    @Rule
    public final ExternalResource settled = AppTestSupport.settled();

    /** The search screen as the main toolbar's search box opens it. */
    public static SearchActivity openSearch() {
        MainActivity main = AppTestSupport.launch();
        main.findViewById(R.id.toolbar_search_text_layout).performClick();
        // The captured intent is checked, then built into an activity, because Robolectric records
        // started screens without creating them.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SearchActivity.class, next).setup().get();
    }

    /** The search screen as the toolbars start it, without going through the main screen. */
    private static SearchActivity searchScreen() {
        return Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    /** The keyword of the result screen the search screen opened last, or null. */
    private static String searched(SearchActivity search) {
        // Each call removes the intent it reads from the shadow's queue, so two calls in a row
        // tell whether one or two screens were started.
        Intent next = shadowOf(search).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("keyword");
    }

    /** Types the keyword, lets its suggestions arrive as they do while one types, and taps search. */
    private static void submit(SearchActivity search, String keyword) throws Exception {
        ListView list = search.findViewById(R.id.search_recently_listview);
        ListAdapter before = list.getAdapter();
        ((EditText) search.findViewById(R.id.search_text)).setText(keyword);
        // An empty keyword brings no suggestions, so there is nothing to wait for and the wait is
        // skipped.
        if (!keyword.isEmpty()) {
            // The check compares with the adapter held before typing, so an earlier suggestion
            // adapter doesn't satisfy the wait.
            assertTrue(idleUntil(() -> list.getAdapter() != before && list.getAdapter() instanceof SearchKeywordAdapter));
        }
        search.findViewById(R.id.search_btn).performClick();
    }

    private static List<String> saved(SearchActivity search) {
        List<String> out = new ArrayList<>();
        // A fresh helper on the activity's context reads the same database the screen writes, and
        // it is closed after reading.
        SearchKeywordDbHelper db = new SearchKeywordDbHelper(search);
        for (SearchDataSet row : db.getKeywords()) {
            out.add(row.getKeyword());
        }
        db.close();
        return out;
    }

    /** The list's rows as laid out, each row's text view of the given id. */
    private static List<String> rows(ListView list, int id) throws Exception {
        // Rows are read from laid-out child views, so the code first waits until there is one
        // child per adapter item.
        idleUntil(() -> list.getChildCount() == list.getAdapter().getCount());
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    @Test
    public void aSubmittedKeywordOpensItsResultsAndIsSaved() throws Exception {
        SearchActivity search = openSearch();
        // The empty field is submitted without waiting for suggestions, and no screen is started.
        submit(search, "");
        assertNull("an empty query is refused", searched(search));

        submit(search, "口红");
        assertEquals("口红", searched(search));
        // A saved list holding only 口红 also shows that the empty query before it was not stored.
        assertEquals(List.of("口红"), saved(search));
    }

    @Test
    public void enterSearchesOnceAndAnEmptyFieldNotAtAll() {
        SearchActivity search = searchScreen();
        EditText text = search.findViewById(R.id.search_text);
        // Enter on an empty field starts nothing.
        text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertNull(searched(search));

        text.setText("面霜");
        // Both the press and the release of Enter are sent. Only one search may follow, which the
        // second searched call confirms by finding no further intent.
        text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("面霜", searched(search));
        assertNull("the key's release starts no second search", searched(search));
    }

    @Test
    public void typingShowsTheSuggestionsAndATapSearchesOne() throws Exception {
        SearchActivity search = openSearch();
        ((EditText) search.findViewById(R.id.search_text)).setText("面");
        ListView list = search.findViewById(R.id.search_recently_listview);
        // The wait is for an adapter whose first item is a suggestion data set, which tells
        // suggestions apart from the other rows the same list shows.
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
                && list.getAdapter().getItem(0) instanceof SearchKeywordDataSet));
        // keywords starting with the text by popularity, then product names holding it
        assertEquals(List.of("面霜", "面膜", "保湿面霜"), rows(list, R.id.search_keyword_row_text));
        // In 保湿面霜 the typed 面 sits at index 2, so the colour span marking it starts there.
        Spannable third = (Spannable) ((TextView) list.getChildAt(2).findViewById(R.id.search_keyword_row_text)).getText();
        ForegroundColorSpan typed = third.getSpans(0, third.length(), ForegroundColorSpan.class)[0];
        assertEquals(2, third.getSpanStart(typed));

        // Tapping the third row searches its full text, not what was typed.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals("保湿面霜", searched(search));

        // the typed text is coloured whatever its case
        ((EditText) search.findViewById(R.id.search_text)).setText("BB");
        // The suggestion list is still showing, so the wait is for its first row to read BB霜
        // rather than for a change of adapter.
        assertTrue(idleUntil(() -> list.getChildCount() > 0 && ((TextView) list.getChildAt(0).findViewById(R.id.search_keyword_row_text))
                .getText().toString().equals("BB霜")));
        Spannable first = (Spannable) ((TextView) list.getChildAt(0).findViewById(R.id.search_keyword_row_text)).getText();
        ForegroundColorSpan bb = first.getSpans(0, first.length(), ForegroundColorSpan.class)[0];
        // The span covers exactly the two typed letters, from index 0 up to the end index 2, which
        // is excluded.
        assertEquals(0, first.getSpanStart(bb));
        assertEquals(2, first.getSpanEnd(bb));
    }

    @Test
    public void recentSearchesAreListedNewestFirstAndDeleted() throws Exception {
        SearchActivity search = openSearch();
        // 口红 is submitted twice, yet the recent tab lists it once and on top: a repeat moves the
        // keyword to the front instead of adding a row.
        for (String keyword : new String[] {"口红", "面霜", "口红"}) {
            submit(search, keyword);
        }
        // The recent tab is opened here because submit leaves suggestions in the list.
        search.findViewById(R.id.search_tab_recently_layout).performClick();
        ListView list = search.findViewById(R.id.search_recently_listview);
        assertEquals(List.of("口红", "面霜"), rows(list, R.id.search_recently_row_text));

        // Deleting the top row removes it from the database as well as from the list.
        list.getChildAt(0).findViewById(R.id.search_recently_row_del).performClick();
        assertEquals(List.of("面霜"), rows(list, R.id.search_recently_row_text));
        assertEquals(List.of("面霜"), saved(search));

        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("面霜", searched(search));

        // Deleting everything empties the database and swaps the list for the no-text view.
        search.findViewById(R.id.search_autosave_delete).performClick();
        assertEquals(List.of(), saved(search));
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_recently_notext).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        // nor do they come back when the box is typed in and cleared
        EditText text = search.findViewById(R.id.search_text);
        text.setText("面");
        text.setText("");
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_recently_notext).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void clearingTheBoxBeforeItsSuggestionsArriveKeepsTheRecentSearches() throws Exception {
        SearchActivity search = openSearch();
        // One saved keyword gives the recent tab a row that late suggestions would replace.
        submit(search, "口红");
        search.findViewById(R.id.search_tab_recently_layout).performClick();
        ListView list = search.findViewById(R.id.search_recently_listview);
        EditText text = search.findViewById(R.id.search_text);
        // Typing and clearing with no idling in between means any suggestions for 面 can only
        // arrive after the box is empty. After settle, they must not have replaced the recent
        // searches.
        text.setText("面");
        text.setText("");
        AppTestSupport.settle();
        assertFalse(list.getAdapter() instanceof SearchKeywordAdapter);
        assertEquals(List.of("口红"), rows(list, R.id.search_recently_row_text));
    }

    @Test
    public void aSearchScreenBackInFrontAfterAnotherOneShowsItsOwnSuggestions() throws Exception {
        // The first screen is paused and stopped, a second one runs its whole life and is
        // destroyed, and then the first returns to the front. Anything the second screen set or
        // cleared is therefore in place when the first resumes.
        ActivityController<SearchActivity> first = Robolectric.buildActivity(SearchActivity.class).setup();
        first.pause().stop();
        Robolectric.buildActivity(SearchActivity.class).setup().pause().stop().destroy();
        first.restart().start().resume();

        SearchActivity search = first.get();
        ((EditText) search.findViewById(R.id.search_text)).setText("面");
        // Typing on the returned screen must hide the empty-history text and show the list at
        // once, before any suggestion arrives.
        assertEquals(View.GONE, search.findViewById(R.id.search_recently_notext).getVisibility());
        ListView list = search.findViewById(R.id.search_recently_listview);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertTrue(idleUntil(() -> list.getAdapter() instanceof SearchKeywordAdapter));
    }

    @Test
    public void theAutoSaveSwitchStopsAndResumesSaving() throws Exception {
        SearchActivity search = searchScreen();
        TextView autoSave = search.findViewById(R.id.search_autosave_switch);
        // The label reads search_auto_save_off while keywords are saved and search_auto_save_on
        // once saving stops, as the two submits below show.
        assertEquals(search.getString(R.string.search_auto_save_off), autoSave.getText().toString());

        autoSave.performClick();
        assertEquals(search.getString(R.string.search_auto_save_on), autoSave.getText().toString());
        // With saving stopped, the search still opens its results but nothing is written.
        submit(search, "口红");
        assertEquals("口红", searched(search));
        assertEquals(List.of(), saved(search));

        // Switching back makes the next keyword saved again, while 口红 stays unsaved.
        autoSave.performClick();
        submit(search, "面霜");
        assertEquals(List.of("面霜"), saved(search));
    }

    @Test
    public void thePopularTabListsTheShopsKeywordsAndATapSearchesOne() throws Exception {
        SearchActivity search = openSearch();
        search.findViewById(R.id.search_tab_popular_layout).performClick();
        ListView list = search.findViewById(R.id.search_recently_listview);
        // The popular tab fills the shared list from the shop API, so the test waits for a
        // non-empty adapter.
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        assertEquals(List.of("面霜", "口红", "精华", "零食", "专辑", "面膜", "BB霜"), rows(list, R.id.search_popular_row_text));

        // Tapping the second keyword starts a search for it.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("口红", searched(search));
    }
}
