package com.mirora.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mirora.R;
import com.mirora.bean.CreditsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyBaseAdapterTest {

    @Test
    public void rowsAreBoundFromTheListAndReusedViewsRebound() {
        Context context = RuntimeEnvironment.getApplication();
        CreditsBean bean = new Gson().fromJson("{\"status\":\"success\",\"data\":["
                + "{\"channel\":\"酒店消费\",\"creditin\":5,\"creditout\":0,\"type\":0,\"createTime\":\"2016-05-01\"},"
                + "{\"channel\":\"商铺支付\",\"creditin\":0,\"creditout\":2.5,\"type\":1,\"createTime\":\"2016-05-02\"}]}",
                CreditsBean.class);
        CreditsAdapter adapter = new CreditsAdapter(bean.getData(), context, R.layout.my_credits_item);
        LinearLayout parent = new LinearLayout(context);
        assertEquals(2, adapter.getCount());

        View row = adapter.getView(0, null, parent);
        assertEquals("酒店消费", text(row, R.id.xiaofeileixing));
        assertEquals("+5.0", text(row, R.id.jifenshu));
        assertEquals("消费获得", text(row, R.id.huodezhichu));

        View reused = adapter.getView(1, row, parent);
        assertSame(row, reused);
        assertEquals("-2.5", text(reused, R.id.jifenshu));
        assertEquals("消费抵用", text(reused, R.id.huodezhichu));
        assertEquals("2016-05-02", text(reused, R.id.shijian));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
