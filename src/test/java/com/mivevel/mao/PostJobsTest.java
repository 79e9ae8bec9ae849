/*
 * Robolectric tests for posting: the publish screen with its draft and location, feed rows, post
 * detail, my posts, favourites, search by picture and video playback, all against TestBase's
 * server. Helpers stand in for the libraries and system screens. pickPictures feeds
 * PictureSelector's static result listener, pickVideo answers the system content picker, back
 * hands a finished activity's result to the one that started it, and row, pictures and text read
 * what views show. FixedGeocoder replaces Geocoder for the whole class through @Config, and its
 * static address list is set by each test. The tests show that a post costs 10 points (25 becomes
 * 15) and that each share earns 100, up to 3 times.
 */
package com.mivevel.mao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.eldaria.pattonutil1_0.util.SPUtils;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;
import com.mivevel.mao.community.ActivityCommunityCreate;
import com.mivevel.mao.community.ActivityCommunityDetail;
import com.mivevel.mao.community.ActivitySearchPic;
import com.mivevel.mao.community.ActivityVideoPlay;
import com.mivevel.mao.lbs.LBSManager;
import com.mivevel.mao.lbs.LocationCallBack;
import com.mivevel.mao.login.ActivityLogin;
import com.mivevel.mao.member.ActivityMemberFavorites;
import com.mivevel.mao.member.ActivityMemberPerson;
import com.mivevel.mao.member.ActivityMemberReleaseCommunity;
import com.mivevel.mao.net.LocalDate;
import com.mivevel.mao.utils.photo_look.Photo_LookActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cn.sharesdk.wechat.friends.Wechat;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feed rows, post detail, publishing, my posts, favourites, search by picture, video. */
@Config(shadows = PostJobsTest.FixedGeocoder.class)
public class PostJobsTest extends TestBase {
    /**
     * Granted in tests that read picked or published media files.
     */
    static final String[] STORAGE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    @Test
    public void publishChecksLocationAndDraft() {
        String mobile = "13500000001";
        // addresses is static and shared by every test in the class. Clearing it makes the
        // geocoder return no address until this test adds one.
        FixedGeocoder.addresses.clear();
        login(mobile);
        // 5 points is below the 10 a post costs, so confirming is blocked and the tip reports
        // 积分不足.
        server.member(mobile).put("points", 5);
        shadowOf(app).grantPermissions("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
        ActivityController<ActivityCommunityCreate> c = Robolectric.buildActivity(ActivityCommunityCreate.class,
                new Intent().putExtra("dc_id", 1)).setup();
        ActivityCommunityCreate create = c.get();
        TextView tip = create.findViewById(R.id.tv_integral_tip);
        waitFor(() -> create.findViewById(R.id.sv).getVisibility() == View.VISIBLE);
        // The phone field is prefilled with the logged-in mobile; text() ends each view's text
        // with a newline.
        assertEquals(mobile + "\n", text(create, R.id.et_phone));
        assertEquals("当前可用为5积分，积分不足!", tip.getText().toString());
        // Toasts are reset first, so a null toast afterwards proves the blocked confirm showed
        // nothing.
        ShadowToast.reset();
        click(create.findViewById(R.id.btn_confirm));
        assertNull(toast());
        click(create.findViewById(R.id.btn_get_point));
        assertTrue(texts(shadowOf(app).getLatestPopupWindow().getContentView()).contains("免费获取积分"));

        server.member(mobile).put("points", 25);
        // pause and resume make the screen reload points from the server. 25 points at 10 per post
        // gives 2 posts, hence 预计可发布2条信息.
        c.pause().resume();
        waitFor(() -> tip.getText().toString().endsWith("预计可发布2条信息"));
        click(create.findViewById(R.id.btn_confirm));
        // The checks run in a fixed order (circle, type, content, phone), so each missing field is
        // only reported once the earlier ones are filled.
        assertEquals("请选择商圈", toast());
        click(create.findViewById(R.id.ll_circle_view));
        choose(0);
        click(create.findViewById(R.id.btn_confirm));
        assertEquals("请选择动态类别", toast());
        chooseType(create);
        EditText content = create.findViewById(R.id.et_content);
        // Choosing a type fills a template into the content; tv_clear empties it, so the next
        // confirm reports missing content.
        assertEquals("品名：\n数量：\n价格：", content.getText().toString());
        click(create.findViewById(R.id.tv_clear));
        click(create.findViewById(R.id.btn_confirm));
        assertEquals("请输入内容", toast());
        content.setText("品名：羊毛衫");

        // Blanking the stored mobile and resuming makes the screen re-read the user info, so
        // confirming now stops at 请完善手机信息.
        Map<String, Object> user = LocalDate.getUserInfo(app);
        user.put("mem_mobile", "");
        LocalDate.SaveUserInfo(app, user);
        c.pause().resume();
        click(create.findViewById(R.id.btn_confirm));
        assertEquals("请完善手机信息", toast());
        click(create.findViewById(R.id.tv_get_info));
        assertEquals(ActivityMemberPerson.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());

        click(create.findViewById(R.id.tv_get_position));
        // With no last known location the request fails and shows 定位失败.
        waitForToast("定位失败");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.16);
        fix.setTime(1);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setSubLocality("西湖区");
        address.setThoroughfare("文三路");
        address.setSubThoroughfare("90号");
        // The geocoder returns this address, and the position field joins subLocality,
        // thoroughfare and subThoroughfare with no separator: 西湖区 + 文三路 + 90号.
        FixedGeocoder.addresses.add(address);
        EditText position = create.findViewById(R.id.et_position);
        click(create.findViewById(R.id.tv_get_position));
        waitFor(() -> position.getText().length() > 0);
        assertEquals("西湖区文三路90号", position.getText().toString());
        pickPictures(create, addCell(create), 0, picture("draft.png", 8));

        // Destroying and relaunching with the same dc_id restores circle, type, content, position
        // and the picture, so the draft outlives the activity.
        c.pause().stop().destroy();
        ActivityCommunityCreate again = launch(ActivityCommunityCreate.class, new Intent().putExtra("dc_id", 1));
        assertEquals("城南商圈\n服装尾货\n品名：羊毛衫\n西湖区文三路90号\n", text(again, R.id.tv_circle_name)
                + text(again, R.id.tv_type_name) + text(again, R.id.et_content) + text(again, R.id.et_position));
        // Two grid cells are the one picked picture plus the trailing add cell; after tv_clear_all
        // only the add cell is left.
        assertEquals(2, ((AdapterView<?>) again.findViewById(R.id.gv)).getAdapter().getCount());
        click(again.findViewById(R.id.tv_clear_all));
        assertEquals("\n\n\n\n", text(again, R.id.tv_circle_name) + text(again, R.id.tv_type_name)
                + text(again, R.id.et_content) + text(again, R.id.et_position));
        assertEquals(1, ((AdapterView<?>) again.findViewById(R.id.gv)).getAdapter().getCount());
        // Category 2 opens with empty content, so the draft belongs to dc_id 1 only.
        assertEquals("\n", text(launch(ActivityCommunityCreate.class, new Intent().putExtra("dc_id", 2)), R.id.et_content));
    }

    @Test
    public void aNewLocationRequestStopsTheEarlierOne() {
        LBSManager lbs = new LBSManager(app);
        LocationCallBack ignored = new LocationCallBack() {
            public void Success(BDLocation location) {
            }

            public void Fail(String errmsg) {
            }
        };
        // The second StartLBS leaves the first LocationClient stopped and a new, started client in
        // mLocationClient, so two requests never leave two clients running.
        lbs.StartLBS(ignored);
        LocationClient first = lbs.mLocationClient;
        lbs.StartLBS(ignored);
        assertFalse(first.isStarted());
        assertTrue(lbs.mLocationClient.isStarted());
    }

    @Test
    public void publishPicturesThenFindByPicture() throws Exception {
        String mobile = "13500000002";
        login(mobile);
        server.member(mobile).put("points", 25);
        MainTabActivity tabs = launch(MainTabActivity.class, new Intent());
        ListView feed = tabs.findViewById(R.id.swipe_target);
        waitFor(() -> feed.getAdapter() != null);
        click(tabs.findViewById(R.id.ll_fabu));
        ActivityCommunityCreate create = (ActivityCommunityCreate) next(tabs);
        fill(create, "针织衫清仓500件");
        File shot = picture("b.png", 29);
        // Two files come from the gallery entry (0) and one from the camera entry (1): 3 pictures
        // plus the add cell gives the 4 cells checked next.
        pickPictures(create, addCell(create), 0, picture("a.png", 8), shot);
        pickPictures(create, addCell(create), 1, picture("camera.png", 10));
        assertEquals(4, ((AdapterView<?>) create.findViewById(R.id.gv)).getAdapter().getCount());
        click(create.findViewById(R.id.btn_confirm));
        waitForToast("发布成功请等待审核");
        Map<String, Object> post = post("针织衫清仓500件");
        // 25 points less the 10 a post costs leaves 15.
        assertEquals(15, server.member(mobile).get("points"));
        // The feed does not show the post yet. It appears only after the publish screen's result
        // is handed to the tabs below, which reloads the feed.
        assertNull(row(feed, "针织衫清仓500件"));

        back(create, tabs);
        waitFor(() -> row(feed, "针织衫清仓500件") != null);
        View row = row(feed, "针织衫清仓500件");
        assertTrue(texts(row).contains("城南商圈\n服装尾货\n"));
        assertEquals(3, pictures(row));
        click(row.findViewById(R.id.ll_parent));
        checkDetail(next(tabs), "针织衫清仓500件", 3);

        ActivityMemberReleaseCommunity mine = launch(ActivityMemberReleaseCommunity.class, new Intent());
        ListView list = mine.findViewById(R.id.lv_info_list);
        waitFor(() -> row(list, "针织衫清仓500件") != null);
        // The new post's row in my posts shows 发布中, so a fresh post is live by the server's
        // default review state.
        assertTrue(texts(row(list, "针织衫清仓500件")).contains("发布中"));

        click(tabs.findViewById(R.id.im_search_pic));
        ActivitySearchPic search = (ActivitySearchPic) next(tabs);
        AdapterView<?> found = search.findViewById(R.id.gv);
        // A picture that was never published finds nothing; searching with b.png, one of the
        // post's pictures, returns exactly this post.
        pickPictures(search, search.findViewById(R.id.btn_search), 0, picture("other.png", 12));
        waitForToast("暂无搜索结果");
        pickPictures(search, search.findViewById(R.id.btn_search), 0, shot);
        waitFor(() -> found.getAdapter().getCount() == 1);
        assertTrue(texts(found.getAdapter().getView(0, null, found)).contains("针织衫清仓500件"));
        found.performItemClick(null, 0, 0);
        // The result row opens the detail screen with the post's d_id as an extra.
        assertEquals(post.get("d_id"), next(search).getIntent().getIntExtra("d_id", 0));
    }

    @Test
    public void publishVideoPlaysAndCanBeDropped() throws Exception {
        String mobile = "13500000003";
        login(mobile);
        server.member(mobile).put("points", 25);
        shadowOf(app).grantPermissions(STORAGE);
        MainTabActivity tabs = launch(MainTabActivity.class, new Intent());
        ListView feed = tabs.findViewById(R.id.swipe_target);
        waitFor(() -> feed.getAdapter() != null);
        click(tabs.findViewById(R.id.ll_fabu));
        ActivityCommunityCreate create = (ActivityCommunityCreate) next(tabs);
        fill(create, "运动鞋实拍视频");
        File video = new File(app.getCacheDir(), "clip.mp4");
        // A few bytes with an ftyp box header stand in for the clip. The shadow supplies a 16x16
        // size, a 2000 ms duration and a frame at 1000000 µs (1 s; frame times are in
        // microseconds), so the screen can read metadata and a cover without decoding.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "16");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "16");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1000000, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        pickVideo(create, video);
        View preview = create.findViewById(R.id.ll_video);
        assertEquals(View.VISIBLE, preview.getVisibility());
        click(preview);
        ActivityVideoPlay play = (ActivityVideoPlay) next(create);
        assertEquals(video.getPath(), playing(play));
        // Deleting asks for confirmation in the play screen; the create screen drops the video
        // only once back() hands it the play screen's result.
        click(play.findViewById(R.id.im_delete));
        confirm("是否删除该视频");
        back(play, create);
        assertEquals(View.GONE, preview.getVisibility());
        assertEquals(View.VISIBLE, create.findViewById(R.id.gv).getVisibility());

        pickVideo(create, video);
        click(create.findViewById(R.id.btn_confirm));
        waitForToast("发布成功请等待审核");
        Map<String, Object> post = post("运动鞋实拍视频");
        // d_type 2 marks a video post; the server stores the clip path and a .jpg cover path.
        assertEquals(2, post.get("d_type"));
        assertTrue(post.get("d_video").toString().endsWith(".mp4") && post.get("d_video_pic").toString().endsWith(".jpg"));
        assertEquals(15, server.member(mobile).get("points"));

        back(create, tabs);
        waitFor(() -> row(feed, "运动鞋实拍视频") != null);
        View row = row(feed, "运动鞋实拍视频");
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_video).getVisibility());
        click(row.findViewById(R.id.ll_video));
        ActivityVideoPlay fromFeed = (ActivityVideoPlay) next(tabs);
        // From the feed the player gets the server path behind the backend's base URL, and the
        // delete button is hidden.
        assertEquals("https://backend.example/" + post.get("d_video"), playing(fromFeed));
        assertEquals(View.GONE, fromFeed.findViewById(R.id.im_delete).getVisibility());
        click(row.findViewById(R.id.ll_parent));
        ActivityCommunityDetail detail = (ActivityCommunityDetail) next(tabs);
        waitFor(() -> text(detail, R.id.cell_content).startsWith("运动鞋实拍视频"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_video).getVisibility());
        // The detail shows the video block and hides the picture list.
        assertEquals(View.GONE, detail.findViewById(R.id.lv_pic).getVisibility());
    }

    @Test
    public void feedRowCallsThePosterAndOpensTheDetail() throws Exception {
        String poster = "13500000004";
        login(poster);
        server.member(poster).put("points", 20);
        Map<String, Object> post = publish("库存T恤2000件", picture("t1.png", 8), picture("t2.png", 9));
        publish("只收文字询价");
        // Removing UserId logs the app out locally, so the phone button asks for a login first.
        SPUtils.remove(app, "UserId");
        MainTabActivity tabs = launch(MainTabActivity.class, new Intent());
        ListView feed = tabs.findViewById(R.id.swipe_target);
        waitFor(() -> row(feed, "库存T恤2000件") != null);
        View row = row(feed, "库存T恤2000件");
        // Shows the row's layout in order: circle, type, an empty line, content, post time, read
        // count, 收藏, share label and comment count.
        assertEquals("城南商圈\n服装尾货\n\n库存T恤2000件\n" + post.get("d_addtime") + "\n0人浏览\n收藏\n分享+100积分\n0评论\n",
                texts(row.findViewById(R.id.ll_parent)));
        assertEquals(2, pictures(row));
        // Binds the text-only post into the view built for the two-picture post, as scrolling
        // does. 0 pictures shows the stale grid is cleared rather than kept.
        assertEquals(0, pictures(row(feed, "只收文字询价", row(feed, "库存T恤2000件"))));
        click(row.findViewById(R.id.im_phone));
        assertEquals("请先登录", toast());
        assertEquals(ActivityLogin.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());

        login("13500000005");
        click(row.findViewById(R.id.im_phone));
        confirm("是否拨打电话" + poster);
        Intent dial = shadowOf(tabs).getNextStartedActivity();
        assertEquals("tel:" + poster, dial.getDataString());
        // After the dial confirmation the server's d_call for the post becomes 1, so each call is
        // counted.
        waitFor(() -> Integer.valueOf(1).equals(post.get("d_call")));
        click(row.findViewById(R.id.ll_parent));
        Activity detail = next(tabs);
        // Rows opened from the feed pass isMy false to the detail.
        assertEquals(false, detail.getIntent().getBooleanExtra("isMy", true));
        checkDetail(detail, "库存T恤2000件", 2);
    }

    @Test
    public void detailCommentsFavouritesAndShares() throws Exception {
        String poster = "13500000006", viewer = "13500000007";
        login(poster);
        // 10 points is exactly one post.
        server.member(poster).put("points", 10);
        Map<String, Object> post = publish("童装尾货低价走", picture("k1.png", 8), picture("k2.png", 9));
        login(viewer);
        shadowOf(app).grantPermissions(STORAGE);
        Intent open = new Intent().putExtra("d_id", (int) post.get("d_id")).putExtra("isMy", false);
        ActivityController<ActivityCommunityDetail> c = Robolectric.buildActivity(ActivityCommunityDetail.class, open).setup();
        ActivityCommunityDetail detail = c.get();
        checkDetail(detail, "童装尾货低价走", 2);
        ((ListView) detail.findViewById(R.id.lv_pic)).performItemClick(null, 1, 1);
        Activity photos = next(detail);
        assertTrue(photos instanceof Photo_LookActivity);
        assertEquals("2/2", text(photos, R.id.tv_title).trim());

        // An empty comment is rejected. After a successful send the list holds one comment, the
        // counter shows 1评论 and the input is cleared.
        click(detail.findViewById(R.id.btn_send));
        assertEquals("请输入评论内容", toast());
        ((EditText) detail.findViewById(R.id.et_eva)).setText("还有货吗");
        click(detail.findViewById(R.id.btn_send));
        waitForToast("评论成功");
        ListView comments = detail.findViewById(R.id.lv_eva);
        waitFor(() -> comments.getAdapter().getCount() == 1);
        String comment = texts(comments.getAdapter().getView(0, null, comments));
        assertTrue(comment.startsWith("用户评论\n") && comment.endsWith("还有货吗\n"));
        assertEquals("1评论", text(detail, R.id.tv_comment).trim());
        assertEquals("", text(detail, R.id.et_eva).trim());

        click(detail.findViewById(R.id.im_phone));
        confirm("是否拨打电话" + poster);
        waitFor(() -> Integer.valueOf(1).equals(post.get("d_call")));

        // ll_red toggles the favourite. The local "record" set holds the d_id at once, while the
        // server sees it only after the activity stops, so favourites are sent on stop.
        click(detail.findViewById(R.id.ll_red));
        assertTrue(collected(post));
        c.pause().stop();
        waitFor(() -> collectedOnServer(viewer, post));
        ActivityController<ActivityMemberFavorites> favs = Robolectric.buildActivity(ActivityMemberFavorites.class).setup();
        ListView favList = favs.get().findViewById(R.id.lv);
        waitFor(() -> favList.getAdapter() != null && favList.getAdapter().getCount() == 1);
        View fav = favList.getAdapter().getView(0, null, favList);
        assertTrue(texts(fav).contains("童装尾货低价走"));
        click(fav.findViewById(R.id.ll_parent));
        ActivityController<ActivityCommunityDetail> c2 = Robolectric.buildActivity(ActivityCommunityDetail.class,
                shadowOf(favs.get()).getNextStartedActivity()).setup();
        ActivityCommunityDetail detail2 = c2.get();
        waitFor(() -> text(detail2, R.id.cell_content).startsWith("童装尾货低价走"));
        String reads = text(detail2, R.id.cell_read);
        click(detail2.findViewById(R.id.ll_red));
        confirm("是否取消收藏");
        assertTrue(!collected(post));
        c2.pause().stop();
        waitFor(() -> !collectedOnServer(viewer, post));
        waitFor(() -> !text(detail2, R.id.cell_read).equals(reads)); // the reload after the cancel, which counts a read
        // The favourites screen reloads on resume, which is when the cancelled post drops out.
        favs.pause().resume();
        waitFor(() -> favList.getAdapter().getCount() == 0);

        TextView share = detail2.findViewById(R.id.tv_share);
        click(detail2.findViewById(R.id.ll_shear));
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
        // With Wechat.profile not set, the share click records nothing on the server.
        assertEquals(0, shares(viewer));
        // Once Wechat.profile holds a map, each share click below is recorded.
        Wechat.profile = new HashMap<>();
        click(detail2.findViewById(R.id.ll_red));
        // Each of three shares adds one server share row; the label keeps +100积分 until the third,
        // then reads 分享.
        for (int i = 1; i <= 3; i++) {
            assertEquals("分享+100积分", share.getText().toString());
            ShadowToast.reset();
            click(detail2.findViewById(R.id.ll_shear));
            waitForToast("分享记录成功");
            assertEquals(i, shares(viewer));
        }
        assertEquals("分享", share.getText().toString());
        assertTrue(collected(post));
        // Cycling back through stop sends the favourite set again while shared.
        c2.restart().resume().pause().stop();
        waitFor(() -> collectedOnServer(viewer, post));
        // Three shares at 100 each give 300 points.
        assertEquals(300, server.member(viewer).get("points"));
        click(detail2.findViewById(R.id.ll_shear));
        // A fourth share is refused as over the daily limit, and no row is added.
        waitForToast("您今日免费获取积分次数已达上限，请明天再来");
        assertEquals(3, shares(viewer));
    }

    @Test
    public void myPostsByReviewState() throws Exception {
        String mobile = "13500000008";
        login(mobile);
        // 30 points covers three posts at 10 each.
        server.member(mobile).put("points", 30);
        int pending = (int) publish("待审核的帖子").get("d_id");
        int rejected = (int) publish("被驳回的帖子").get("d_id");
        int live = (int) publish("发布中的帖子", picture("m1.png", 8)).get("d_id");
        // Review 0 leaves a post pending and -1 rejects it; the third keeps the server's default
        // and shows 发布中.
        server.setReview(pending, 0);
        server.setReview(rejected, -1);
        ActivityMemberReleaseCommunity mine = launch(ActivityMemberReleaseCommunity.class, new Intent());
        ListView list = mine.findViewById(R.id.lv_info_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        View row = row(list, "待审核的帖子");
        assertTrue(texts(row).contains("正在审核中"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_delete).getVisibility());
        assertTrue(texts(row(list, "被驳回的帖子")).contains("驳回:内容不符合发布要求"));
        assertTrue(texts(row(list, "发布中的帖子")).contains("发布中"));
        // Rebinding the pending post into the pictured post's view shows 0 pictures, so a recycled
        // row drops the old pictures.
        assertEquals(0, pictures(row(list, "待审核的帖子", row(list, "发布中的帖子"))));

        // Marking done asks for confirmation, then the row shows 任务已完成 and hides ll_ok.
        click(row(list, "发布中的帖子").findViewById(R.id.ll_ok));
        confirm("完成后,次动态拨打电话功能将关闭,是否确认关闭?");
        waitFor(() -> texts(row(list, "发布中的帖子")).contains("任务已完成"));
        assertEquals(View.GONE, row(list, "发布中的帖子").findViewById(R.id.ll_ok).getVisibility());
        // Deleting removes the row from the list and the post from the server.
        click(row(list, "被驳回的帖子").findViewById(R.id.ll_delete));
        confirm("消息删除后将无法恢复,是否继续删除");
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertNull(row(list, "被驳回的帖子"));
        assertTrue(server.posts().stream().noneMatch(p -> p.get("d_id").equals(rejected)));

        click(row(list, "待审核的帖子").findViewById(R.id.ll_parent));
        Activity detail = next(mine);
        // Rows opened from my posts pass isMy true.
        assertEquals(true, detail.getIntent().getBooleanExtra("isMy", false));
        waitFor(() -> text(detail, R.id.cell_content).startsWith("待审核的帖子"));
        // The finished post's row is found by its 任务已完成 text; its detail hides the phone button
        // and shows tv_finish.
        click(row(list, "任务已完成").findViewById(R.id.ll_parent));
        Activity finished = next(mine);
        waitFor(() -> text(finished, R.id.cell_content).startsWith("发布中的帖子"));
        assertEquals(View.GONE, finished.findViewById(R.id.im_phone).getVisibility());
        assertEquals(View.VISIBLE, finished.findViewById(R.id.tv_finish).getVisibility());
        click(mine.findViewById(R.id.tv_to_fabu));
        assertEquals(MainTabActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }

    /** Publishes through the publish screen of category 1 and returns the post on the server. */
    private Map<String, Object> publish(String content, File... pictures) {
        // Always publishes in category 1, so the result depends on that category's draft state
        // left by earlier steps.
        ActivityCommunityCreate create = launch(ActivityCommunityCreate.class, new Intent().putExtra("dc_id", 1));
        fill(create, content);
        if (pictures.length > 0) {
            pickPictures(create, addCell(create), 0, pictures);
        }
        click(create.findViewById(R.id.btn_confirm));
        // The screen finishes only after a successful publish, so waiting for isFinishing means
        // the post is on the server.
        waitFor(create::isFinishing);
        // post() returns the first post with equal content, so contents must be unique across the
        // shared server.
        return post(content);
    }

    /** Circle 城南商圈, type 服装尾货 (through the type screen), then the content. */
    private static void fill(ActivityCommunityCreate create, String content) {
        // sv becomes visible once the screen has loaded its data; the circle and type entries are
        // only usable after that.
        waitFor(() -> create.findViewById(R.id.sv).getVisibility() == View.VISIBLE);
        click(create.findViewById(R.id.ll_circle_view));
        // Entry 0 of the circle dialog is the circle the assertions name 城南商圈.
        choose(0);
        chooseType(create);
        ((EditText) create.findViewById(R.id.et_content)).setText(content);
    }

    private static void chooseType(ActivityCommunityCreate create) {
        click(create.findViewById(R.id.ll_type_view));
        Activity types = next(create);
        ListView lv = types.findViewById(R.id.lv);
        waitFor(() -> lv.getAdapter() != null);
        // Type entry 0 is 服装尾货. The type list is its own activity, so its choice reaches the
        // create screen only through back().
        lv.performItemClick(null, 0, 0);
        back(types, create);
    }

    private static View addCell(ActivityCommunityCreate create) {
        AdapterView<?> gv = create.findViewById(R.id.gv);
        // The last grid cell is the add cell. It is built fresh with a null convertView, and its
        // click listener opens the picture dialog.
        return gv.getAdapter().getView(gv.getAdapter().getCount() - 1, null, gv);
    }

    /** Opens the gallery (0) or camera (1) entry of the picture dialog and hands PictureSelector's listener the files, as the library does. */
    private static void pickPictures(Activity activity, View opener, int item, File... files) {
        try {
            // Zeroes DoubleUtils' static lastClickTime before every open, so repeated picker opens
            // within one test all start from the same state.
            Field last = DoubleUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        // Clearing the static listener first means the call below throws if this click did not
        // register a new one, so a listener left by an earlier pick cannot pass.
        PictureSelectionConfig.listener = null;
        click(opener);
        choose(item);
        // Checks that the picture selector activity was actually started before its result is
        // faked.
        assertTrue(shadowOf(activity).getNextStartedActivity().getComponent().getClassName().startsWith("com.luck.picture.lib.PictureSelector"));
        List<LocalMedia> result = new ArrayList<>();
        for (File f : files) {
            LocalMedia m = new LocalMedia();
            m.setPath(f.getPath());
            // Each file is given as both path and compressed path and marked compressed, so the
            // screen finds the file whichever field it reads.
            m.setCompressPath(f.getPath());
            m.setCompressed(true);
            // picture() writes PNGs, so the MIME type matches the files.
            m.setMimeType("image/png");
            result.add(m);
        }
        PictureSelectionConfig.listener.onResult(result);
        // Idling lets the screen apply the result before the caller checks the grid.
        shadowOf(getMainLooper()).idle();
    }

    /** 本地视频 in the picture dialog, answered by the system picker with the file. */
    private static void pickVideo(ActivityCommunityCreate create, File video) {
        click(addCell(create));
        // Entry 2 of the picture dialog is 本地视频. Its ACTION_GET_CONTENT request is answered with
        // the file's URI as the picker's data.
        choose(2);
        Intent pick = shadowOf(create).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        shadowOf(getMainLooper()).idle();
    }

    private static String playing(ActivityVideoPlay play) {
        // The VideoView is the player container's first child; the assertion requires playback to
        // have started before the path is returned.
        VideoView video = (VideoView) ((android.view.ViewGroup) play.findViewById(R.id.player)).getChildAt(0);
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        return shadowOf(video).getVideoPath();
    }

    private static void checkDetail(Activity detail, String content, int pictures) {
        waitFor(() -> text(detail, R.id.cell_content).startsWith(content));
        assertEquals("城南商圈\n", text(detail, R.id.tv_business));
        // Opening a detail counts one read, so a post nobody has opened shows 1人浏览 here.
        assertEquals("1人浏览\n", text(detail, R.id.cell_read));
        assertEquals(pictures, ((ListView) detail.findViewById(R.id.lv_pic)).getAdapter().getCount());
    }

    private Map<String, Object> post(String content) {
        for (Map<String, Object> p : server.posts()) {
            if (content.equals(p.get("d_content"))) return p;
        }
        // Fails the test with the missing content rather than returning null.
        throw new AssertionError("no post " + content);
    }

    private boolean collected(Map<String, Object> post) {
        // The collected state kept on the device is a string set of d_id values in the "record"
        // preferences.
        return app.getSharedPreferences("record", Context.MODE_PRIVATE).getStringSet("record_collect", new java.util.HashSet<>())
                .contains(post.get("d_id").toString());
    }

    private static boolean collectedOnServer(String mobile, Map<String, Object> post) {
        // Uses equals on the stored objects, so d_id and mem_id must have the same boxed types on
        // both sides.
        return server.collects().stream().anyMatch(x -> x.get("d_id").equals(post.get("d_id"))
                && x.get("mem_id").equals(server.member(mobile).get("mem_id")));
    }

    private static long shares(String mobile) {
        return server.shares().stream().filter(x -> x.get("mem_id").equals(server.member(mobile).get("mem_id"))).count();
    }

    private static File picture(String name, int size) {
        // Writes a size × size PNG to the app cache. Different sizes give different files, which
        // lets search by picture tell published pictures from others.
        File f = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return f;
    }

    /** The list row (as its adapter builds it) showing that text, or null. */
    private static View row(ListView lv, String text) {
        return row(lv, text, null);
    }

    /** The row showing text; bound again into recycled when that is given, as the list does on scrolling. */
    private static View row(ListView lv, String text, View recycled) {
        Adapter a = lv.getAdapter();
        // Unwrapping HeaderViewListAdapter makes positions count data rows only, without the
        // feed's header views.
        if (a instanceof HeaderViewListAdapter) a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            View v = a.getView(i, null, lv);
            // Matches a fresh view by contained text. When recycled is given, that same position
            // is bound again into it, as on scrolling.
            if (texts(v).contains(text)) return recycled == null ? v : a.getView(i, recycled, lv);
        }
        return null;
    }

    private static int pictures(View row) {
        Adapter a = ((AdapterView<?>) row.findViewById(R.id.cell_photos)).getAdapter();
        // A grid with no adapter counts as 0 pictures.
        return a == null ? 0 : a.getCount();
    }

    private static String text(Activity a, int id) {
        return texts(a.findViewById(id));
    }

    /** The latest alert dialog shown (the loading spinner may have come after it). */
    private static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Scans newest first and skips non-alert dialogs such as the loading spinner; both
        // AppCompat and framework AlertDialogs qualify.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog || shown.get(i) instanceof android.app.AlertDialog) return shown.get(i);
        }
        throw new AssertionError("no dialog");
    }

    /** Picks an entry of the latest list dialog. */
    private static void choose(int which) {
        Dialog d = dialog();
        ListView lv = d instanceof AlertDialog ? ((AlertDialog) d).getListView() : ((android.app.AlertDialog) d).getListView();
        // Position and id are both passed as which; idling runs the item's handler and anything it
        // posts.
        lv.performItemClick(null, which, which);
        shadowOf(getMainLooper()).idle();
    }

    /** Checks the latest dialog's message and presses its positive button. */
    private static void confirm(String message) {
        Dialog d = dialog();
        // Looks for the message anywhere in the dialog's view tree before pressing the positive
        // button.
        assertTrue(texts(d.getWindow().getDecorView()).contains(message));
        Button ok = d instanceof AlertDialog ? ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE);
        click(ok);
    }

    /** Hands the result the finished activity set back to the one that started it. */
    private static void back(Activity from, Activity to) {
        // Passes the finished activity's own intent, result code and data to the starter's
        // onActivityResult, then idles so the starter applies them.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        shadowOf(getMainLooper()).idle();
    }

    /** Robolectric's Geocoder answers from one address list that the test sets. */
    @Implements(Geocoder.class)
    public static class FixedGeocoder {
        /**
         * Static and shared by every test under this class's config; tests that need no address
         * clear it first.
         */
        static List<Address> addresses = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Ignores the coordinates and maxResults and returns the shared list itself.
            return addresses;
        }
    }
}
