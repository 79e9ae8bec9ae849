/*
 * Turns a list of community posts, each a string-keyed map, into list rows showing text, an
 * optional banner, a call button, a video or picture grid, a collection icon, a share label and a
 * comment count. getView inflates or reuses a row, fills it from the post map, and attaches click
 * handlers that open the banner, detail, video, login or dialer screens. When a call is confirmed,
 * addCallNum reports it to the server as encrypted JSON sent over OkHttp. The nested PicAdapter
 * fills the picture grid with square thumbnails, and Holder caches each row's views through the
 * generated binding. The post list is held by reference, so setList and addList work on the
 * caller's own list object.
 */
package com.mivevel.mao;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivevel.mao.ad.ActivityADShow2;
import com.mivevel.mao.community.ActivityCommunityDetail;
import com.mivevel.mao.community.ActivityVideoPlay;
import com.mivevel.mao.login.ActivityLogin;
import com.mivevel.mao.net.LocalDate;
import com.mivevel.mao.utils.RecordUtils;
import com.orhanobut.logger.Logger;
import com.eldaria.pattonutil1_0.util.DensityUtils;
import com.eldaria.pattonutil1_0.util.MapUtil;
import com.eldaria.pattonutil1_0.util.MyWindowUtil;
import com.eldaria.pattonutil1_0.util.Mytoast;
import com.eldaria.pattonutil1_0.util.NetWorkStatus;
import com.eldaria.pattonutil1_0.util.encry.EncryptionManager;
import com.eldaria.pattonutil1_0.views.LoadDialog;
import com.eldaria.pattonutil1_0.views.NoScrollGridView;
import com.sunfusheng.marqueeview.MarqueeView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import okhttp3.Call;

public class MessageAdapter extends BaseAdapter {

    /**
     * Post maps shown one per row; getCount reads its size, so it must be non-null while the
     * adapter is attached.
     */
    List<Map<String, Object>> list;
    Context mContext;
    App app;
    int type;
    /**
     * Banner data shown at the top of every row; when it is null the banner row and its divider
     * are hidden.
     */
    Map<String, Object> mMap;

    public MessageAdapter(Context mContext, List<Map<String, Object>> list, int type, Map<String, Object> mMap) {
        this.list = list;
        this.mContext = mContext;
        this.type = type;
        // The application object must be an App, otherwise this cast throws ClassCastException.
        app = (App) mContext.getApplicationContext();
        this.mMap = mMap;
    }

    /**
     * Without a banner map every row hides its banner section.
     */
    public MessageAdapter(Context mContext, List<Map<String, Object>> list, int type) {
        this.list = list;
        this.mContext = mContext;
        this.type = type;
        app = (App) mContext.getApplicationContext();
        this.mMap = null;
    }

    public void setList(List<Map<String, Object>> list) {
        this.list = list;
    }

    /**
     * A non-empty current list is extended in place, which mutates the list the caller passed in
     * earlier; a null or empty one is replaced by the new list object itself, not a copy.
     */
    public void addList(List<Map<String, Object>> list) {
        if (this.list != null && this.list.size() > 0) {
            this.list.addAll(list);
        } else {
            this.list = list;
        }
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

    /**
     * Rows are recycled through the holder stored as the view's tag, so every visibility, text and
     * listener set below has to be set on each path; otherwise a reused row would keep the state
     * of an earlier post.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_cell_community, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Map<String, Object> map = list.get(position);
        // Any exception while binding is printed and the row is returned only partly filled,
        // rather than failing the whole list.
        try {
            // Both banner views are first made visible, because a recycled row may still have them
            // hidden.
            holder.llFocus.setVisibility(View.VISIBLE);
            holder.llFocusLine.setVisibility(View.VISIBLE);

            if (mMap == null) {
                holder.llFocus.setVisibility(View.GONE);
                holder.llFocusLine.setVisibility(View.GONE);
            } else {
                String a_describe = MapUtil.getString(mMap, "a_describe");
                List<String> list = new ArrayList<>();
                // The marquee is given a two-entry list holding the same description text.
                list.add(a_describe);
                list.add(a_describe);
                holder.marqueeView.startWithList(list);
            }
            // The banner row and every marquee item open ActivityADShow2 with the whole banner map
            // serialized to JSON under "infoStr", but only when its a_id is greater than 0.
            holder.llFocus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MapUtil.getInt(mMap, "a_id") > 0) {
                        String s = new Gson().toJson(mMap);
                        mContext.startActivity(new Intent(mContext, ActivityADShow2.class).putExtra("infoStr", s));
                    }
                }
            });

            holder.marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
                @Override
                public void onItemClick(int position, TextView textView) {
                    if (MapUtil.getInt(mMap, "a_id") > 0) {
                        String s = new Gson().toJson(mMap);
                        mContext.startActivity(new Intent(mContext, ActivityADShow2.class).putExtra("infoStr", s));
                    }
                }
            });

            holder.tvBusiness.setText(MapUtil.getString(map, "cir_name"));
            holder.tvType.setText(MapUtil.getString(map, "dt_name"));
            holder.tvAddress.setText(MapUtil.getString(map, "d_address"));
            holder.cellContent.setText(MapUtil.getString(map, "d_content"));
            holder.cellAddtime.setText(MapUtil.getString(map, "d_addtime"));
            // A d_disable value of 1 swaps the phone icon for the finished label; any other value
            // shows the phone icon and hides the label.
            if (MapUtil.getInt(map, "d_disable") == 1) {
                holder.imPhone.setVisibility(View.GONE);
                holder.tvFinish.setVisibility(View.VISIBLE);
            } else {
                holder.imPhone.setVisibility(View.VISIBLE);
                holder.tvFinish.setVisibility(View.GONE);
            }
            // The listener captures this position's map and is reattached on every bind, so a
            // recycled row always calls the post it currently shows.
            holder.imPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int d_id = MapUtil.getInt(map, "d_id");
                    final String phone = MapUtil.getString(map, "mem_mobile");
                    Logger.e("test_phone:" + phone);
                    // A logged-in user with a non-empty number gets a confirm dialog, and an empty
                    // number does nothing; a logged-out user gets a toast and is sent to
                    // ActivityLogin.
                    if (LocalDate.ifLogin(mContext)) {
                        if (!TextUtils.isEmpty(phone)) {
                            new AlertDialog.Builder(mContext)
                                    .setMessage("是否拨打电话" + phone)
                                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The call count request is asynchronous, so the
                                            // dialer opens without waiting for the server.
                                            addCallNum(d_id);//add call times
                                            // ACTION_DIAL only opens the dialer with the number
                                            // filled in, so it needs no call permission.
                                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                                            mContext.startActivity(intent);
                                        }
                                    })
                                    .setNegativeButton("否", null)
                                    .show();
                        }
                    } else {
                        Mytoast.show(mContext, "请先登录");
                        mContext.startActivity(new Intent(mContext, ActivityLogin.class));
                    }
                }
            });

            int d_read = MapUtil.getInt(map, "d_read");
            holder.cellRead.setText(d_read + "人浏览");
            int d_top = MapUtil.getInt(map, "d_top");
            int d_type = MapUtil.getInt(map, "d_type");
            // A d_type of 2 shows the video frame with its thumbnail; every other value shows the
            // picture grid instead.
            if (d_type == 2) {
                holder.llVideo.setVisibility(View.VISIBLE);
                holder.cellPhotos.setVisibility(View.GONE);
                final String d_video = MapUtil.getString(map, "d_video");
                final String d_video_pic = MapUtil.getString(map, "d_video_pic");
                Glide.with(mContext)
                        .load("https://backend.example/" + d_video_pic)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.no_pic1))
                        .into(holder.imVideoPath);
                // The player receives full URLs for the video and its thumbnail, plus hideDelete
                // set to 1.
                holder.llVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.startActivity(new Intent(mContext, ActivityVideoPlay.class).putExtra("path", "https://backend.example/" + d_video).putExtra("videoImgPath", "https://backend.example/" + d_video_pic).putExtra("hideDelete", 1));
                    }
                });
            } else {
                holder.llVideo.setVisibility(View.GONE);
                holder.cellPhotos.setVisibility(View.VISIBLE);
                String d_pic_json = MapUtil.getString(map, "d_pic_json");
                Gson gson = new Gson();
                Type type = new TypeToken<String[]>() {
                }.getType();
                // d_pic_json is parsed as a JSON string array, so ["a.jpg","b.jpg"] gives len 2; a
                // null or empty string makes Gson return null and len stays 0, while malformed
                // JSON throws and is caught by the outer try.
                String[] pics = gson.fromJson(d_pic_json, type);
                int len = 0;
                if (pics != null && pics.length > 0) {
                    len = pics.length;
                }
                if (len > 0) {
                    // The array is copied into an ArrayList before being handed to the grid
                    // adapter.
                    final List<String> strings = new ArrayList<>(Arrays.asList(pics));
                    holder.cellPhotos.setAdapter(new PicAdapter(strings));
                    final Holder finalHolder = holder;
                    // forward touches on the picture grid to the row so the row stays clickable
                    holder.cellPhotos.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // The row is clickable because it has a click listener, so it consumes
                            // these events and the grid's own touch handling is skipped.
                            return finalHolder.llParent.onTouchEvent(event);
                        }
                    });
                } else {
                    // Clearing the adapter removes pictures left over from a recycled row.
                    holder.cellPhotos.setAdapter(null);
                }
            }
            holder.llParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int d_id = MapUtil.getInt(map, "d_id");
                    // isMy is true only when the post's mem_id equals the logged-in user's id.
                    if (MapUtil.getInt(map, "mem_id") == LocalDate.getUserID(mContext)) {
                        mContext.startActivity(new Intent(mContext, ActivityCommunityDetail.class).putExtra("d_id", d_id).putExtra("isMy",true));
                    }else {
                        mContext.startActivity(new Intent(mContext, ActivityCommunityDetail.class).putExtra("d_id", d_id).putExtra("isMy", false));
                    }

                }
            });

            int d_id = MapUtil.getInt(map, "d_id");
            // The collection record holds post ids as strings, so d_id 42 is looked up as "42"; a
            // null or empty set always shows the unfilled icon.
            Set<String> record_collect = RecordUtils.get(mContext, "record_collect", new TreeSet<String>());
            if (record_collect == null || record_collect.size() == 0) {
                holder.imCollection.setImageResource(R.drawable.collection_no);
            } else {
                if (record_collect.contains(d_id + "")) {
                    holder.imCollection.setImageResource(R.drawable.collection);
                } else {
                    holder.imCollection.setImageResource(R.drawable.collection_no);
                }
            }

            // The bonus share label shows while getShareTimes returns less than 3; from 3 on, the
            // plain label is shown.
            if (RecordUtils.getShareTimes(mContext) < 3) {
                holder.tvShare.setText("分享+100积分");
            } else {
                holder.tvShare.setText("分享");
            }

           int count_comment = MapUtil.getInt(map, "count_comment");
            holder.tvComment.setText(count_comment + "评论");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Reports one call for the post d_id. If the network check says the network is down, it shows
     * a toast and returns; if the check itself throws, the error is printed and the request is
     * still sent.
     */
    void addCallNum(int d_id) {
        try {
            if (!NetWorkStatus.isNetworkAvailable(mContext)) {
                Mytoast.show(mContext, "网络未连接,请检查网络");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("cmd", "api_call_count");
        jsonMap.put("uniacid", "0");
        jsonMap.put("mem_id", "" + LocalDate.getUserID(mContext));
        jsonMap.put("d_id", "" + d_id);
        // The request map is serialized to JSON, encrypted with EncryptionManager, and sent as the
        // single form field "data".
        String jsonBefore = new Gson().toJson(jsonMap);
        String params = EncryptionManager.encry(jsonBefore);
        Logger.e(jsonMap.toString());
        Logger.e(params);

        // The loading dialog stays up until one of the two callbacks below stops it.
        LoadDialog.start(mContext);
        OkHttpUtils
                .post()
                .url("https://backend.example/api/dynamic.php")
                .addParams("data", params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("ERR:%s", e.toString());
                        LoadDialog.stop();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LoadDialog.stop();
                        try {
                            Logger.i("返回参数解密前:" + response);
                            // The response body is encrypted as well, so it is decrypted before it
                            // is parsed into a map.
                            String decry = EncryptionManager.decry(response);
                            Logger.i("返回参数解密后:" + decry);
                            Gson gson = new Gson();
                            Type type = new TypeToken<Map<String, Object>>() {
                            }.getType();
                            Map<String, Object> map = gson.fromJson(decry, type);
                            int flag = MapUtil.getInt(map, "flag");
                            if (flag == 1) {
                            } else {
                                int msg = MapUtil.getInt(map, "flag");
                            }
                        } catch (Exception e0) {
                            e0.printStackTrace();
                            Logger.e("TRY--ERR:%s", e0.toString());
                        }

                    }
                });
    }

    /**
     * Holds one row's views, which the generated binding fills on construction; one holder is
     * created per inflated row and kept as that row's tag.
     */
    static class Holder {

        @BindView(R.id.ll_focus_line)
        View llFocusLine;
        @BindView(R.id.marqueeView)
        MarqueeView marqueeView;
        @BindView(R.id.call_btn)
        ImageView callBtn;
        @BindView(R.id.ll_focus)
        LinearLayout llFocus;
        @BindView(R.id.tv_business)
        TextView tvBusiness;
        @BindView(R.id.tv_type)
        TextView tvType;
        @BindView(R.id.tv_address)
        TextView tvAddress;
        @BindView(R.id.im_phone)
        ImageView imPhone;
        @BindView(R.id.tv_finish)
        TextView tvFinish;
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
        @BindView(R.id.im_collection)
        ImageView imCollection;
        @BindView(R.id.tv_collection)
        TextView tvCollection;
        @BindView(R.id.ll_red)
        LinearLayout llRed;
        @BindView(R.id.tv_share)
        TextView tvShare;
        @BindView(R.id.ll_shear)
        LinearLayout llShear;
        @BindView(R.id.im_like)
        ImageView imLike;
        @BindView(R.id.tv_comment)
        TextView tvComment;
        @BindView(R.id.ll_to_like)
        LinearLayout llToLike;
        @BindView(R.id.ll_parent)
        LinearLayout llParent;

        Holder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * An inner, non-static class, so it can use the outer adapter's mContext for inflating views
     * and loading images.
     */
    class PicAdapter extends BaseAdapter {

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
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new ImageView is built on every call; convertView is not reused.
            ImageView view = new ImageView(mContext);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            int width = MyWindowUtil.getWidth(mContext);
            int itemW_gap = DensityUtils.dp2px(mContext, 40);
            // Three square cells share the screen width minus a 40dp gap. For example, if the
            // width is 1080 and dp2px returns 120, each side is (1080 - 120) / 3 = 320; the
            // integer division drops any remainder.
            int i_width = (width - itemW_gap) / 3;
            layoutParams.width = i_width;
            layoutParams.height = i_width;
            view.setLayoutParams(layoutParams);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String path = list.get(position);
            // Paths are relative, so the server base URL is prefixed, and the placeholder shows
            // until loading finishes.
            Glide.with(mContext)
                    .load("https://backend.example/" + path)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.no_pic1))
                    .into(view);
            return view;
        }
    }
}
