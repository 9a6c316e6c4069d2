/*
 * Binds the header card of an article editor. It holds a "to whom" text field, a music label, an
 * article-type label and a mode image. Typing in the text field is copied straight into the card's
 * article note. A tap on the music label is forwarded to the card's normal-button listener, which
 * is left to pick the music. The mode image and the music label are chosen from the card's current
 * values each time build runs.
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
import android.widget.TextView;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.community.Article.ArticleItemHeadOrder2;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;

public class ArticleItemHeadOrder2ItemView extends CardItemView<ArticleItemHeadOrder2> {
    private Context mContext;
    private EditText ed_toWho;
    private TextView tv_addMusic;
    private TextView tv_type_text,tv_music;
    private ImageView iv_complex;

    public ArticleItemHeadOrder2ItemView(Context context) {
        super(context);
        this.mContext = context;
    }

    public ArticleItemHeadOrder2ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public ArticleItemHeadOrder2ItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }


    @Override
    public void build(final ArticleItemHeadOrder2 card) {
        super.build(card);
        ed_toWho= (EditText) findViewById(R.id.ed_toWho);
        tv_addMusic= (TextView) findViewById(R.id.tv_addMusic);
        // The music label itself is passed as the view, so the listener can tell this tap apart
        // from other presses on the same card.
        tv_addMusic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                card.getOnNormalButtonPressedListener().onButtonPressedListener(tv_addMusic,card);
            }
        });
        tv_type_text= (TextView) findViewById(R.id.tv_type_text);
        tv_music= (TextView) findViewById(R.id.tv_music);
        iv_complex= (ImageView) findViewById(R.id.iv_complex);
        // Data flows only from the view to the model here: every change copies the whole text,
        // including an empty one, into the note's sayto field.
        ed_toWho.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                card.getArticleBiJi().setSayto(s.toString());
            }
        });
        tv_type_text.setText(card.getArticleType());
        // Only an exact match with this literal type string picks the note_mode image; every other
        // type picks advertisement_mode. A null article type throws NullPointerException here.
        if(card.getArticleType().equals("单图文板式")){
            iv_complex.setImageResource(R.drawable.note_mode);
        }else{
            iv_complex.setImageResource(R.drawable.advertisement_mode);
        }
        // When the music name is null or empty, the default prompt text is shown instead, so the
        // label never stays blank.
        if(!TextUtils.isEmpty(card.getArticleBiJi().getMusicName())){
            tv_addMusic.setText(card.getArticleBiJi().getMusicName());
        }else{
            tv_addMusic.setText("选择音乐");
        }
    }


}
