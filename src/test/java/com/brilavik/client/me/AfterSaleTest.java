/*
 * Follows a B2C order after payment or delivery through the refund and evaluation screens,
 * checking both what each screen shows and what the server returns afterwards. detailRow opens the
 * order detail and returns its first goods row, next turns the intent a click started into the
 * real activity, and addPicture attaches a picture through the screen's photo row before the form
 * is submitted. Uploaded pictures are checked by fetching the stored URL and comparing its bytes
 * with the file read by picture. A refund's decision is set through Orders.operator before its
 * detail screen loads.
 */
package com.brilavik.client.me;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brilavik.client.AppTestRunner;
import com.brilavik.client.R;
import com.brilavik.client.TestSupport;
import com.brilavik.client.ui.mall.model.B2CGoodsEvaluateVo;
import com.brilavik.client.ui.me.order.b2corder.ApplyRefundActivity;
import com.brilavik.client.ui.me.order.b2corder.B2COrderDetailActivity;
import com.brilavik.client.ui.me.order.b2corder.PublicationEvaluationActivity;
import com.brilavik.client.ui.me.order.b2corder.RefundDetailActivity;
import com.brilavik.client.ui.me.order.b2corder.RefundListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import static com.brilavik.client.TestSupport.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** From the B2C order detail: apply a refund, follow it in the refund list and detail; evaluate a received order. */
@RunWith(AppTestRunner.class)
public class AfterSaleTest {
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        TestSupport.login(ctx);
    }

    /** The order detail as the order list opens it; returns the first goods row. */
    static View detailRow(Activity[] holder, String orderId) {
        // The order id travels as the orderId extra, the same way the order list passes it.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), B2COrderDetailActivity.class).putExtra("orderId", orderId);
        // holder hands the activity back to the caller alongside the row, so later steps can read
        // its started intents and its extras.
        holder[0] = Robolectric.buildActivity(B2COrderDetailActivity.class, i).setup().get();
        idle(10);
        return firstChild((RecyclerView) holder[0].findViewById(R.id.rcv_order_someone_detail));
    }

    static View firstChild(RecyclerView rv) {
        // Measuring and laying out at a fixed size makes the list bind rows; for an empty list
        // getChildAt(0) is null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        return rv.getChildAt(0);
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the intent the click queued, checks its target class, then builds that activity
        // from the same intent so its extras reach the new screen.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        T a = Robolectric.buildActivity(type, next).setup().get();
        idle(10);
        return a;
    }

    /** Adds a picture of its own through the screen's photo row (UploadPhotosView) and lets its upload finish. */
    static void addPicture(Activity screen, String name) throws Exception {
        Uri picture = TestSupport.pictureInMediaStore(screen, name);
        // Permissions are granted up front so the photo row goes straight to picking instead of
        // asking for them.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Clicking the photo row's first cell starts the picking that TestSupport.pick then
        // answers with the picture.
        firstChild((RecyclerView) screen.findViewById(R.id.servicedes_rcv_list)).performClick();
        TestSupport.pick(screen, picture);
    }

    static byte[] picture(String name) throws Exception {
        // Reads the cache file of that name; the upload checks compare its bytes with those served
        // back, so it must hold the picture that was picked.
        return Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getCacheDir(), name).toPath());
    }

    @Test
    public void refundAppliedFromTheDetailIsListedAndItsDecisionShown() throws Exception {
        Activity[] d = new Activity[1];
        View row = detailRow(d, Orders.b2cPaid(ctx));
        TextView refund = row.findViewById(R.id.refun_tv);
        // A paid order's goods row offers the refund; its label is checked before it is clicked.
        assertEquals("申请退款", refund.getText().toString());
        refund.performClick();
        ApplyRefundActivity apply = next(d[0], ApplyRefundActivity.class);
        addPicture(apply, "refund.png");
        ((EditText) apply.findViewById(R.id.tv_refund_des)).setText("不想要了");
        // The toolbar's right button submits the reason together with the uploaded picture.
        apply.findViewById(R.id.tv_right_toolbar).performClick();
        idle(10);
        assertEquals("申请退款成功", ShadowToast.getTextOfLatestToast());
        // The detail is opened again with the same orderId, so the label reflects the server's new
        // state rather than a change on the old screen.
        assertEquals("申请退款中", ((TextView) detailRow(d, d[0].getIntent().getStringExtra("orderId")).findViewById(R.id.refun_tv)).getText().toString());

        // The refund list is built without extras; its first row is the refund just applied.
        RefundListActivity list = Robolectric.buildActivity(RefundListActivity.class).setup().get();
        idle(10);
        View first = firstChild((RecyclerView) list.findViewById(R.id.rcv_order_all));
        assertEquals("退款中", ((TextView) first.findViewById(R.id.order_status)).getText().toString());
        first.findViewById(R.id.item_ll).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        // The refusal is recorded with agree=0 and the recid the list passed on before the detail
        // is built, so the detail's first load already shows the decision.
        Orders.operator("stub/refund?agree=0&reason=used&recid=" + open.getStringExtra("recid"));
        RefundDetailActivity detail = Robolectric.buildActivity(RefundDetailActivity.class, open).setup().get();
        idle(10);
        assertEquals("退款被拒绝", ((TextView) detail.findViewById(R.id.tv_refund_detail_status)).getText().toString());
        // img_srv is visible, so the detail came back with the refund's pictures.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.img_srv).getVisibility());
        HashMap<String, String> q = new HashMap<>();
        q.put("recid", open.getStringExtra("recid"));
        // The detail API is queried directly to check that exactly one picture was stored and that
        // its bytes equal the picked file.
        List<String> imgs = Orders.api(ctx).selectRefundDetailById(q).blockingFirst().getData().getImgList();
        assertEquals(1, imgs.size());
        assertArrayEquals(picture("refund.png"), TestSupport.fetch(imgs.get(0)));

        // A new list is built because the first one loaded before the decision was recorded.
        list = Robolectric.buildActivity(RefundListActivity.class).setup().get();
        idle(10);
        TextView status = firstChild((RecyclerView) list.findViewById(R.id.rcv_order_all)).findViewById(R.id.order_status);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals("退款被拒绝", status.getText().toString());
    }

    @Test
    public void receivedOrderIsEvaluatedFromTheDetail() throws Exception {
        String id = Orders.b2cShipped(ctx);
        HashMap<String, Object> m = new HashMap<>();
        m.put("orderId", id);
        // Receipt is confirmed through the API, moving the shipped order to the state in which the
        // goods row's do_tv opens the evaluation.
        Orders.api(ctx).surelOder(m).blockingFirst();
        Activity[] d = new Activity[1];
        View row = detailRow(d, id);
        row.findViewById(R.id.do_tv).performClick();
        PublicationEvaluationActivity eval = next(d[0], PublicationEvaluationActivity.class);
        addPicture(eval, "evaluation.png");
        ((EditText) eval.findViewById(R.id.et_innertext)).setText("很好吃");
        eval.findViewById(R.id.tv_right_toolbar).performClick();
        idle(10);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        HashMap<String, String> q = new HashMap<>();
        q.put("orderId", id);
        // After the evaluation the order detail reports status 1.
        assertEquals(1, Orders.api(ctx).getB2COrderDetails(q).blockingFirst().getData().status);
        q.put("goodsId", "103");
        String img = null;
        // The loop keeps the last image of any evaluation whose URL ends with the uploaded file's
        // name; if none matches, img stays null.
        for (B2CGoodsEvaluateVo c : Orders.api(ctx).searchEvaluateList(q).blockingFirst().getData())
            for (String i : c.evaluateImg) if (i.endsWith("/evaluation.png")) img = i;
        assertArrayEquals(picture("evaluation.png"), TestSupport.fetch(img));
    }
}
