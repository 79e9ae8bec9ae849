/*
 * Robolectric tests of the ad screens: listing the signed-in member's ads, and booking a new ad
 * through the type, slot, calendar, payment and content screens. Ads are put straight into the
 * server's ad list with MARK at the start of their text. The @After step removes every ad with
 * that prefix. day gives ISO dates relative to today, so the expected text holds on any run date.
 */
package com.mivevel.mao;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.mivevel.mao.ad.ActivityADCreate;
import com.mivevel.mao.ad.ActivityADList;
import com.mivevel.mao.ad.ActivityADPayWay;
import com.mivevel.mao.ad.ActivityADType;
import com.mivevel.mao.community.ActivityDynamicList;
import com.mivevel.mao.member.ActivityMemberPerson;
import com.mivevel.mao.member.ActivityMemberWallet;
import com.mivevel.mao.net.LocalDate;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** My ads and booking an ad, through the real ad screens and the stand-in server. */
public class AdJobsTest extends TestBase {
    /**
     * Every ad text made in these tests starts with this prefix, because dropOwnAds removes ads by
     * matching on it.
     */
    private static final String MARK = "AD133-";

    /** Today's ads show in every test's feed of that channel: drop ours. */
    @After
    public void dropOwnAds() {
        // String.valueOf turns a null a_describe into "null", so such ads never match and are
        // kept.
        server.ads().removeIf(a -> String.valueOf(a.get("a_describe")).startsWith(MARK));
    }

    @Test
    public void myAdsNeedPhoneListTodayFirstAndOpenAd() {
        String mobile = "13300000001";
        login(mobile);
        Object memId = server.member(mobile).get("mem_id");
        String photos = "[\"seed/post1a.png\",\"seed/post1b.png\"]";
        // Types 2, 3 and 1 go on tomorrow, yesterday and today. Only today's ad has two photos,
        // which are used below for the picture viewer.
        server.ads().add(ad(memId, 2, 1, day(1), MARK + "明日焦点", "[]"));
        server.ads().add(ad(memId, 3, 1, day(-1), MARK + "昨日置顶", "[]"));
        server.ads().add(ad(memId, 1, 4, day(0), MARK + "今日轮播", photos));

        ActivityADList list = launch(ActivityADList.class, new Intent());
        ListView lv = list.findViewById(R.id.lv);
        waitFor(() -> lv.getAdapter() != null);
        // Today's ad is listed first, then the expired one, then the future one, and only today's
        // is marked as running. Its a_order of 4 shows in the row as the slide number.
        assertEquals("信息服务轮播第4张\n" + day(0) + "  正在投放中\n查看详情\n|信息服务置顶消息\n" + day(-1)
                + "  已过期\n查看详情\n|信息服务焦点消息\n" + day(1) + "\n查看详情\n|", rows(lv));

        // Row 0 is today's ad. Its detail screen shows the text, the contact line with the owner's
        // mobile and two photos.
        lv.performItemClick(null, 0, 0);
        Activity show = next(list);
        assertEquals(MARK + "今日轮播", ((TextView) show.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("推广信息", ((TextView) show.findViewById(R.id.tv_type)).getText().toString());
        assertEquals("联系他 " + mobile, ((TextView) show.findViewById(R.id.btn_link)).getText().toString());
        ListView pics = show.findViewById(R.id.lv);
        assertEquals(2, pics.getAdapter().getCount());
        // Tapping the second photo opens the picture viewer at index 1, whose title reads 2/2.
        pics.performItemClick(null, 1, 1);
        assertEquals("2/2", ((TextView) next(show).findViewById(R.id.tv_title)).getText().toString());

        // 添加 needs a phone: without one the dialog's 去完善 opens the profile.
        Map<String, Object> user = LocalDate.getUserInfo(app);
        // Emptying only the locally stored mobile is enough for the add view to ask for a phone.
        // The server record is not touched.
        user.put("mem_mobile", "");
        LocalDate.SaveUserInfo(app, user);
        click(list.findViewById(R.id.tv_add));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("投放广告必须完善手机号", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(ActivityMemberPerson.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        user.put("mem_mobile", mobile);
        LocalDate.SaveUserInfo(app, user);
        // With the mobile restored, the same click goes straight to ActivityADType.
        click(list.findViewById(R.id.tv_add));
        assertEquals(ActivityADType.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bookAdThroughTypePlaceDatesPayAndContent() throws Exception {
        String mobile = "13300000002";
        login(mobile);
        String taken = day(3);
        // Another member's type 3 ad three days ahead takes that day, so the calendar has to
        // receive it as a disabled date.
        server.ads().add(ad(1, 3, 1, taken, MARK + "别人的置顶", "[]"));
        ActivityController<ActivityADList> listC = Robolectric.buildActivity(ActivityADList.class).setup();
        ListView mine = listC.get().findViewById(R.id.lv);
        waitFor(() -> mine.getAdapter() != null);
        // The member starts with no ads, and the other member's ad is not listed as theirs.
        assertEquals(0, mine.getAdapter().getCount());
        click(listC.get().findViewById(R.id.tv_add));
        // The list is paused and stopped but not finished, so it can be restarted at the end to
        // show the new ads.
        listC.pause().stop();

        Activity type = next(listC.get());
        click(type.findViewById(R.id.ml_type3));
        click(type.findViewById(R.id.tv_next));
        Activity place = next(type);
        ListView slots = place.findViewById(R.id.lv);
        waitFor(() -> slots.getAdapter() != null);
        // There are four slots. Next with none picked gives the select-slot toast.
        assertEquals(4, slots.getAdapter().getCount());
        click(place.findViewById(R.id.tv_next));
        assertEquals("请选择广告位", toast());
        // getView builds row 3 directly, and clicking its ml_type1 picks that slot.
        View slot = slots.getAdapter().getView(3, null, slots);
        assertEquals("信息服务页\n信息服务页置顶消息\n\n", texts(slot));
        click(slot.findViewById(R.id.ml_type1));
        click(place.findViewById(R.id.tv_next));

        // The calendar page: the WebView finishes loading, the page takes the taken days, then answers getDateList.
        Activity date = next(place);
        WebView web = find(date.findViewById(R.id.swipe_target), WebView.class);
        ShadowWebView page = shadowOf(web);
        // The calendar is a local web page. Robolectric's WebView does not run pages, so
        // onPageFinished is called by hand.
        assertTrue(page.getLastLoadedUrl().endsWith("/ext/calendar/index.html"));
        page.getWebViewClient().onPageFinished(web, page.getLastLoadedUrl());
        // On page load the screen evaluates setDisableDate with the taken days as JSON, and the
        // check looks for the other member's date inside it.
        waitFor(() -> page.getLastEvaluatedJavascript() != null);
        String disable = page.getLastEvaluatedJavascript();
        assertTrue(disable, disable.startsWith("setDisableDate('{\"list\":[") && disable.contains("\"" + taken + "\""));
        View dateNext = date.findViewById(R.id.tv_next);
        assertEquals(View.GONE, dateNext.getVisibility());
        // The next button stays hidden until the callback of that script reports true.
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        assertEquals(View.VISIBLE, dateNext.getVisibility());
        click(dateNext);
        assertEquals("getDateList()", page.getLastEvaluatedJavascript());
        // The page's answer arrives JSON-encoded, so a string holding a list comes wrapped in
        // quotes. An empty list gives the pick-dates toast.
        page.getLastEvaluatedJavascriptCallback().onReceiveValue(new Gson().toJson("[]"));
        assertEquals("请选择投放日期", toast());
        click(dateNext);
        // Two days are picked, today and five days ahead, and the confirm dialog counts them as 2.
        String[] days = {day(0), day(5)};
        page.getLastEvaluatedJavascriptCallback().onReceiveValue(new Gson().toJson(new Gson().toJson(days)));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否确定选择这2天", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));

        // Pay way: 0 points do not cover 2 days at 40; after topping up in the wallet the screen re-checks.
        ActivityController<ActivityADPayWay> payC =
                Robolectric.buildActivity(ActivityADPayWay.class, shadowOf(date).getNextStartedActivity()).setup();
        // The pay screen is built from the intent the date screen started, so it receives the
        // chosen days.
        ActivityADPayWay pay = payC.get();
        View notEnough = pay.findViewById(R.id.ml_not_enough);
        View payNext = pay.findViewById(R.id.tv_next);
        // With 0 points the not-enough row shows and next stays hidden: 2 days at 40 cost 80.
        waitFor(() -> notEnough.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, payNext.getVisibility());
        assertTrue(texts(pay.findViewById(R.id.ll_parent)).contains("2天\n"));
        assertTrue(texts(pay.findViewById(R.id.ml_pay)).contains("-80积分"));
        click(notEnough);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Item 1 of the top-up choices opens the wallet.
        assertEquals(ActivityMemberWallet.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        // 100 points are set on the server, and then pausing and resuming makes the screen check
        // again. 100 minus 80 leaves the 20 shown in ml_end.
        server.member(mobile).put("points", 100);
        payC.pause().resume();
        waitFor(() -> payNext.getVisibility() == View.VISIBLE);
        assertTrue(texts(pay.findViewById(R.id.ml_end)).contains("20积分"));
        click(payNext);

        // Content: a picture from PictureSelector (handed in as the library does) and a text.
        ActivityADCreate create = (ActivityADCreate) next(pay);
        // Confirm checks for a picture before it checks the text.
        click(create.findViewById(R.id.btn_confirm));
        assertEquals("请选择图片", toast());
        GridView gv = create.findViewById(R.id.gv);
        // Item 0 is the add cell, which starts PictureSelectorActivity.
        gv.performItemClick(null, 0, 0);
        assertEquals(PictureSelectorActivity.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());
        File png = new File(app.getCacheDir(), "ad.png");
        // The decoded bytes are written as ad.png in the cache, so the media below points at a
        // real file.
        Files.write(png.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        LocalMedia media = new LocalMedia();
        media.setPath(png.getPath());
        media.setCompressPath(png.getPath());
        media.setCompressed(true);
        media.setMimeType("image/png");
        List<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        // The static result listener is the one the create screen registered, and onResult hands
        // the picture in as the library would.
        PictureSelectionConfig.listener.onResult(picked);
        // The grid has two items: the picked picture and the add cell.
        assertEquals(2, gv.getAdapter().getCount());
        click(create.findViewById(R.id.btn_confirm));
        assertEquals("请输入内容", toast());
        ((EditText) create.findViewById(R.id.et_content)).setText(MARK + "物流专线");
        click(create.findViewById(R.id.btn_confirm));
        waitForToast("投放成功");
        // A successful booking finishes every screen in the chain, from type through to content.
        assertTrue(create.isFinishing() && pay.isFinishing() && date.isFinishing() && place.isFinishing() && type.isFinishing());

        // The booked days: points taken, listed in my ads, and today's shown in the channel's feed.
        assertEquals(20, ((Number) server.member(mobile).get("points")).intValue());
        Object memId = server.member(mobile).get("mem_id");
        // There is one ad record per booked day, each storing the uploaded picture under upload/
        // as a one-item JSON list.
        assertEquals(2, server.ads().stream().filter(a -> memId.equals(a.get("mem_id"))
                && a.get("a_photos").toString().matches("\\[\"upload/[^\"]+\\.png\"]")).count());
        // Restarting the stopped list reloads it. The two booked days list as today then five days
        // ahead, and only today's is marked as running.
        listC.restart().resume();
        waitFor(() -> mine.getAdapter().getCount() == 2);
        assertEquals("信息服务置顶消息\n" + day(0) + "  正在投放中\n查看详情\n|信息服务置顶消息\n" + day(5)
                + "\n查看详情\n|", rows(mine));
        // The feed of channel 5, the channel that ad() also uses, shows today's booked text in its
        // top cell.
        ActivityDynamicList feed = launch(ActivityDynamicList.class,
                new Intent().putExtra("dc_id", 5).putExtra("name", "物流服务"));
        TextView top = feed.findViewById(R.id.cell_content);
        waitFor(() -> (MARK + "物流专线").contentEquals(top.getText()));
    }

    private static String day(int plus) {
        // An ISO yyyy-MM-dd date offset from today, the same form that a_day holds.
        return java.time.LocalDate.now().plusDays(plus).toString();
    }

    private static Map<String, Object> ad(Object memId, int atId, int order, String day, String text, String photos) {
        Map<String, Object> a = new HashMap<>();
        // a_id counts up from 1000 by the current list size, so ads added one after another get
        // distinct ids.
        a.put("a_id", 1000 + server.ads().size());
        a.put("mem_id", memId);
        a.put("at_id", atId);
        // Every ad goes into channel 5, the channel whose feed the booking test opens.
        a.put("dc_id", 5);
        a.put("a_order", order);
        a.put("a_day", day);
        a.put("a_pic", "seed/post1a.png");
        a.put("a_photos", photos);
        a.put("a_describe", text);
        return a;
    }

    private static String rows(ListView lv) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Each row is built fresh through getView and flattened to text, with | closing every
            // row.
            b.append(texts(lv.getAdapter().getView(i, null, lv))).append('|');
        }
        return b.toString();
    }

    /**
     * A depth-first search that returns the first view of the class, the root included, or null
     * when there is none.
     */
    private static <T extends View> T find(View v, Class<T> c) {
        if (c.isInstance(v)) return c.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), c);
            if (t != null) return t;
        }
        return null;
    }
}
