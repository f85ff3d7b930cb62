/*
 * Covers the list screens reached from the personal page, each fed by rows seeded into Store
 * tables for a newly logged-in user: coupons and coin history, favourite hotels, and contacts. A
 * screen opened for a result is checked through its shadow's result code and intent. An editor is
 * built from the captured intent, and its result is passed back with receiveResult so the picker
 * updates. Most tests end by logging in a user with no rows to check the empty-list text.
 */
package com.mirora.activity;

import static com.mirora.TestApp.add;
import static com.mirora.TestApp.answer;
import static com.mirora.TestApp.login;
import static com.mirora.TestApp.tap;
import static com.mirora.TestApp.tapItem;
import static com.mirora.TestApp.texts;
import static com.mirora.TestApp.type;
import static com.mirora.TestApp.waitFor;
import static com.mirora.TestApp.waitForText;
import static com.mirora.TestApp.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mirora.R;
import com.mirora.bean.CouponBean;
import com.mirora.bean.LinkPeopleBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import mhomeapp.Store;

// 我的页下的列表：资产（三种券，金币余额和明细，下单时选券），收藏的酒店，常用联系人（下单时选、改、删）
@RunWith(RobolectricTestRunner.class)
public class MyListsTest {

    @Test
    public void couponsOfEachKindThenTheCoinsAndTheirHistory() {
        JsonObject u = login("13900075001");
        int id = u.get("userId").getAsInt();
        // The user's credit is 20, matching the CREDITS extra, so the coin page reads 20 points
        // worth 20 coins.
        u.addProperty("credit", 20.0);
        // Discount 999 is shown as 全额抵扣 (full deduction), a coupon with a shop shows its shop
        // name, and the used coupon (last argument 1) must not be listed.
        coupon(7501, id, 1, "999", "免房券", 0, "", 0);
        coupon(7502, id, 2, "10", "通用买单券", 0, "", 0);
        coupon(7503, id, 2, "5", "茶餐厅券", 2001, "粤香茶餐厅", 0);
        coupon(7504, id, 1, "50", "已用的券", 0, "", 1);
        // Two bills, +30 on 03-02 and -10 on 03-05; the later one has to be listed first.
        add("creditBills", "id", 7505, "userId", id, "channel", "酒店订单", "creditin", 30.0, "creditout", 0.0, "type", 0, "createTime", "2024-03-02 12:00:00");
        add("creditBills", "id", 7506, "userId", id, "channel", "商铺买单", "creditin", 0.0, "creditout", 10.0, "type", 1, "createTime", "2024-03-05 18:00:00");

        MyPropertyActivity a = Robolectric.buildActivity(MyPropertyActivity.class, new Intent().putExtra("CREDITS", 20.0)).setup().get();
        waitForText(a, "粤香茶餐厅");
        String screen = texts(a);
        assertTrue(screen, screen.contains("全额抵扣") && screen.contains("通用买单券") && screen.contains("有效期：2024-01-01至2099-12-31") && !screen.contains("已用的券"));
        tap(a.findViewById(R.id.credits));
        waitForText(a, "您共有20会员积分,价值20金币");
        waitForText(a, "+30.0");
        screen = texts(a);
        // "20.0\n" is the balance on a line of its own, and the index check proves -10.0 comes
        // before +30.0, newest first.
        assertTrue(screen, screen.contains("20.0\n") && screen.indexOf("-10.0") < screen.indexOf("+30.0"));

        login("13900075002");
        // A user with no coupons gets the empty-coupon text.
        waitForText(Robolectric.buildActivity(MyPropertyActivity.class).setup().get(), "您暂时没有优惠劵了！");
        // With the stored token replaced by "stale", the next page opens a custom dialog, and
        // choosing its negative button must finish that page.
        a.getSharedPreferences("GETTOKEN", 0).edit().putString("token", "stale").commit();
        MyPropertyActivity b = Robolectric.buildActivity(MyPropertyActivity.class).setup().get();
        answer(R.id.custom_dialog_negative);
        assertTrue(b.isFinishing());
    }

    @Test
    public void pickingACouponHandsItsIdAndDiscountBack() {
        // This screen takes its coupons from the intent as a parsed CouponBean, not from the
        // Store.
        CouponBean bean = new Gson().fromJson("{\"data\":[{\"id\":7511,\"name\":\"免房券\",\"discount\":\"999\",\"coupontype\":1,"
                + "\"createTime\":\"2024-01-01 00:00:00\",\"endTime\":\"2099-12-31 23:59:59\"}]}", CouponBean.class);
        CouponUserActivity a = Robolectric.buildActivity(CouponUserActivity.class, new Intent().putExtra("COUPONBEAN", bean)).setup().get();
        tapItem(a.findViewById(R.id.coupon_list_gridview), 0);
        // Picking a coupon sets result code 102 and returns the id and discount as strings, "7511"
        // and "999".
        assertEquals(102, shadowOf(a).getResultCode());
        assertEquals("7511", shadowOf(a).getResultIntent().getStringExtra("ID"));
        assertEquals("999", shadowOf(a).getResultIntent().getStringExtra("DISCOUNT"));
    }

    /**
     * Seeds one coupon row valid from 2024-01-01 to 2099-12-31, which the screen prints as
     * 有效期：2024-01-01至2099-12-31; used 1 keeps it off the list.
     */
    private static void coupon(int id, int userId, int type, String discount, String name, int shopId, String shopName, int used) {
        add("userCoupons", "id", id, "userId", userId, "couponType", type, "name", name, "discount", discount, "shopId", shopId, "shopName", shopName,
                "description", name, "createTime", "2024-01-01 00:00:00", "endTime", "2099-12-31 23:59:59", "used", used);
    }

    @Test
    public void favouritesByProvinceOpenTheHotel() {
        JsonObject u = login("13900077001");
        // A favourite holds only a storeId; the screen groups the hotels into one section per
        // province.
        add("favorites", "userId", u.get("userId").getAsInt(), "storeId", "1004");
        add("favorites", "userId", u.get("userId").getAsInt(), "storeId", "1001");
        MyFavoriteActivity a = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
        ViewGroup sections = a.findViewById(R.id.my_collection_linear);
        // Two favourites in two provinces give two sections; the regex then requires 北京市 before
        // 广东省, with the 广州天河 hotel right under 广东省.
        waitFor(() -> sections.getChildCount() == 2);
        assertTrue(texts(a), texts(a).matches("(?s).*北京市.*广东省\nM家酒店（广州天河店）.*"));
        // Section 1 is 广东省, whose first item is hotel 1001; tapping it opens the hotel detail with
        // storeId 1001, maxDay "20", rating 4.6 and today's date as dtB.
        tapItem(sections.getChildAt(1).findViewById(R.id.myfavorite_gv), 0);
        Intent hotel = shadowOf(a).getNextStartedActivity();
        assertEquals(JiuDianDetailActivity.class.getName(), hotel.getComponent().getClassName());
        assertEquals("1001", hotel.getStringExtra("storeId"));
        assertEquals("20", hotel.getStringExtra("maxDay"));
        assertEquals(4.6, hotel.getDoubleExtra("pf", 0), 0);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), hotel.getStringExtra("dtB"));

        login("13900077002");
        waitForText(Robolectric.buildActivity(MyFavoriteActivity.class).setup().get(), "您还没有收藏！");
    }

    @Test
    public void pickEditAndDeleteContacts() {
        JsonObject u = login("13900078001");
        int id = u.get("userId").getAsInt();
        add("contacts", "id", 7801, "userId", id, "name", "张一", "phone", "13900078101");
        add("contacts", "id", 7802, "userId", id, "name", "张二", "phone", "13900078102");
        add("contacts", "id", 7803, "userId", id, "name", "张三", "phone", "13900078103");
        // 订单里两间房填了同一位张二
        ArrayList<LinkPeopleBean> linkList = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            LinkPeopleBean b = new LinkPeopleBean();
            b.setLinkName("张二");
            b.setLinkPhoneNum("13900078102");
            linkList.add(b);
        }
        SelectIntoPeopleActivity a = Robolectric.buildActivity(SelectIntoPeopleActivity.class,
                new Intent().putExtra("linkList", linkList).putExtra("position", "1")).setup().get();
        ListView list = a.findViewById(R.id.selectintopeople_linkPeopleList);
        waitFor(() -> list.getAdapter() != null);
        // Three contacts minus 张二 leave 张一 and 张三.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("张一", name(list, 0));
        assertEquals("张三", name(list, 1));

        // Finishing with nothing selected only toasts.
        tap(a.findViewById(R.id.selectintopeople_finish));
        waitForToast("请选择联系人");
        // row builds a new view every call, yet the finish below returns 张一, so the selection
        // outlives the view.
        tap(row(list, 0).findViewById(R.id.select_image));
        tap(a.findViewById(R.id.selectintopeople_finish));
        // Result code 22002 carries the chosen contact as linkPeopleBeans next to the echoed
        // position.
        assertEquals(22002, shadowOf(a).getResultCode());
        assertEquals("1", shadowOf(a).getResultIntent().getStringExtra("position"));
        assertEquals("13900078101", ((LinkPeopleBean) shadowOf(a).getResultIntent().getSerializableExtra("linkPeopleBeans")).getLinkPhoneNum());

        // 改张一
        tap(row(list, 0).findViewById(R.id.link_editImg));
        // The editor was started for a result; the test builds it from that captured intent.
        ShadowActivity.IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
        EditLinkPeopleActivity e = Robolectric.buildActivity(EditLinkPeopleActivity.class, edit.intent).setup().get();
        // An empty name is refused with 请输入姓名.
        type(e, R.id.name_edit, "");
        tap(e.findViewById(R.id.edit_save));
        waitForToast("请输入姓名");
        type(e, R.id.name_edit, "张一一");
        // A seven-digit number is refused as malformed; the eleven-digit one below is saved to the
        // Store.
        type(e, R.id.phone_edit, "1390007");
        tap(e.findViewById(R.id.edit_save));
        waitForToast("您输入的手机号不规范，请重新输入！");
        type(e, R.id.phone_edit, "13900078111");
        tap(e.findViewById(R.id.edit_save));
        waitForToast("修改成功");
        assertEquals("张一一", Store.find("contacts", "id", 7801).get("name").getAsString());
        // Passing the editor's result back to the picker makes row 0 show the new name 张一一.
        shadowOf(a).receiveResult(edit.intent, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        assertEquals("张一一", name(list, 0));

        // 删张三
        tap(row(list, 1).findViewById(R.id.link_editImg));
        edit = shadowOf(a).getNextStartedActivityForResult();
        EditLinkPeopleActivity d = Robolectric.buildActivity(EditLinkPeopleActivity.class, edit.intent).setup().get();
        tap(d.findViewById(R.id.del_edit));
        waitForToast("删除成功");
        assertNull(Store.find("contacts", "id", 7803));
        shadowOf(a).receiveResult(edit.intent, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        // Only 张一一 is left.
        assertEquals(1, list.getAdapter().getCount());

        login("13900078002");
        SelectIntoPeopleActivity none = Robolectric.buildActivity(SelectIntoPeopleActivity.class,
                new Intent().putExtra("linkList", new ArrayList<LinkPeopleBean>())).setup().get();
        waitForText(none, "暂时没有常用联系人！");
        // With no contacts the finish button is hidden.
        assertEquals(View.GONE, none.findViewById(R.id.selectintopeople_finish).getVisibility());
    }

    /**
     * Builds the row at position without a recycled view, so each call gives a new View bound from
     * the adapter's current state.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Reads the contact name from a newly built row.
     */
    private static String name(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.link_name)).getText().toString();
    }
}
