/*
 * Walks the review flow of the account "test" under native graphics. The flow goes from my reviews
 * listing orders 4 and 6, through writing one review with text only and one with a camera photo
 * and an album photo, to reading each review back on its deal's page and then editing one. The
 * static Bimp.selectBitmap carries the picked photos between the comment screen, the album grid
 * and the preview. A successful submit leaves it empty, and clearPhotos empties it after every
 * test. write opens the comment screen from a list row, and submit commits and waits for the
 * screen to finish. back restarts my reviews and waits until the list changes, and dealReview
 * returns the first review on a deal's page. Two further tests cover a stale token on submit and a
 * reload that must not duplicate rows.
 */
package com.zg163.xqtg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zg163.xqtg.activity.tg.BulkDetailActivity;
import com.zg163.xqtg.activity.user.ImageGridActivity;
import com.zg163.xqtg.activity.user.MyCommentsActivity;
import com.zg163.xqtg.activity.user.OrderCommentActivity;
import com.zg163.xqtg.activity.user.OrderDetailActivity;
import com.zg163.xqtg.activity.user.PhotoActivity;
import com.zg163.xqtg.activity.user.UserCenterActivity;
import com.zg163.xqtg.model.Bimp;
import com.zg163.xqtg.model.Voucher;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The orders waiting for a review (6 and 4 of test, reviewed only here), a review
 * with text only and one with photos from the camera and the album, then editing it. Native
 * graphics, as the start runs: the album photo is decoded there too.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReviewTest extends AppTestCase {

    @After
    public void clearPhotos() {
        // The list is static, so without this a failing test would leave photos for the next one.
        Bimp.selectBitmap.clear();
    }

    @Test
    public void reviewsAreWrittenFromMyReviewsWithPhotosShowOnTheDealAndAreEdited() throws Exception {
        loginAs("test", "123456");
        UserCenterActivity center = start(UserCenterActivity.class, null);
        center.toMyComments(null);
        ActivityController<MyCommentsActivity> mine = Robolectric.buildActivity(MyCommentsActivity.class,
                nextStarted(center)).setup();
        ListView list = (ListView) mine.get().findViewById(R.id.my_vouchers);
        OrderListTest.waitForRows(list, 2);
        // Orders 4 and 6 must both be waiting for a review before either is written.
        assertTrue(orderIds(list).containsAll(Arrays.asList("4", "6")));

        // order 6 from its detail's 去评价: text only, rated bad; an empty text is refused
        mine.pause().stop();
        OrderDetailActivity detail = start(OrderDetailActivity.class,
                new Intent().putExtra(OrderDetailActivity.ORDERID, "6"));
        waitForText(detail, R.id.del_order, "去评价");
        click(detail, R.id.del_order);
        // Clicking 去评价 finishes the detail screen and starts the comment screen with the deal and
        // order ids.
        assertTrue(detail.isFinishing());
        Intent intent = nextStarted(detail);
        assertEquals("115", intent.getStringExtra(OrderCommentActivity.COMMENT));
        assertEquals("6", intent.getStringExtra(OrderCommentActivity.ORDERID));
        ActivityController<OrderCommentActivity> c = Robolectric.buildActivity(OrderCommentActivity.class, intent).setup();
        OrderCommentActivity comment = c.get();
        // An empty text is refused before anything is sent.
        comment.onCommit(null);
        waitForToast("请输入您反馈的内容！");
        ((RadioButton) comment.findViewById(R.id.comment_cha)).setChecked(true);
        submit(c, "券过期了才想起来用");
        back(mine);
        // After the reload order 6 is gone and order 4 remains.
        assertTrue(orderIds(list).contains("4") && !orderIds(list).contains("6"));
        // The deal's first review must be the one just written, with its bad rating.
        assertEquals("差评", ((TextView) dealReview("115", "券过期了才想起来用").findViewById(R.id.rate)).getText().toString());

        // order 4 from its row in my reviews: rated medium, one photo from the camera and one from the album
        c = write(mine, "4", "103");
        comment = c.get();
        ((RadioButton) comment.findViewById(R.id.comment_zhong)).setChecked(true);
        // Tapping an empty slot opens the popup that offers the camera and the album.
        comment.showPic(comment.findViewById(R.id.show_image1));
        popupButton(R.id.item_popupwindows_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(comment).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap shot = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // The camera result carries a 64×48 bitmap in "data". The screen adds it to Bimp and
        // writes it to a file, which must be non-empty.
        shadowOf(comment).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", shot));
        assertEquals(1, Bimp.selectBitmap.size());
        assertTrue(new File(Bimp.selectBitmap.get(0).getImagePath()).length() > 0);

        // a picture in the phone's picture store
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "album1.jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The new row is read back through its DATA column to learn the file path the picture
        // store assigned.
        Cursor stored = comment.getContentResolver().query(
                comment.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values),
                new String[] { MediaStore.Images.Media.DATA }, null, null, null);
        stored.moveToFirst();
        File picture = new File(stored.getString(0));
        stored.close();
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real JPEG is written at that path so that the album grid can decode it under
            // native graphics.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        comment.showPic(comment.findViewById(R.id.show_image2));
        popupButton(R.id.item_popupwindows_Photo).performClick();
        ImageGridActivity grid = start(ImageGridActivity.class, nextStarted(comment));
        ((GridView) grid.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        // Picking the first picture updates the button count to 1.
        assertEquals("完成(1)", ((TextView) grid.findViewById(R.id.bt)).getText().toString());
        click(grid, R.id.bt);
        assertTrue(grid.isFinishing());
        // Index 1 holds the album photo because the camera shot took index 0.
        assertEquals(picture.getPath(), Bimp.selectBitmap.get(1).getImagePath());
        // Cycling the screen makes it rebuild its slots from Bimp. Slot 1 must then show the very
        // bitmap the camera returned.
        c.pause().stop().restart().resume();
        ImageView slot1 = (ImageView) comment.findViewById(R.id.show_image1);
        assertSame(shot, ((BitmapDrawable) slot1.getDrawable()).getBitmap());

        comment.showPic(comment.findViewById(R.id.show_image2));
        Intent preview = nextStarted(comment);
        // Tapping the filled second slot opens the preview at index 1.
        assertEquals(1, preview.getIntExtra("ID", -1));
        PhotoActivity photos = start(PhotoActivity.class, preview);
        ViewPager pager = (ViewPager) photos.findViewById(R.id.viewpager);
        // The pager holds both photos and opens on the second.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        submit(c, "锅底很正，服务一般");
        back(mine);
        final TextView notice = (TextView) mine.get().findViewById(R.id.no_view);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return notice.getVisibility() == View.VISIBLE;
            }
        });
        // With both orders reviewed, the list is empty and shows the notice.
        assertEquals("暂无待评价的订单", notice.getText().toString());
        assertTrue(orderIds(list).isEmpty());
        View shown = dealReview("103", "锅底很正，服务一般");
        assertEquals("中评", ((TextView) shown.findViewById(R.id.rate)).getText().toString());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.image2).getVisibility());
        // Two photos make image2 visible and leave image3 gone.
        assertEquals(View.GONE, shown.findViewById(R.id.image3).getVisibility());

        // the review opens from its order for editing, rated good now; its photos stay
        detail = start(OrderDetailActivity.class, new Intent().putExtra(OrderDetailActivity.ORDERID, "4"));
        ListView items = (ListView) detail.findViewById(R.id.order_details);
        OrderListTest.waitForRows(items, 1);
        // The review is reopened from the order's detail list rather than from my reviews.
        items.getAdapter().getView(1, null, items).findViewById(R.id.order_comment).performClick();
        c = Robolectric.buildActivity(OrderCommentActivity.class, nextStarted(detail)).setup();
        // The comment screen opens with the saved text already filled in.
        assertEquals("锅底很正，服务一般", ((TextView) c.get().findViewById(R.id.comment_content)).getText().toString());
        ((RadioButton) c.get().findViewById(R.id.comment_good)).setChecked(true);
        submit(c, "再去一次，锅底依旧很正");
        shown = dealReview("103", "再去一次，锅底依旧很正");
        assertEquals("好评", ((TextView) shown.findViewById(R.id.rate)).getText().toString());
        // The photos are still shown after the edit, because editing keeps them.
        assertEquals(View.VISIBLE, shown.findViewById(R.id.image2).getVisibility());
    }

    @Test
    public void anExpiredLoginOnSubmitLogsInAgainInsteadOfResending() {
        loginAs("test", "123456");
        // A stale token makes the submit fail, and the screen logs in again.
        XiQintgApplication.token = "stale";
        OrderCommentActivity c = start(OrderCommentActivity.class, new Intent()
                .putExtra(OrderCommentActivity.COMMENT, "103").putExtra(OrderCommentActivity.ORDERID, "4"));
        type(c, R.id.comment_content, "好");
        c.onCommit(null);
        waitForToast("用户信息已过期，正在重新登录");
        // A new token shows the login ran again, and the screen stays open instead of finishing.
        waitFor(() -> !"stale".equals(XiQintgApplication.token));
        assertTrue(!c.isFinishing());
    }

    @Test
    public void myReviewsShownAgainHoldEachOrderOnce() {
        // This account has more than one page of orders waiting for a review.
        loginAs("pager", "123456");
        ActivityController<MyCommentsActivity> mine = Robolectric.buildActivity(MyCommentsActivity.class).setup();
        ListView list = (ListView) mine.get().findViewById(R.id.my_vouchers);
        OrderListTest.waitForRows(list, 10);
        // Selecting the last row that is not the footer triggers the next page, bringing the list
        // from 10 to 11 rows.
        list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
        OrderListTest.waitForRows(list, 11);
        mine.pause().stop().restart().resume();
        // The reload has happened once the count leaves 11.
        waitFor(() -> orderIds(list).size() != 11);
        assertEquals(10, new java.util.HashSet<String>(orderIds(list)).size());
        // Ten rows, all distinct, mean the reload replaced the list instead of appending to it.
        assertEquals(10, orderIds(list).size());
    }

    /** Clicks 去评价 on the row of an order in my reviews; the review screen it opens. */
    private static ActivityController<OrderCommentActivity> write(ActivityController<MyCommentsActivity> mine,
            String orderId, String dealId) {
        ListView list = (ListView) mine.get().findViewById(R.id.my_vouchers);
        int row = orderIds(list).indexOf(orderId);
        assertTrue(row >= 0);
        // Adapter positions include the header views, so the row index is shifted by their count.
        list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list).findViewById(R.id.to_comment)
                .performClick();
        Intent intent = nextStarted(mine.get());
        assertEquals(dealId, intent.getStringExtra(OrderCommentActivity.COMMENT));
        assertEquals(orderId, intent.getStringExtra(OrderCommentActivity.ORDERID));
        // The list is stopped before the comment screen opens, because back relies on restarting
        // it.
        mine.pause().stop();
        return Robolectric.buildActivity(OrderCommentActivity.class, intent).setup();
    }

    private static void waitForText(final Activity a, final int id, final String text) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(((TextView) a.findViewById(id)).getText().toString());
            }
        });
    }

    /** Types the text, commits and waits for the upload to succeed; the screen closes as the phone closes it. */
    private static void submit(final ActivityController<OrderCommentActivity> c, String text) {
        type(c.get(), R.id.comment_content, text);
        c.get().onCommit(null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return c.get().isFinishing();
            }
        });
        assertEquals("评价提交成功！", ShadowToast.getTextOfLatestToast());
        // The screen is destroyed fully, and afterwards no picked photos may remain.
        c.pause().stop().destroy();
        assertTrue(Bimp.selectBitmap.isEmpty());
    }

    /** Returns to my reviews, which reloads them. */
    private static void back(ActivityController<MyCommentsActivity> mine) {
        final ListView list = (ListView) mine.get().findViewById(R.id.my_vouchers);
        // This snapshot is taken before the restart, and the wait ends only when the reloaded list
        // differs from it.
        final List<String> before = orderIds(list);
        mine.restart().resume();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !orderIds(list).equals(before);
            }
        });
    }

    private static List<String> orderIds(ListView list) {
        List<String> ids = new ArrayList<String>();
        // The rows are taken as Voucher items to read their order ids.
        for (Object o : OrderListTest.rows(list)) {
            ids.add(((Voucher) o).getOrderId());
        }
        return ids;
    }

    private static View popupButton(int id) {
        // The popup is read from the application's shadow, where the latest one shown is recorded.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        return pop.getContentView().findViewById(id);
    }

    /** The deal's detail page; the first review shown there, which must have this text. */
    private static View dealReview(String dealId, final String text) {
        BulkDetailActivity deal = start(BulkDetailActivity.class, new Intent().putExtra(BulkDetailActivity.BULKNAME, dealId));
        final ViewGroup reviews = (ViewGroup) deal.findViewById(R.id.comment_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return reviews.getChildCount() > 0;
            }
        });
        // The review just written must be the first child of the deal's review list.
        View first = reviews.getChildAt(0);
        assertEquals(text, ((TextView) first.findViewById(R.id.content)).getText().toString());
        return first;
    }
}
