/*
 * Covers the address jobs against the server. It works the address list through row(), which
 * offsets into a RecyclerView that has header and footer items around the address rows, and it
 * reads each row's default icon by its source resource. Addresses are added or read directly
 * through server(...) to set up a case, and each test then compares the shown rows with the
 * server's list. The area pickers, the add and edit forms, and the order page's address choice are
 * all driven through their views, with started-for-result intents fed back by hand.
 */
package com.renvolio.vt.youlucky.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renvolio.vt.youlucky.AppTest;
import com.renvolio.vt.youlucky.MyApp;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.activity.AddAddressActivity;
import com.renvolio.vt.youlucky.activity.ChooseCityActivity;
import com.renvolio.vt.youlucky.activity.ChooseDistrictActivity;
import com.renvolio.vt.youlucky.activity.ChooseProvinceActivity;
import com.renvolio.vt.youlucky.activity.EditAddressActivity;
import com.renvolio.vt.youlucky.activity.MainActivity;
import com.renvolio.vt.youlucky.activity.MakeOrderBuyImmediatelyActivity;
import com.renvolio.vt.youlucky.activity.ManageAddressActivity;
import com.renvolio.vt.youlucky.bean.AddressInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The address jobs: the list (default first, set default, delete), adding one through the area
 * pickers, editing one, and choosing one for an order.
 */
public class AddressTest extends AppTest {

    /** Row i's view with the given id (0: the row itself), once the list shows at least i + 1 rows. */
    private static View row(Activity a, int i, int id) throws Exception {
        // The adapter holds two items before the address rows and one after them. For i = 0 the
        // wait needs at least 4 items and a bound holder at position 2. The last list test ends
        // with 4 items for a single address. The province, city and district pickers are read
        // through the same helper, so they share this offset.
        RecyclerView list = a.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > i + 3
                && list.findViewHolderForAdapterPosition(i + 2) != null);
        View row = list.findViewHolderForAdapterPosition(i + 2).itemView;
        return id == 0 ? row : row.findViewById(id);
    }

    /**
     * Reads the text of a view inside row i, after row() has waited for that row to exist.
     */
    private static String text(Activity a, int i, int id) throws Exception {
        return ((TextView) row(a, i, id)).getText().toString();
    }

    private static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    /**
     * The toast is read right after the click with no waiting, so each of these refusals comes
     * from the form's own checks before any server call.
     */
    private static void saveRefused(Activity a, String toast) {
        a.findViewById(R.id.btnSave).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * getCreatedFromResId gives the resource id the row's drawable was loaded from, so it can be
     * compared with R.mipmap ids.
     */
    private static int shownIcon(Activity a, int i) throws Exception {
        return shadowOf(((ImageView) row(a, i, R.id.imgDefault)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The index follows the server's own order; the tests below show that it puts the default
     * address first.
     */
    private static JsonObject address(int i) throws Exception {
        return server("/shop/address/opt/addrselectlist").getAsJsonArray().get(i).getAsJsonObject();
    }

    /**
     * Always adds a non-default address for the logged-in user with a fixed phone, street and zip.
     * Only the name and the area ids vary.
     */
    private static void addByServer(String name, String province, String city, String district) throws Exception {
        server("/shop/address/opt/save", "name", name, "tel", "13900139000", "address", "1号", "zip", "200000",
                "provinceId", province, "cityId", city, "districtId", district, "isdefault", "n");
    }

    /**
     * In this app's delete dialog, BUTTON_NEUTRAL is the confirming button.
     */
    private static void confirmDelete() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
    }

    @Test
    public void theMyTabListsAddressesDefaultFirstSetsTheDefaultAndDeletes() throws Exception {
        logIn();
        addByServer("李四", "310000", "310100", "310101");
        addByServer("王五", "440000", "440300", "440305");
        // Makes the server's third address the default. The assertions below show that this is 王五
        // and that it is then shown first.
        server("/shop/address/opt/save", "keyId", address(2).get("keyId").getAsString(), "isdefault", "y");
        MainActivity main = start(MainActivity.class, null);
        // Waits until the manage-address entry is in the main screen's views before switching to
        // the My tab and tapping it.
        waitUntil(() -> main.findViewById(R.id.rltManageAddress) != null);
        main.checkMy();
        main.findViewById(R.id.rltManageAddress).performClick();
        ManageAddressActivity list = next(main, ManageAddressActivity.class);

        assertEquals("王五", text(list, 0, R.id.txtName));
        assertEquals("广东省深圳市南山区1号", text(list, 0, R.id.txtAddress));
        assertEquals("张三", text(list, 1, R.id.txtName));
        assertEquals(R.mipmap.ic_checked_red, shownIcon(list, 0));
        row(list, 1, R.id.content).performClick();
        // When the list is opened from the My tab, tapping an address leaves it open. In the order
        // test, where the list is started for a result, the same tap closes it.
        assertFalse(list.isFinishing());

        row(list, 1, R.id.lltSetDefault).performClick();
        // The shown rows keep their order after this change. Row 1, 张三, takes the checked icon and
        // row 0 loses it, while the server's list now puts 张三 first.
        waitUntil(() -> shownIcon(list, 0) == R.mipmap.ic_uncheck);
        assertEquals(R.mipmap.ic_checked_red, shownIcon(list, 1));
        JsonObject zhang = address(0);
        assertEquals("张三", zhang.get("name").getAsString());
        assertEquals("建国路1号", zhang.get("address").getAsString());
        assertEquals("y", zhang.get("isdefault").getAsString());
        assertEquals("n", address(1).get("isdefault").getAsString());

        // Deletes row 0, still 王五. Row 0 then becomes 张三, and the following delete at row 1
        // removes 李四.
        row(list, 0, R.id.txtDel).performClick();
        confirmDelete();
        waitUntil(() -> "张三".equals(text(list, 0, R.id.txtName)));
        row(list, 1, R.id.txtDel).performClick();
        confirmDelete();
        // The delete reaches the server asynchronously, so the test polls the server's list until
        // it has one address left.
        waitUntil(() -> server("/shop/address/opt/addrselectlist").getAsJsonArray().size() == 1);
        assertEquals("张三", address(0).get("name").getAsString());
        // Four items means the one remaining address plus the three non-address items.
        waitUntil(() -> list.<RecyclerView>findViewById(R.id.recyclerView).getAdapter().getItemCount() == 4);
    }

    @Test
    public void aDefaultTheServerRefusesLeavesTheShownDefault() throws Exception {
        logIn();
        addByServer("李四", "310000", "310100", "310101");
        ManageAddressActivity list = start(ManageAddressActivity.class, null);
        assertEquals("李四", text(list, 1, R.id.txtName));
        server("/shop/address/opt/remove", "keyId", address(1).get("keyId").getAsString()); // removed on another phone
        // The row still shows 李四, but the server no longer has that keyId, so it refuses to make
        // it the default.
        row(list, 1, R.id.lltSetDefault).performClick();
        waitUntil(() -> "地址不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves the seeded default checked and this row unchecked.
        assertEquals(R.mipmap.ic_checked_red, shownIcon(list, 0));
        assertEquals(R.mipmap.ic_uncheck, shownIcon(list, 1));
    }

    @Test
    public void anAddressIsAddedWithTheAreaChosenThroughTheThreePickers() throws Exception {
        logIn();
        ManageAddressActivity list = start(ManageAddressActivity.class, null);
        list.getImgRight().performClick();
        AddAddressActivity add = next(list, AddAddressActivity.class);
        type(add, R.id.edtTxtReceivingPerson, "李四");
        type(add, R.id.edtTxtPhone, "13900139000");
        type(add, R.id.edtTxtPostalCode, "518000");
        type(add, R.id.edtTxtAddress, "科技园8号");
        add.findViewById(R.id.rltLocation).performClick();

        // Each area is picked by its row in the picker. Tapping a district closes all three
        // pickers and fills the form's location.
        ChooseProvinceActivity province = next(add, ChooseProvinceActivity.class);
        assertEquals("北京市", text(province, 0, R.id.txtName));
        assertEquals("广东省", text(province, 2, R.id.txtName));
        // An id of 0 makes row() return the whole row view, which takes the tap.
        row(province, 2, 0).performClick();
        ChooseCityActivity city = next(province, ChooseCityActivity.class);
        assertEquals("广州市", text(city, 0, R.id.txtName));
        row(city, 1, 0).performClick();
        ChooseDistrictActivity district = next(city, ChooseDistrictActivity.class);
        assertEquals("福田区", text(district, 0, R.id.txtName));
        row(district, 1, 0).performClick();

        assertTrue(district.isFinishing() && city.isFinishing() && province.isFinishing());
        assertEquals("广东省深圳市南山区", ((TextView) add.findViewById(R.id.txtLocation)).getText().toString());
        // Ticking the default box makes the new address the default. It is then first in the
        // server's list, and the seeded one becomes "n".
        add.findViewById(R.id.chkBoxDefault).performClick();
        add.findViewById(R.id.btnSave).performClick();
        waitUntil(add::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        JsonArray all = server("/shop/address/opt/addrselectlist").getAsJsonArray();
        // Two addresses: the seeded one and the new one.
        assertEquals(2, all.size());
        JsonObject li = all.get(0).getAsJsonObject();
        assertEquals("李四", li.get("name").getAsString());
        assertEquals("440305", li.get("districtId").getAsString());
        assertEquals("深圳市", li.get("cityVal").getAsString());
        assertEquals("518000", li.get("zip").getAsString());
        assertEquals("y", li.get("isdefault").getAsString());
        assertEquals("n", all.get(1).getAsJsonObject().get("isdefault").getAsString());
    }

    @Test
    public void editingSavesTheFormUnderTheAddressesKeyId() throws Exception {
        logIn();
        ManageAddressActivity list = start(ManageAddressActivity.class, null);
        row(list, 0, R.id.txtEdit).performClick();
        EditAddressActivity edit = next(list, EditAddressActivity.class);
        assertEquals("张三", ((TextView) edit.findViewById(R.id.edtTxtReceivingPerson)).getText().toString());
        // The edit form is filled from the tapped row, with the location built from the province,
        // city and district names.
        assertEquals("北京市北京市朝阳区", ((TextView) edit.findViewById(R.id.txtLocation)).getText().toString());
        type(edit, R.id.edtTxtReceivingPerson, "张三丰");
        type(edit, R.id.edtTxtAddress, "长安街2号");
        edit.findViewById(R.id.btnSave).performClick();
        waitUntil(edit::isFinishing);

        JsonArray all = server("/shop/address/opt/addrselectlist").getAsJsonArray();
        assertEquals(1, all.size());
        JsonObject a = all.get(0).getAsJsonObject();
        // The keyId is unchanged, so the save updated the existing address and did not add one.
        // The district and the default flag are kept.
        assertEquals("30001", a.get("keyId").getAsString());
        assertEquals("张三丰", a.get("name").getAsString());
        assertEquals("长安街2号", a.get("address").getAsString());
        assertEquals("110105", a.get("districtId").getAsString());
        assertEquals("y", a.get("isdefault").getAsString());
    }

    @Test
    public void theFormsRefuseEmptyFieldsNoAreaAndABadPhone() throws Exception {
        logIn();
        AddAddressActivity add = start(AddAddressActivity.class, null);
        // The form checks the receiver, street, phone, zip and area in that order. Each refusal
        // names the first one still missing.
        saveRefused(add, "请输入收货人");
        type(add, R.id.edtTxtReceivingPerson, "李四");
        saveRefused(add, "请输入详细地址");
        type(add, R.id.edtTxtAddress, "科技园8号");
        saveRefused(add, "请输入手机号");
        type(add, R.id.edtTxtPhone, "13900139000");
        saveRefused(add, "请输入邮编");
        type(add, R.id.edtTxtPostalCode, "518000");
        saveRefused(add, "请选择所在地区");
        assertFalse(add.isFinishing());

        // The edit screen is opened directly with an AddressInfo parsed from the server's JSON,
        // under the key AddressInfo's simple class name.
        Intent intent = new Intent().putExtra(AddressInfo.class.getSimpleName(),
                new Gson().fromJson(address(0), AddressInfo.class));
        EditAddressActivity edit = start(EditAddressActivity.class, intent);
        type(edit, R.id.edtTxtPhone, "12345");
        edit.findViewById(R.id.btnSave).performClick();
        // The toast for the bad phone format is polled for rather than read at once, as the
        // empty-field refusals are.
        waitUntil(() -> "手机号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
        // The refused edit leaves the server's phone and the number of addresses unchanged.
        assertEquals("13800138000", address(0).get("tel").getAsString());
        assertEquals(1, server("/shop/address/opt/addrselectlist").getAsJsonArray().size());
    }

    @Test
    @Config(qualifiers = "w360dp-h1280dp")
    public void theOrderPreviewsAddressOpensTheListAndTheChosenCitySetsTheFreight() throws Exception {
        logIn();
        addByServer("王五", "440000", "440300", "440305");
        start(MainActivity.class, null);
        // The order page uses the freight table that MainActivity loads, so the test waits until
        // that table is set.
        waitUntil(() -> MyApp.getInstance().getFreigthInfoMap() != null);
        MakeOrderBuyImmediatelyActivity order = start(MakeOrderBuyImmediatelyActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MakeOrderBuyImmediatelyActivity.class).putExtra("spuid", "1005").putExtra("skuid", "5011").putExtra("qty", "1"));
        waitUntil(() -> order.findViewById(R.id.txtAmount) != null);
        assertEquals("北京市北京市朝阳区建国路1号", shown(order, R.id.txtAddress));
        // The seeded Beijing default address costs 6.0 in freight.
        assertEquals("（运费 ¥6.0）", shown(order, R.id.txtDeliveryCost));
        ((View) order.findViewById(R.id.txtAddress).getParent()).performClick();

        // The order page started the list for a result. Starting the list with that same intent
        // makes a tapped row close the list.
        ShadowActivity.IntentForResult asked = shadowOf(order).getNextStartedActivityForResult();
        ManageAddressActivity list = start(ManageAddressActivity.class, asked.intent);
        assertEquals("王五", text(list, 1, R.id.txtName));
        row(list, 1, R.id.content).performClick();
        assertTrue(list.isFinishing());
        // Hands the list's result back to the order page, which then shows the chosen address and
        // reprices the freight.
        shadowOf(order).receiveResult(asked.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("王五", shown(order, R.id.txtName));
        assertEquals("广东省深圳市南山区1号", shown(order, R.id.txtAddress));
        assertEquals("（运费 ¥12.0）", shown(order, R.id.txtDeliveryCost));
        // 81.0 is the new 12.0 freight plus 69.0 for the one item. BuyNowTest's 144.0 for two
        // items with 6.0 freight gives the same unit price: 144 − 6 = 138 = 2 × 69.
        assertEquals("合计：¥81.0", shown(order, R.id.txtAmount));
    }
}
