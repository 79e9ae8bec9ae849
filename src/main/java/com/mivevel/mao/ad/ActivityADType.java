/*
 * Lets the user pick one of three ad types before placing an ad. Each MyLine row shows a chosen or
 * not-chosen mark through setImage2_rsc, and selectType holds the matching number from 1 to 3. A
 * tap on a row updates all three marks and selectType together. Next sends selectType to
 * ActivityADPlace as the "at_id" extra, and previous closes this screen.
 */
package com.mivevel.mao.ad;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.mivevel.mao.App;
import com.mivevel.mao.R;
import com.eldaria.pattonutil1_0.views.MyLine;

//广告类型 选择
public class ActivityADType extends AppCompatActivity {

    @BindView(R.id.tv_previous)
    TextView tvPrevious;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.im_type1)
    ImageView imType1;
    @BindView(R.id.im_type2)
    ImageView imType2;
    @BindView(R.id.im_type3)
    ImageView imType3;
    @BindView(R.id.ml_type1)
    MyLine mlType1;
    @BindView(R.id.ml_type2)
    MyLine mlType2;
    @BindView(R.id.ml_type3)
    MyLine mlType3;
    @BindView(R.id.tv_type1)
    TextView tvType1;
    @BindView(R.id.tv_type2)
    TextView tvType2;
    @BindView(R.id.tv_type3)
    TextView tvType3;

    Context mContext;

    /**
     * Starts at 1 to match init, which marks the first row as chosen; changing one without the
     * other would send a type the screen does not show.
     */
    int selectType = 1;//所选类型


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_type);
        ButterKnife.bind(this);
        App mainApp = (App) getApplication();
        mainApp.activities.add(this);//记录activity
        mContext = this;
        init();
    }

    private void init() {
        Glide.with(mContext).load(R.drawable.type_pic1).into(imType1);
        Glide.with(mContext).load(R.drawable.type_pic2).into(imType2);
        Glide.with(mContext).load(R.drawable.type_pic3).into(imType3);

        mlType1.setImage2_rsc(R.drawable.chose_yes);
        mlType2.setImage2_rsc(R.drawable.chose_no);
        mlType3.setImage2_rsc(R.drawable.chose_no);
    }


    @OnClick({R.id.tv_previous, R.id.tv_next, R.id.ml_type1, R.id.ml_type2, R.id.ml_type3})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_previous:
                // Previous only finishes this screen; no type is sent back.
                finish();
                break;

            // Next starts ActivityADPlace without finishing this screen, so going back returns
            // here with the last choice still marked.
            case R.id.tv_next://前往 发布广告
                Intent intent = new Intent(mContext, ActivityADPlace.class);
                intent.putExtra("at_id",selectType);
                startActivity(intent);
                break;

            // Each case sets all three marks, so only one row shows as chosen at a time and it
            // matches selectType.
            case R.id.ml_type1:
                mlType1.setImage2_rsc(R.drawable.chose_yes);
                mlType2.setImage2_rsc(R.drawable.chose_no);
                mlType3.setImage2_rsc(R.drawable.chose_no);
                selectType = 1;
                break;

            case R.id.ml_type2:
                mlType1.setImage2_rsc(R.drawable.chose_no);
                mlType2.setImage2_rsc(R.drawable.chose_yes);
                mlType3.setImage2_rsc(R.drawable.chose_no);
                selectType = 2;
                break;
            case R.id.ml_type3:
                mlType1.setImage2_rsc(R.drawable.chose_no);
                mlType2.setImage2_rsc(R.drawable.chose_no);
                mlType3.setImage2_rsc(R.drawable.chose_yes);
                selectType = 3;
                break;
        }
    }
}
