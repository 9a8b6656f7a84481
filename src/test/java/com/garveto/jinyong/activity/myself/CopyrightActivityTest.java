package com.garveto.jinyong.activity.myself;

import static org.junit.Assert.assertTrue;

import com.garveto.jinyong.AppHost;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CopyrightActivityTest {

    @Test
    public void showsTheServersTerms() {
        CopyrightActivity terms = Robolectric.buildActivity(CopyrightActivity.class).setup().get();
        List<String> expected = List.of("版权声明", "用户协议（示例）", "这是测试服务器提供的占位协议文本。", "金庸听书");
        // The value settle returns is ignored; the assertion below repeats the check so that a
        // failure prints every visible text.
        AppHost.settle(10000, () -> AppHost.texts(terms.getWindow().getDecorView()).containsAll(expected));
        assertTrue(AppHost.texts(terms.getWindow().getDecorView()).toString(),
                AppHost.texts(terms.getWindow().getDecorView()).containsAll(expected));
    }
}
