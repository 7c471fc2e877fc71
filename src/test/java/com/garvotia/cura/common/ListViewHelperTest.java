package com.garvotia.cura.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ListViewHelperTest {

    @Test
    public void listHeightIsTheSumOfItsRowsAndDividers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10));
        list.setDividerHeight(2);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                Arrays.asList("Bed 1", "Bed 2", "Bed 3")) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = new TextView(parent.getContext());
                row.setText(getItem(position));
                row.setHeight(40);
                return row;
            }
        });

        assertTrue(ListViewHelper.setListViewHeightBasedOnItems(list));
        assertEquals(3 * 40 + 2 * 2, list.getLayoutParams().height);
    }

    @Test
    public void aListWithoutAdapterIsLeftAlone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(ListViewHelper.setListViewHeightBasedOnItems(new ListView(activity)));
        assertFalse(ListViewHelper.setListViewHeightBasedOnItems(null));
    }
}
