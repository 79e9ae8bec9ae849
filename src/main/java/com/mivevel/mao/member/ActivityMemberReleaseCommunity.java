/*
 * Lists the signed-in member's own posts, showing each post's review state and its photos or
 * video, with row actions to mark a task done or to delete it. onCreate binds the views and calls
 * init, which fetches the list; a successful reply stores data.list in the shared field list and
 * installs a new MessageAdapter that reads it. The row buttons confirm in a dialog and then call
 * deleteMyDynamic or finishDynamicTask, and each of these refetches the whole list on success. All
 * three requests follow one pattern: a network check, then a map of string values turned into JSON
 * by Gson, encrypted, and posted as the single form field "data". Each reply is decrypted, parsed
 * into a map, and branched on its "flag" value.
 */
package com.mivevel.mao.member;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivevel.mao.App;
import com.mivevel.mao.MainTabActivity;
import com.mivevel.mao.R;
import com.mivevel.mao.community.ActivityCommunityDetail;
import com.mivevel.mao.community.ActivityVideoPlay;
import com.mivevel.mao.net.LocalDate;
import com.orhanobut.logger.Logger;
import com.eldaria.pattonutil1_0.util.DensityUtils;
import com.eldaria.pattonutil1_0.util.MapUtil;
import com.eldaria.pattonutil1_0.util.MyWindowUtil;
import com.eldaria.pattonutil1_0.util.Mytoast;
import com.eldaria.pattonutil1_0.util.NetWorkStatus;
import com.eldaria.pattonutil1_0.util.encry.EncryptionManager;
import com.eldaria.pattonutil1_0.views.LoadDialog;
import com.eldaria.pattonutil1_0.views.NoScrollGridView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ActivityMemberReleaseCommunity extends AppCompatActivity {

    @BindView(R.id.lv_info_list)
    ListView lvInfoList;
    @BindView(R.id.tv_to_fabu)
    TextView tvToFabu;
    @BindView(R.id.empty_view)
    LinearLayout emptyView;
    @BindView(R.id.ll_parent)
    LinearLayout llParent;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    /**
     * Set to this activity in onCreate. The adapters, dialogs, toasts and Glide calls all use it
     * as their Context.
     */
    Context mContext;
    /**
     * Rows from the last successful fetch, each a Gson-parsed map of one post. It stays null until
     * the first reply with flag 1, and each later refetch replaces it wholesale.
     */
    List<Map<String, Object>> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_release_community);
        // Binding must come before init, because init uses lvInfoList and emptyView at once.
        ButterKnife.bind(this);
        mContext = this;
        App app = (App) getApplication();
        app.activities.add(this);
        init();
    }

    public void init() {
        // Set before the fetch starts. ListView shows this layout while it has no adapter or an
        // empty one, which covers the wait, a failed request, and a reply with no posts.
        lvInfoList.setEmptyView(emptyView);
        getMyDynamicList();
    }

    @OnClick({R.id.iv_back, R.id.tv_to_fabu})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_to_fabu:
                // Opens MainTabActivity without extras, and this screen stays on the back stack.
                startActivity(new Intent(mContext, MainTabActivity.class));
                break;
        }
    }

    /**
     * 获取我的动态
     */
    void getMyDynamicList() {
        // If the check itself throws, the exception is only printed and the request is still sent.
        try {
            if (!NetWorkStatus.isNetworkAvailable(mContext)) {
                Mytoast.show(mContext, "网络未连接,请检查网络");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every value is a string. The user id is joined to "" so it is sent as text, not as a
        // number.
        Map<String, Object> map = new HashMap<>();
        map.put("cmd", "member_dynamic_list");
        map.put("uniacid", "0");
        map.put("mem_id", "" + LocalDate.getUserID(mContext));

        // The encrypted JSON is the only request parameter. Both the plain map and the cipher text
        // are logged.
        String json = new Gson().toJson(map);
        json = EncryptionManager.encry(json);
        Logger.e(map.toString());
        Logger.e(json);
        // The dialog opened here is stopped first thing in both callbacks, so it closes whether
        // the request fails or succeeds.
        LoadDialog.start(mContext);
        OkHttpUtils.post().url("https://app.example/api/member.php")//
                .addParams("data", json)//
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Logger.e("ERR:%s", e.toString());
                        LoadDialog.stop();
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        // Stopped before any parsing, so a decryption or parse error inside the
                        // try still leaves the dialog closed.
                        LoadDialog.stop();
                        try {
                            Logger.i("返回参数解密前:" + response);
                            response = EncryptionManager.decry(response);
                            Logger.i("返回参数解密后:" + response);
                            // Gson turns JSON numbers inside a Map<String, Object> into Double, so
                            // flag is read through MapUtil.getInt and not by a cast.
                            Map<String, Object> result = new Gson().fromJson(response, new TypeToken<Map<String, Object>>() {
                            }.getType());
                            // Flag 1 replaces the list; -1 shows a toast; any other value changes
                            // nothing on screen.
                            if (MapUtil.getInt(result, "flag") == 1) {
                                Map<String, Object> data = (Map<String, Object>) result.get("data");
                                // Unchecked casts. A reply without "data" throws here, the
                                // exception is caught below, and the previous list and adapter
                                // stay in place.
                                list = (List<Map<String, Object>>) data.get("list");
                                // A fresh adapter is set each time rather than notifying the old
                                // one, so the rows are rebuilt from the newly assigned list.
                                lvInfoList.setAdapter(new MessageAdapter());
                            } else if (MapUtil.getInt(result, "flag") == -1) {
                                Mytoast.show(mContext, "创建订单失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.e("TRY--ERR:%s", e.toString());
                        }
                    }
                });
    }

    /**
     * 删除动态
     */
    void deleteMyDynamic(int dId) {
        // Same network check as the list fetch: if the check throws, the delete request still goes
        // out.
        try {
            if (!NetWorkStatus.isNetworkAvailable(mContext)) {
                Mytoast.show(mContext, "网络未连接,请检查网络");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, Object> map = new HashMap<>();
        map.put("cmd", "api_dynamic_remove");
        map.put("uniacid", "0");
        map.put("mem_id", "" + LocalDate.getUserID(mContext));
        // The post id is sent as a string, like the other values.
        map.put("d_id", "" + dId);

        String json = new Gson().toJson(map);
        json = EncryptionManager.encry(json);
        Logger.e(map.toString());
        Logger.e(json);
        LoadDialog.start(mContext);
        OkHttpUtils.post().url("https://app.example/api/dynamic.php")//
                .addParams("data", json)//
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Logger.e("ERR:%s", e.toString());
                        LoadDialog.stop();
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        LoadDialog.stop();
                        try {
                            Logger.i("返回参数解密前:" + response);
                            response = EncryptionManager.decry(response);
                            Logger.i("返回参数解密后:" + response);
                            Map<String, Object> result = new Gson().fromJson(response, new TypeToken<Map<String, Object>>() {
                            }.getType());
                            if (MapUtil.getInt(result, "flag") == 1) {
                                // On success the whole list is fetched again, which opens another
                                // loading dialog and installs a new adapter without the removed
                                // post.
                                getMyDynamicList();
                            } else if (MapUtil.getInt(result, "flag") == -1) {
                                Mytoast.show(mContext, "删除消息失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.e("TRY--ERR:%s", e.toString());
                        }
                    }
                });
    }

    /**
     * 完成任务
     */
    void finishDynamicTask(int dId) {
        // Same network check as the list fetch: if the check throws, the request still goes out.
        try {
            if (!NetWorkStatus.isNetworkAvailable(mContext)) {
                Mytoast.show(mContext, "网络未连接,请检查网络");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, Object> map = new HashMap<>();
        map.put("cmd", "api_dynamic_disable");
        map.put("uniacid", "0");
        map.put("mem_id", "" + LocalDate.getUserID(mContext));
        map.put("d_id", "" + dId);
        // Uses the same script as delete, but with a different cmd and d_disable "1". After the
        // refetch the row reads d_disable 1, so getView shows the completed text and hides the
        // done button.
        map.put("d_disable", "1");

        String json = new Gson().toJson(map);
        json = EncryptionManager.encry(json);
        Logger.e(map.toString());
        Logger.e(json);
        LoadDialog.start(mContext);
        OkHttpUtils.post().url("https://app.example/api/dynamic.php")//
                .addParams("data", json)//
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Logger.e("ERR:%s", e.toString());
                        LoadDialog.stop();
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        LoadDialog.stop();
                        try {
                            Logger.i("返回参数解密前:" + response);
                            response = EncryptionManager.decry(response);
                            Logger.i("返回参数解密后:" + response);
                            Map<String, Object> result = new Gson().fromJson(response, new TypeToken<Map<String, Object>>() {
                            }.getType());
                            // Success refreshes the list from the server rather than editing the
                            // row in place.
                            if (MapUtil.getInt(result, "flag") == 1) {
                                getMyDynamicList();
                            } else if (MapUtil.getInt(result, "flag") == -1) {
                                Mytoast.show(mContext, "修改失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.e("TRY--ERR:%s", e.toString());
                        }
                    }
                });
    }


    /**
     * Renders each map in the outer list field as an item_my_community row. It is only set after
     * list has been assigned, and it sees later changes only through a new adapter.
     */
    class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            // No item objects or ids are exposed. Each row's click handlers capture its map
            // directly in getView.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder;
            // Reuses the recycled row when there is one. The holder is inflated and bound once per
            // row view and kept in its tag.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_my_community, viewGroup, false);
                holder = new Holder(view);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            // The listeners below capture this map, so a click acts on the post that was bound
            // last to that row view.
            Map<String, Object> map = list.get(i);
            // Any exception while filling the row is only printed. The row is still returned,
            // partly filled and possibly showing content left from its last use.
            try {
                holder.tvBusiness.setText(MapUtil.getString(map, "cir_name"));
                holder.tvType.setText(MapUtil.getString(map, "dt_name"));
                holder.tvAddress.setText(MapUtil.getString(map, "d_address"));
                holder.cellContent.setText(MapUtil.getString(map, "d_content"));
                holder.cellAddtime.setText(MapUtil.getString(map, "d_addtime"));
                int review = MapUtil.getInt(map, "d_review");// 0审核中 1发布中 -1驳回
                int d_disable = MapUtil.getInt(map, "d_disable");//  任务是否完成

                // Both buttons are hidden first because recycled rows may still show them; each
                // branch re-shows only the one it needs. A review value other than 0, 1 or -1
                // leaves both hidden and keeps the previous status text and color.
                holder.llOk.setVisibility(View.GONE);
                holder.llDelete.setVisibility(View.GONE);
                if (review == 0) {
                    holder.cellRead.setText("正在审核中");
                    holder.cellRead.setTextColor(getResources().getColor(R.color.orange));
                    holder.llDelete.setVisibility(View.VISIBLE);
                } else if (review == 1) {
                    holder.cellRead.setText("发布中");
                    holder.cellRead.setTextColor(getResources().getColor(R.color.colorPrimary));
                    holder.llOk.setVisibility(View.VISIBLE);
                    // A published post with d_disable 1 shows the completed text in the published
                    // color, and its done button is hidden. For example, review 1 with d_disable 1
                    // ends with only the text changed and no button visible.
                    if (d_disable == 1) {
                        holder.cellRead.setText("任务已完成");
                        holder.llOk.setVisibility(View.GONE);
                    }
                } else if (review == -1) {
                    // The server's rejection note is appended to the label, shown in red, and the
                    // delete button is offered.
                    holder.cellRead.setText("驳回:" + MapUtil.getString(map, "d_note"));
                    holder.cellRead.setTextColor(getResources().getColor(R.color.red));
                    holder.llDelete.setVisibility(View.VISIBLE);
                }

                int top = MapUtil.getInt(map, "d_top");

                int type = MapUtil.getInt(map, "d_type");// 2:视频
                // Type 2 shows the video frame and hides the photo grid. Every other type shows
                // the photo grid instead.
                if (type == 2) {
                    holder.llVideo.setVisibility(View.VISIBLE);
                    holder.cellPhotos.setVisibility(View.GONE);
                    String video = MapUtil.getString(map, "d_video");
                    String videoImg = MapUtil.getString(map, "d_video_pic");
                    // Stored paths are relative and get the site prefix here. The placeholder
                    // drawable shows until the cover image loads.
                    Glide.with(mContext).load("https://app.example/" + videoImg).apply(new RequestOptions().placeholder(R.drawable.no_pic1)).into(holder.imVideoPath);
                    // The listener is replaced on every bind, so a recycled row plays this post's
                    // video. It captures the video and cover paths bound for this row.
                    holder.llVideo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // hideDelete 1 is passed to the player along with the full video and
                            // cover URLs.
                            mContext.startActivity(new Intent(mContext, ActivityVideoPlay.class)
                                    .putExtra("path", "https://app.example/" + video)
                                    .putExtra("videoImgPath", "https://app.example/" + videoImg)
                                    .putExtra("hideDelete", 1));
                        }
                    });

                } else {
                    holder.llVideo.setVisibility(View.GONE);
                    holder.cellPhotos.setVisibility(View.VISIBLE);
                    // d_pic_json is a JSON array of relative image paths. When it parses to null
                    // or empty, the grid's adapter is cleared.
                    String picJson = MapUtil.getString(map, "d_pic_json");
                    // A value that is not a JSON string array throws here. The outer catch then
                    // leaves the grid showing whatever adapter the recycled row had.
                    String[] pathList = new Gson().fromJson(picJson, new TypeToken<String[]>() {
                    }.getType());
                    if (pathList != null && pathList.length > 0) {
                        List<String> pics = new ArrayList<>(Arrays.asList(pathList));
                        holder.cellPhotos.setAdapter(new PicAdapter(pics));
                        // Touches on the photo grid are passed to the row's parent layout, so
                        // tapping a photo acts like tapping the row. The grid's listener returns
                        // whatever the parent's onTouchEvent returns.
                        holder.cellPhotos.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                return holder.llParent.onTouchEvent(motionEvent);
                            }
                        });
                    } else {
                        // The touch listener set on an earlier bind is not removed here, but it
                        // belongs to the same holder, so it still forwards to this row's parent.
                        holder.cellPhotos.setAdapter(null);
                    }
                }

                // Tapping the row opens the post detail. isMy is true only when the post's mem_id
                // equals the current user id.
                holder.llParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The id is read at click time from the captured map and passed to the
                        // detail screen as an int extra.
                        int d_id = MapUtil.getInt(map, "d_id");
                        if (MapUtil.getInt(map, "mem_id") == LocalDate.getUserID(mContext)) {// 自己的动态
                            mContext.startActivity(new Intent(mContext, ActivityCommunityDetail.class).putExtra("d_id", d_id).putExtra("isMy", true));
                        } else {
                            mContext.startActivity(new Intent(mContext, ActivityCommunityDetail.class).putExtra("d_id", d_id).putExtra("isMy", false));
                        }
                    }
                });

                // Marking done asks for confirmation first. Only the positive button calls
                // finishDynamicTask; the negative button has no listener and just closes the
                // dialog.
                holder.llOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int d_id = MapUtil.getInt(map, "d_id");
                        new AlertDialog.Builder(mContext).setMessage("完成后,次动态拨打电话功能将关闭,是否确认关闭?").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finishDynamicTask(d_id);
                            }
                        }).setNegativeButton("取消", null).show();
                    }
                });

                // Delete also asks for confirmation. Only "是" calls deleteMyDynamic, and "否" just
                // closes the dialog.
                holder.llDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int d_id = MapUtil.getInt(map, "d_id");
                        new AlertDialog.Builder(mContext).setMessage("消息删除后将无法恢复,是否继续删除").setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                deleteMyDynamic(d_id);
                            }
                        }).setNegativeButton("否", null).show();
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        /**
         * Grid adapter that turns a post's relative image paths into square image cells.
         */
        class PicAdapter extends BaseAdapter {
            /**
             * Shadows the activity's list field, so getCount and getView here index the picture
             * paths, not the posts.
             */
            List<String> list;

            public PicAdapter(List<String> list) {
                this.list = list;
            }

            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                // A new ImageView is built on every call, and the recycled convertView is ignored.
                ImageView imageView = new ImageView(mContext);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Each cell is a square whose side is one third of the screen width less 40dp. For
                // a 1080 px screen at density 3, 40dp is 120 px, so the side is (1080 - 120) / 3 =
                // 320 px.
                params.height = params.width = (MyWindowUtil.getWidth(mContext) - DensityUtils.dp2px(mContext, 40)) / 3;
                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                String item = list.get(i);
                // The thumbnail URL puts "s_" directly before the relative path. For example,
                // "up/a.jpg" becomes ".../s_up/a.jpg", while the full image is ".../up/a.jpg".
                String thumbnailImg = "https://app.example/s_" + item;// 缩略图的路径
                String sourceImg = "https://app.example/" + item;
                RequestOptions options = RequestOptions.noTransformation();
                RequestBuilder<Drawable> requestBuilder = Glide.with(mContext).applyDefaultRequestOptions(options).load(thumbnailImg);
                // Glide shows the placeholder first, then the thumbnail request result, then the
                // full image once it arrives. All three load into the same cell.
                Glide.with(mContext).load(sourceImg).apply(new RequestOptions().placeholder(R.drawable.no_pic1)).thumbnail(requestBuilder).into(imageView);
                return imageView;
            }
        }

        /**
         * Holds one row's views. A Holder is created once per inflated row and reused while that
         * row view is recycled.
         */
        class Holder {
            @BindView(R.id.tv_business)
            TextView tvBusiness;
            @BindView(R.id.tv_type)
            TextView tvType;
            @BindView(R.id.ll_ok)
            LinearLayout llOk;
            @BindView(R.id.ll_delete)
            LinearLayout llDelete;
            @BindView(R.id.tv_address)
            TextView tvAddress;
            @BindView(R.id.cell_content)
            TextView cellContent;
            @BindView(R.id.cell_photos)
            NoScrollGridView cellPhotos;
            @BindView(R.id.im_video_path)
            ImageView imVideoPath;
            @BindView(R.id.ll_video)
            FrameLayout llVideo;
            @BindView(R.id.cell_read)
            TextView cellRead;
            @BindView(R.id.cell_addtime)
            TextView cellAddtime;
            @BindView(R.id.ll_parent)
            LinearLayout llParent;

            Holder(View view) {
                // Fills the fields through the matching ViewBinding class. It throws if the row
                // layout lacks any of these ids or has one of another type.
                ButterKnife.bind(this, view);
            }
        }
    }

}
