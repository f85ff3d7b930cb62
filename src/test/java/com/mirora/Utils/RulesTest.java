/*
 * Exercises helpers with fixed inputs: nights between dates, phone, landline and email patterns,
 * parsing of a payment result string, and formatting and clearing of a temp directory's size. No
 * Android runtime is used, so the class runs without the Robolectric runner.
 */
package com.mirora.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mirora.alipay.PayResult;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** The plain rules that orders, forms, payment and the cache screen rest on. */
public class RulesTest {

    @Test
    public void nightsBetweenTwoDates() {
        assertEquals(1, (int) GetDayUtils.GetDay("2016-05-01", "2016-05-02"));
        // 2016 has a February 29, so February 28 to March 1 counts 2 nights; the next check
        // crosses a year end.
        assertEquals(2, (int) GetDayUtils.GetDay("2016-02-28", "2016-03-01")); // leap year
        assertEquals(3, (int) GetDayUtils.GetDay("2016-12-30", "2017-01-02"));
        assertEquals(0, (int) GetDayUtils.GetDay("2016-05-01", "2016-05-01"));
        // An empty start date gives 0 rather than an error.
        assertEquals(0, (int) GetDayUtils.GetDay("", "2016-05-01"));
    }

    @Test
    public void mobileLandlineAndEmailPatterns() {
        assertTrue(CheckInfoUtil.isPhone("13812345678"));
        assertTrue(CheckInfoUtil.isPhone("17712345678"));
        // Rejected here: a number starting 12, one with only 10 digits, and a landline with its
        // area code.
        assertFalse(CheckInfoUtil.isPhone("12812345678"));
        assertFalse(CheckInfoUtil.isPhone("1381234567"));
        assertFalse(CheckInfoUtil.isPhone("0571-88886666"));

        assertTrue(CheckInfoUtil.isTel("0571-88886666"));
        assertTrue(CheckInfoUtil.isTel("01088886666"));
        assertFalse(CheckInfoUtil.isTel("88886666"));
        assertFalse(CheckInfoUtil.isTel("13812345678"));
        // The literal text "null" is refused, as are 8 digits with no area code and a mobile
        // number.
        assertFalse(CheckInfoUtil.isTel("null"));

        assertTrue(CheckInfoUtil.isEmail("li.ming@mirora.com"));
        assertFalse(CheckInfoUtil.isEmail("li.ming@mirora"));
        assertFalse(CheckInfoUtil.isEmail("li ming@mirora.com"));
    }

    @Test
    public void payResultSplitsStatusAndResult() {
        // Each field sits in braces; status and result are the text inside their own brace pair.
        PayResult ok = new PayResult("resultStatus={9000};memo={};result={partner=\"2088\"&success=\"true\"}");
        assertEquals("9000", ok.getResultStatus());
        assertEquals("partner=\"2088\"&success=\"true\"", ok.getResult());

        PayResult cancelled = new PayResult("resultStatus={6001};memo={用户取消};result={}");
        assertEquals("6001", cancelled.getResultStatus());
        // An empty result={} gives an empty string, not null.
        assertEquals("", cancelled.getResult());

        // Only the outer brace pair of result is removed, so a JSON body keeps its own braces.
        PayResult json = new PayResult("resultStatus={9000};memo={};result={{\"code\":\"10000\"}}");
        assertEquals("{\"code\":\"10000\"}", json.getResult());
    }

    @Test
    public void cacheSizeAsTextAndClearing() throws Exception {
        File dir = Files.createTempDirectory("cache").toFile();
        assertEquals("0.0Byte", DataCleanManager.getCacheSize(dir));
        write(new File(dir, "a"), 1536);
        // 1536 / 1024 = 1.5, printed with two decimals as 1.50KB.
        assertEquals("1.50KB", DataCleanManager.getCacheSize(dir));
        write(new File(dir, "b"), 3 * 1024 * 1024);
        // Sizes add over the directory's files: 3 * 1024 * 1024 + 1536 = 3,147,264 bytes, about
        // 3.0015 MB, shown as 3.00MB.
        assertEquals("3.00MB", DataCleanManager.getCacheSize(dir));
        // The files go but the directory stays, so it can be measured again before the test
        // removes it.
        DataCleanManager.deleteFilesByDirectory(dir);
        assertEquals("0.0Byte", DataCleanManager.getCacheSize(dir));
        dir.delete();
    }

    /**
     * Writes size zero bytes, so only the file length matters to the size checks.
     */
    private static void write(File file, int size) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
    }
}
