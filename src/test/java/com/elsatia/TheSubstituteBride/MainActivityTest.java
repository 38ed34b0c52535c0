/*
 * Starts MainActivity under Robolectric and expects its list to hold exactly two book titles in a
 * fixed order. rowText, which ReadingTest also uses, reads one row's text.
 */
package com.elsatia.TheSubstituteBride;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsEveryBookByNameWithHtmlStripped() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.lstMain);

        assertEquals(2, list.getAdapter().getCount());
        assertEquals("The Lantern Keeper", rowText(list, 0));
        assertEquals("Salt and Ember", rowText(list, 1));
    }

    static String rowText(ListView list, int position) {
        // A null recycled view makes the adapter build a new row, so the text is read without the
        // list laying out children.
        TextView row = (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.txtRow);
        return row.getText().toString();
    }
}
