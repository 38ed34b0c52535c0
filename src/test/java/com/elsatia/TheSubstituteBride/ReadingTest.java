/*
 * Drives the book flow under Robolectric by opening MainActivity, clicking a book row, then a
 * chapter row, and turning each recorded start request into a live activity. Chapter screens leave
 * novel_cache.txt in the app's files directory, and that file outlives single activities within a
 * test, so a later openBook sees what an earlier openChapter wrote.
 */
package com.elsatia.TheSubstituteBride;

import static com.elsatia.TheSubstituteBride.MainActivityTest.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Drives the app from MainActivity as a user does: taps rows, presses buttons, launches what starts. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

    /**
     * Takes the next start request made by from, checks that it targets type, and builds type from
     * that same intent, so the app's extras reach it. If nothing was started, the intent is null
     * and this throws.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Each call builds a new MainActivity, so only state outside activities, such as files,
     * carries over.
     */
    static BookActivity openBook(int row) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf((ListView) main.findViewById(R.id.lstMain)).performItemClick(row);
        return next(main, BookActivity.class);
    }

    /**
     * Indexes are 0-based, so openChapter(1, 2) opens the second book's third chapter.
     */
    static PostActivity openChapter(int bookRow, int chapterRow) {
        BookActivity book = openBook(bookRow);
        shadowOf((ListView) book.findViewById(R.id.lstChapter)).performItemClick(chapterRow);
        return next(book, PostActivity.class);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String file(Activity activity, String name) throws Exception {
        return new String(Files.readAllBytes(new File(activity.getFilesDir(), name).toPath()), StandardCharsets.UTF_8);
    }

    static void assertBookTwo(BookActivity book) {
        assertEquals("Salt and Ember", text(book, R.id.titleBook));
        assertEquals("Two cooks share one kitchen and one stove.", text(book, R.id.destBook).trim());
        ListView chapters = (ListView) book.findViewById(R.id.lstChapter);
        assertEquals(3, chapters.getAdapter().getCount());
        assertEquals("Chapter 1: Morning", rowText(chapters, 0));
        assertEquals("Chapter 3: Evening", rowText(chapters, 2));
    }

    @Test
    public void bookRowOpensTheBook() {
        BookActivity book = openBook(1);

        assertBookTwo(book);
        assertTrue(book.findViewById(R.id.adbannerView) instanceof AdView);
    }

    @Test
    public void chapterRowOpensTheChapter() {
        PostActivity post = openChapter(1, 1);

        assertTrue(text(post, R.id.chapterView).startsWith("Chapter 2: Noon"));
        assertTrue(text(post, R.id.chapterView).contains("By noon the soup had been salted twice."));
        assertTrue(post.findViewById(R.id.adbannerView) instanceof AdView);
    }

    @Test
    public void previousAndNextMoveByOrderWithinTheBook() {
        PostActivity post = openChapter(1, 1);

        // From Chapter 2, Next reaches 3 and stays there. Pre then reaches 1 and stays there, so
        // paging stops at both ends.
        post.findViewById(R.id.btnNext).performClick();
        assertTrue(text(post, R.id.chapterView).startsWith("Chapter 3: Evening"));
        post.findViewById(R.id.btnNext).performClick();
        assertTrue(text(post, R.id.chapterView).startsWith("Chapter 3: Evening"));

        post.findViewById(R.id.btnPre).performClick();
        post.findViewById(R.id.btnPre).performClick();
        assertTrue(text(post, R.id.chapterView).startsWith("Chapter 1: Morning"));
        post.findViewById(R.id.btnPre).performClick();
        assertTrue(text(post, R.id.chapterView).startsWith("Chapter 1: Morning"));
    }

    @Test
    public void eachChapterShownIsRememberedAndOfferedByTheBook() throws Exception {
        PostActivity post = openChapter(1, 2);
        // Row 2 is Chapter 3, and the cache is one line of three fields joined by @@@.
        assertEquals("c6@@@chapter-3-evening@@@3", file(post, "novel_cache.txt"));

        // A new book screen shows the cached middle field on btnReading.
        assertEquals("chapter-3-evening", text(openBook(1), R.id.btnReading).trim());
    }

    @Test
    public void withoutAValidCacheTheBookShowsUpdating() throws Exception {
        assertEquals("Updating", text(openBook(0), R.id.btnReading));

        BookActivity book = openBook(0);
        // A line with only two fields is not accepted, so the label stays Updating.
        Files.write(new File(book.getFilesDir(), "novel_cache.txt").toPath(), "c2@@@chapter-2-the-letter".getBytes());
        assertEquals("Updating", text(openBook(0), R.id.btnReading));
    }

    @Test
    public void continueReadingOpensTheRememberedChapterElseTheFirst() {
        BookActivity book = openBook(1);
        book.findViewById(R.id.buttonChapter).performClick();
        assertTrue(text(next(book, PostActivity.class), R.id.chapterView).startsWith("Chapter 1: Morning"));

        // Opening Chapter 3 writes the cache that btnReading on the next book screen follows.
        openChapter(1, 2);
        book = openBook(1);
        book.findViewById(R.id.btnReading).performClick();
        assertTrue(text(next(book, PostActivity.class), R.id.chapterView).startsWith("Chapter 3: Evening"));
    }

    @Test
    public void chapterListIsAsTallAsItsRowsAndDividers() {
        BookActivity book = openBook(1);
        ListView chapters = (ListView) book.findViewById(R.id.lstChapter);
        View row = chapters.getAdapter().getView(0, null, chapters);
        // Both specs of 0 are UNSPECIFIED, so the row reports its natural height.
        row.measure(0, 0);

        assertTrue(row.getMeasuredHeight() > 0);
        // Dividers sit only between rows, so with row height h and divider d, three chapters give
        // 3h + 2d.
        assertEquals(3 * row.getMeasuredHeight() + 2 * chapters.getDividerHeight(), chapters.getLayoutParams().height);

        ListView empty = new ListView(book);
        empty.setLayoutParams(new ViewGroup.LayoutParams(10, 42));
        // A list without an adapter keeps its given height of 42.
        BookActivity.setListViewHeightBasedOnChildren(empty);
        assertEquals(42, empty.getLayoutParams().height);
    }

    @Test
    public void getContentShowsTheGivenChapterAndWritesLsCache() throws Exception {
        PostActivity post = openChapter(1, 1);

        post.getContent("c9", "<b>Extra</b>", "<p>An extra page.</p>", "extra");

        assertTrue(text(post, R.id.chapterView).startsWith("Extra"));
        assertTrue(text(post, R.id.chapterView).contains("An extra page."));
        // The screen drops the title's tags, but ls_cache.txt keeps the raw title. The file ends
        // in 2, like the chapter opened at row 1, not a value from the call.
        assertEquals("c9@@@<b>Extra</b>@@@2", file(post, "ls_cache.txt"));
    }

    @Test
    public void upFromAChapterOpensItsBook() {
        PostActivity post = openChapter(1, 0);

        // clickMenuItem is true only if the Up item was handled, and the started screen must be
        // the chapter's own book.
        assertTrue(shadowOf(post).clickMenuItem(android.R.id.home));

        assertBookTwo(next(post, BookActivity.class));
    }

    @Test
    public void upFromABookGoesToTheBookList() {
        BookActivity book = openBook(1);

        assertTrue(shadowOf(book).clickMenuItem(android.R.id.home));
        // Up from a book is checked through its parent intent, which must name MainActivity.
        assertEquals(MainActivity.class.getName(), book.getSupportParentActivityIntent().getComponent().getClassName());
    }
}
