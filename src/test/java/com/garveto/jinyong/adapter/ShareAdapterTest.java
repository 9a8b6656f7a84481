/*
 * Checks that ShareAdapter fills rows from its own fixed list of share targets and reuses a
 * convertView it is handed. Position 2 must read QQ with an icon, and position 5 must read 短信.
 */
package com.garveto.jinyong.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;


import com.garveto.jinyong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareAdapterTest {

    @Test
    public void rowsInflateTheShareLayoutAndRecycleIt() {
        Application app = RuntimeEnvironment.getApplication();
        ShareAdapter adapter = new ShareAdapter(app);
        FrameLayout parent = new FrameLayout(app);

        View row = adapter.getView(2, null, parent);
        TextView name = row.findViewById(R.id.tv_share_name);
        // The name TextView is held on to so the second call can be checked against the same view
        // object.
        assertEquals("QQ", name.getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.iv_share_icon)).getDrawable());

        View again = adapter.getView(5, row, parent);
        // assertSame proves getView returned the given row rather than inflating a new one, and
        // the held TextView now shows position 5's name.
        assertSame(row, again);
        assertEquals("短信", name.getText().toString());
    }
}
