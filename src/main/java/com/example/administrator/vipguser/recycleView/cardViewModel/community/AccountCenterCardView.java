/*
 * Shows the signed-in user's profile in an account-center card and makes each row editable. All
 * profile data comes from the cached user info at AppConfig.getUser_2().getUserInfo(). build looks
 * up the row views and makes this view their click listener. It then creates the picker dialogs
 * and fills the rows from the cache. onClick sends each row tap either to one of those dialogs or
 * to another activity. Each dialog callback updates its row text at once and uploads only the
 * changed field through AccountCenterActivity.TaskUserInfoUpload.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.community;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.AccountCenterActivity;
import com.example.administrator.vipguser.activity.AccountJobActivity;
import com.example.administrator.vipguser.activity.AddresManageActivity;
import com.example.administrator.vipguser.activity.GBaseActivity;
import com.example.administrator.vipguser.activity.UpdatePasswordActivity;
import com.example.administrator.vipguser.activity.UpdatePersonNameActivity;
import com.example.administrator.vipguser.activity.WebActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.community.AccountJobstyle;
import com.example.administrator.vipguser.recycleView.cardModel.community.AccountCenterCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.util.ConstellationUtil;
import com.example.administrator.vipguser.util.ImageUtil;
import com.example.administrator.vipguser.widget.dialog.SweetDialogManager;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialog;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialogAction;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialogAction_Time;
import com.example.administrator.vipguser.widget.view.CircleImageView;

/**
 * One instance handles the clicks of every row it registers, and onClick tells them apart by view
 * id.
 */
public class AccountCenterCardView extends CardItemView<AccountCenterCard> implements View.OnClickListener {


    /**
     * This is the Context given to whichever constructor ran. It builds the dialogs, starts
     * activities and reads package info, and for logout it is cast to GBaseActivity.
     */
    private Context mContext;
    private LinearLayout ll_head;
    private CircleImageView iv_head;
    private LinearLayout ll_name;
    private TextView tv_name;

    private LinearLayout ll_sex;
    private TextView tv_sex;

    private LinearLayout ll_birthday;
    private TextView tv_birthday;

    private LinearLayout ll_constellation;
    private TextView tv_constellation;

    private LinearLayout ll_job;
    private TextView tv_job;

    private LinearLayout ll_emotion;
    private TextView tv_emotion;

    private LinearLayout ll_address;
    private TextView tv_address;


    private LinearLayout ll_phone;
    private TextView tv_phone;

    private LinearLayout ll_password;

    private LinearLayout ll_receive_address;

    private LinearLayout ll_aboutUs;

    private LinearLayout ll_setting;


    private RelativeLayout rl_out_app;

    /**
     * The card is kept from build so onClick can reach the card's head-tap listener.
     */
    private AccountCenterCard card;

    private RelativeLayout rl_job;
    private TextView tv_job_type;

    public AccountCenterCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public AccountCenterCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public AccountCenterCardView(Context context) {
        super(context);
        mContext = context;
    }


    /**
     * All view lookups run first because the initDialog callbacks and initDate write into these
     * TextViews. Calling build again finds the views again, re-registers the listeners and
     * replaces the dialogs.
     */
    @Override
    public void build(final AccountCenterCard card) {
        super.build(card);
        this.card = card;
        ll_head = (LinearLayout) findViewById(R.id.ll_head);
        iv_head = (CircleImageView) findViewById(R.id.iv_head);
        ll_name = (LinearLayout) findViewById(R.id.ll_name);
        tv_name = (TextView) findViewById(R.id.tv_name);
        ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        ll_birthday = (LinearLayout) findViewById(R.id.ll_birthday);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        ll_constellation = (LinearLayout) findViewById(R.id.ll_constellation);
        tv_constellation = (TextView) findViewById(R.id.tv_constellation);
        ll_job = (LinearLayout) findViewById(R.id.ll_job);
        tv_job = (TextView) findViewById(R.id.tv_job);

        ll_emotion=(LinearLayout)findViewById(R.id.ll_emotion);
        tv_emotion=(TextView)findViewById(R.id.tv_emotion);


        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        tv_address = (TextView) findViewById(R.id.tv_address);

        ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        ll_password = (LinearLayout) findViewById(R.id.ll_password);
        ll_receive_address = (LinearLayout) findViewById(R.id.ll_receive_address);
        ll_aboutUs = (LinearLayout) findViewById(R.id.ll_aboutUs);//关于我们
        ll_setting = (LinearLayout) findViewById(R.id.ll_setting);//设置，
        rl_out_app = (RelativeLayout) findViewById(R.id.rl_out_app);//退出登录


        // rl_job holds the job-type badge, and initDate makes it visible only when an industry is
        // set.
        rl_job=(RelativeLayout)findViewById(R.id.rl_job);
        tv_job_type=(TextView)findViewById(R.id.tv_job_type);
        ll_head.setOnClickListener(this);
        ll_name.setOnClickListener(this);
        ll_sex.setOnClickListener(this);
        ll_birthday.setOnClickListener(this);
        ll_job.setOnClickListener(this);
        ll_emotion.setOnClickListener(this);

        ll_address.setOnClickListener(this);
        ll_password.setOnClickListener(this);
        ll_receive_address.setOnClickListener(this);
        ll_aboutUs.setOnClickListener(this);
        ll_setting.setOnClickListener(this);
        rl_out_app.setOnClickListener(this);

        initDialog();
        initDate();


    }


    private EditDialog editDialog;
    /**
     * These dialogs are assigned in initDialog and only shown from onClick, so they are null until
     * build has run.
     */
    private EditDialog editAddressDialog;

    private EditDialog editBirthdayDialog;
    private EditDialog editSexDialog;

    private EditDialog editEmotion;

    /**
     * Each callback copies the choice into its row, then calls TaskUserInfoUpload with the user
     * id. Only the slot for that field is non-empty: the third for sex, the fourth for address,
     * the fifth for birthday and the eighth for emotion.
     */
    private void initDialog() {
        editAddressDialog = EditDialog.create(mContext, new EditDialogAction_Time() {
            @Override
            public void clickOk(String address) {
                // The picked value must contain at least one '-', because ad[1] is read, and any
                // parts after the second are dropped. For example, "A-B" is shown as "A B" and
                // uploaded as "A,B", the comma form that initDate splits later.
                String[] ad = address.split("-");
                String s = ad[0] + "," + ad[1];
                tv_address.setText(ad[0] + " " + ad[1]);
                AccountCenterActivity.TaskUserInfoUpload(AppConfig.getUser_2().getUserInfo().getId(), "", "", s, "", "", "", "");
            }

            @Override
            public void clickCancle() {

            }
        });

        editBirthdayDialog = EditDialog.create(mContext, false, "生日选择", new EditDialogAction_Time() {
            @Override
            public void clickOk(String time) {
                tv_birthday.setText(time);
                // The constellation is computed from the picked date and also written into the
                // cached user info. Only the constellation is stored in the cache here, not the
                // birthday.
                tv_constellation.setText(ConstellationUtil.calculateConstellation(time));
                AppConfig.getUser_2().getUserInfo().setConstellation(ConstellationUtil.calculateConstellation(time));
                AccountCenterActivity.TaskUserInfoUpload(AppConfig.getUser_2().getUserInfo().getId(), "", "", "", time, "", "", "");
            }

            @Override
            public void clickCancle() {

            }
        });


        editSexDialog = EditDialog.create(mContext, new String[]{"男", "女"}, new EditDialogAction() {
            @Override
            public void clickItem1() {
                // Sex is uploaded as "1" for 男 and "2" for 女, which matches the values initDate
                // reads back.
                tv_sex.setText("男");
                AccountCenterActivity.TaskUserInfoUpload(AppConfig.getUser_2().getUserInfo().getId(), "", "1", "", "", "", "", "");
            }

            @Override
            public void clickItem2() {
                tv_sex.setText("女");
                AccountCenterActivity.TaskUserInfoUpload(AppConfig.getUser_2().getUserInfo().getId(), "", "2", "", "", "", "", "");
            }

            @Override
            public void clickItem3() {

            }

            @Override
            public void clickItem4() {

            }
        });
        editEmotion=EditDialog.create(mContext, new String[]{"单身", "恋爱中", "已婚"}, new EditDialogAction() {
            @Override
            public void clickItem1() {

                // The emotion is uploaded as the same display string, and initDate later shows
                // that string verbatim.
                tv_emotion.setText("单身");
                AccountCenterActivity.TaskUserInfoUpload(AppConfig.getUser_2().getUserInfo().getId(), "", "", "", "", "", "", "单身");

            }

            @Override
            public void clickItem2() {
                tv_emotion.setText("恋爱中");
                AccountCenterActivity.TaskUserInfoUpload(AppConfig.getUser_2().getUserInfo().getId(), "", "", "", "", "", "", "恋爱中");
            }

            @Override
            public void clickItem3() {
                tv_emotion.setText("已婚");
                AccountCenterActivity.TaskUserInfoUpload(AppConfig.getUser_2().getUserInfo().getId(), "", "", "", "", "", "", "已婚");
            }

            @Override
            public void clickItem4() {

            }
        });




    }

    /**
     * Rows are filled from the cached user info. A row whose value is empty keeps its layout text,
     * except the phone row, which shows "---".
     */
    private void initDate() {


        AppConfig.displayImageHttpOrFile(AppConfig.getUser_2().getUserInfo().getHeadImg(), iv_head, ImageUtil.OptionsNormal());

        if (!TextUtils.isEmpty(AppConfig.getUser_2().getUserInfo().getName())) {
            tv_name.setText(AppConfig.getUser_2().getUserInfo().getName());
        }

        if (!TextUtils.isEmpty(AppConfig.getUser_2().getUserInfo().getGender())) {
            // Only "1" maps to 男, and any other non-empty value, including "2", shows 女.
            if (AppConfig.getUser_2().getUserInfo().getGender().equals("1")) {
                tv_sex.setText("男");
            } else {
                tv_sex.setText("女");
            }
        }

        if (!TextUtils.isEmpty(AppConfig.getUser_2().getUserInfo().getComefrom())) {
            // The stored origin is comma-joined, so "A,B" shows as "A B". A value with no comma
            // would make ad[1] throw.
            String[] ad = AppConfig.getUser_2().getUserInfo().getComefrom().split(",");
            tv_address.setText(ad[0] + " " + ad[1]);
        }


        if (!TextUtils.isEmpty(AppConfig.getUser_2().getUserInfo().getMobilephone())) {
            String fomatPhone = AppConfig.getUser_2().getUserInfo().getMobilephone();
            // A number of 11 or more characters is grouped 3-4-rest, so "12345678901" becomes
            // "123-4567-8901" and a 12-character value puts five digits in the last group. A
            // shorter number is shown as stored.
            if (fomatPhone.length() >= 11) {
                fomatPhone = fomatPhone.substring(0, 3) + "-" + fomatPhone.substring(3, 7) + "-" + fomatPhone.substring(7);
            }
            tv_phone.setText(fomatPhone);
        } else {
            tv_phone.setText("---");
        }

        if (!TextUtils.isEmpty(AppConfig.getUser_2().getUserInfo().getBirthday())) {
            tv_birthday.setText(AppConfig.getUser_2().getUserInfo().getBirthday());
            // The constellation is derived from the birthday text just set, not read from the
            // cache, so both rows come from the same date.
            tv_constellation.setText(ConstellationUtil.calculateConstellation(tv_birthday.getText().toString()));
        }


        if (!TextUtils.isEmpty(AppConfig.getUser_2().getUserInfo().getIndustry())) {

            rl_job.setVisibility(VISIBLE);
            tv_job.setText(AppConfig.getUser_2().getUserInfo().getIndustry());

            // The style lookup gives the badge label and a color resource id, and getColor turns
            // that id into the badge background.
            AccountJobstyle accountJobstyle = AppConfig.getAccountJobStyle(AppConfig.getUser_2().getUserInfo().getIndustry());

            tv_job_type.setText(accountJobstyle.getJobType());
            tv_job_type.setBackgroundColor(getResources().getColor(accountJobstyle.getResoure()));
        }


        if (!TextUtils.isEmpty(AppConfig.getUser_2().getUserInfo().getEmotion())) {
            tv_emotion.setText(AppConfig.getUser_2().getUserInfo().getEmotion());

        }


        // Any exception from the package lookup is swallowed, which leaves the version row with
        // its layout text.
        TextView textview_version = (TextView) findViewById(R.id.textview_version);
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            String versionName = pi.versionName;
            textview_version.setText("当前版本 ver " + versionName);
        } catch (Exception e) {
        }


    }

    /**
     * The handler picks its action by view id, and an id with no case does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_head://点击头像
                // A head tap is passed to the card's listener with null arguments, so the handling
                // is left to whoever set that listener on the card.
                card.getOnNormalButtonPressedListener().onButtonPressedListener(null, null);
                break;
            case R.id.ll_receive_address:
                Intent intent = new Intent(mContext, AddresManageActivity.class);
                mContext.startActivity(intent);
                break;
            case R.id.ll_name://修改名字
                Intent intent1 = new Intent(mContext, UpdatePersonNameActivity.class);
                // The displayed name, not the cached one, goes to the name editor as the
                // "personalName" extra.
                intent1.putExtra("personalName", tv_name.getText().toString());
                mContext.startActivity(intent1);
                break;
            case R.id.ll_sex://修改性别
                editSexDialog.show();
                break;
            case R.id.ll_birthday://点击生日
                editBirthdayDialog.show();
                break;
            case R.id.ll_job:
                Intent intent2 = new Intent(mContext, AccountJobActivity.class);
                mContext.startActivity(intent2);
                break;
            case R.id.ll_emotion:
                editEmotion.show();
                break;
            case R.id.ll_address://点击地址
                editAddressDialog.show();
                break;
            case R.id.ll_password://修改密码
                Intent intent3 = new Intent(mContext, UpdatePasswordActivity.class);
                mContext.startActivity(intent3);
                break;

            case R.id.ll_aboutUs://关于我们
                Intent aboutUs = new Intent(mContext, WebActivity.class);
                aboutUs.putExtra("Title", "关于我们");
                // The about page is a bundled asset, passed to WebActivity through the "Title" and
                // "WebUrl" extras.
                aboutUs.putExtra("WebUrl", "file:///android_asset/aboutas.html");

                mContext.startActivity(aboutUs);
                break;
            case R.id.rl_out_app://退出登录
                // mContext must be a GBaseActivity here, or the cast throws. The first listener
                // only dismisses the dialog, and the second dismisses it and then calls taskLogout
                // with the context.
                SweetDialogManager.getInstance().showDialogByWarmTitleText((GBaseActivity) mContext, "你确定退出登录么？", "", false, false, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                }, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        AccountCenterActivity.taskLogout(mContext);

                    }
                });


                break;
        }

    }
}
