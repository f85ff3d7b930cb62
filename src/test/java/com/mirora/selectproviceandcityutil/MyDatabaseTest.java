package com.mirora.selectproviceandcityutil;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyDatabaseTest {

    @Test
    public void provincesComeFromTheShippedDatabaseStartingAtTheFirstRow() {
        MyDatabase db = new MyDatabase(RuntimeEnvironment.getApplication());
        Cursor c = db.getProvinces();
        assertEquals(34, c.getCount());
        assertEquals("1", c.getString(0));
        assertEquals("北京市", c.getString(1));
        c.moveToLast();
        assertEquals("澳门特别行政区", c.getString(1));
        c.close();
        db.close();
    }
}
