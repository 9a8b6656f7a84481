/*
 * Checks that ProgramAdapter rebinds the nested section list of a reused row. program() builds a
 * ProgramsTo from JSON with one schedule, and the row for position 1 is made from the recycled row
 * of position 0.
 */
package com.garveto.jinyong.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.garveto.jinyong.R;
import com.garveto.jinyong.to.ProgramsTo;
import com.garveto.jinyong.to.SchedulesTo;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ProgramAdapterTest {

    /**
     * The start and end times are fixed; only the book title and the single section's title
     * change, with section number 1 each time.
     */
    private static ProgramsTo program(String book, String section) {
        return new Gson().fromJson("{\"book\":{\"title\":\"" + book + "\"},\"start\":\"2026-12-17 08:00:00\","
                + "\"end\":\"2026-12-17 09:00:00\",\"schedules\":[{\"section\":{\"number\":1,\"title\":\"" + section + "\"}}]}",
                ProgramsTo.class);
    }

    @Test
    public void aReusedRowListsItsOwnProgramsSections() {
        Application app = RuntimeEnvironment.getApplication();
        ProgramAdapter adapter = new ProgramAdapter(app);
        adapter.setPrograms(Arrays.asList(program("射雕英雄传", "风雪惊变"), program("天龙八部", "青衫磊落险峰行")));
        FrameLayout parent = new FrameLayout(app);

        // Position 0's row, showing 风雪惊变, is passed back as the convertView for position 1.
        View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
        ListView sections = row.findViewById(R.id.lv_sections);
        // The nested list's first item must be the second program's section; 风雪惊变 here would mean
        // the old inner list was kept.
        assertEquals("青衫磊落险峰行", ((SchedulesTo) sections.getAdapter().getItem(0)).getSection().getTitle());
    }
}
