/*
 * Binds the single-page note editor, which has a title field, a content field and one illustration
 * slot. The card's article note is copied into the fields first. Watchers are then attached that
 * copy every later edit back into the note. A tap on the image area is forwarded to the card's
 * left-button listener. The illustration slot shows a camera placeholder until the note has an
 * attach URL. After that it loads the image either as a web URL or as a local file.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.community.Article;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.recycleView.cardModel.community.Article.EditNotesStep2Card;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;

public class EditNotesStep2CardView extends CardItemView<EditNotesStep2Card> {
    private Context mContext;
    private EditText ed_content, ed_title;
    private LinearLayout ll_add_image;
    private ImageView iv_image;

    public EditNotesStep2CardView(Context context) {
        super(context);
        this.mContext = context;
    }

    public EditNotesStep2CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public EditNotesStep2CardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }


    @Override
    public void build(final EditNotesStep2Card card) {
        super.build(card);
        ed_title = (EditText) findViewById(R.id.ed_title);
        ed_content = (EditText) findViewById(R.id.ed_content);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        ll_add_image = (LinearLayout) findViewById(R.id.ll_add_image);
        // The fields are filled before this build attaches its watchers, so this initial setText
        // is not written back by those watchers.
        if (card.getArticleBiJi() != null) {
            ed_title.setText(card.getArticleBiJi().getTitle());
            ed_content.setText(card.getArticleBiJi().getContent());
        }
        // Each change stores the whole current text. Clearing the field stores an empty string,
        // not null.
        ed_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                card.getArticleBiJi().setContent(s.toString());
            }
        });
        ed_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                card.getArticleBiJi().setTitle(s.toString());
            }
        });
        // Unlike the paragraph editor, this view sends image-area taps to the left-button listener
        // rather than the add listener.
        ll_add_image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                card.getOnLeftButtonPressedListener().onButtonPressedListener(ll_add_image, card);
            }
        });
        // A null illustration model or an empty attach URL shows the camera icon, inset by a raw
        // 60 pixels on each side.
        if (card.getArticleBiJi().getChaTuUrl() == null || TextUtils.isEmpty(card.getArticleBiJi().getChaTuUrl().getAttachUrl())) {
            iv_image.setPadding(60, 60, 60, 60);
            iv_image.setImageResource(R.drawable.ic_camera_white);
        } else {
            iv_image.setPadding(0, 0, 0, 0);
            if (card.getArticleBiJi().getChaTuUrl().getAttachUrl() != null && card.getArticleBiJi().getChaTuUrl().getAttachUrl().startsWith("http")) {
                AppConfig.displayImageByPicasso(card.getArticleBiJi().getChaTuUrl().getAttachUrl(), iv_image, 180, 180);
            } else {
                AppConfig.displayImageByPicasso("file://" + card.getArticleBiJi().getChaTuUrl().getAttachUrl(), iv_image, 180, 180);
            }
        }
    }

}
