/*
 * Binds one numbered paragraph of an article editor: a title field, a content field, a paragraph
 * label and an optional illustration. Build first finds the views and swaps its text watchers for
 * new ones tied to the incoming card. It then writes the card's stored text into the fields and
 * finally shows either a camera placeholder or the illustration loaded from its URL. The watchers
 * write into the card's partDuangLuo only while the label contains this card's one-based position.
 * A tap on the image area hands the card to its add listener.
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
import android.widget.TextView;

import com.ab.util.AbLogUtil;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.recycleView.cardModel.community.Article.EditAricleStep2ItemCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;

public class EditAricleStep2ItemCardView extends CardItemView<EditAricleStep2ItemCard> {
    private Context mContext;
    private EditText ed_content, ed_samll_title;
    private LinearLayout ll_add_image;
    private TextView tv_duanluo_num;
    private ImageView iv_image;
    /**
     * The watchers of the last build, taken off before a new build adds its own.
     */
    private TextWatcher titleWatcher, contentWatcher;

    public EditAricleStep2ItemCardView(Context context) {
        super(context);
        this.mContext = context;
    }

    public EditAricleStep2ItemCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public EditAricleStep2ItemCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }


    @Override
    public void build(final EditAricleStep2ItemCard card) {
        super.build(card);
        tv_duanluo_num = (TextView) findViewById(R.id.tv_duanluo_num);
        ed_samll_title = (EditText) findViewById(R.id.ed_samll_title);
        ed_content = (EditText) findViewById(R.id.ed_content);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        ll_add_image = (LinearLayout) findViewById(R.id.ll_add_image);
        // Edits are only stored while this recycled view still shows this card's paragraph number.
        // The watchers of the card shown before are taken off, so they write into no other paragraph.
        ed_samll_title.removeTextChangedListener(titleWatcher);
        ed_content.removeTextChangedListener(contentWatcher);
        titleWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check compares against the one-based position. For example, the card at
                // position 2 stores edits only while the label text contains "3".
                if (tv_duanluo_num.getText().toString().contains((card.getPosition() + 1) + "")) {
                    AbLogUtil.e("onTextChanged", s.toString());
                    AbLogUtil.e("card.getPartDuangLuo().getPositon()", card.getPartDuangLuo().getPositon() + "");
                    // Clearing the field stores an empty title. A stored non-empty edit also sets
                    // canEdit to false.
                    if (!TextUtils.isEmpty(s.toString())) {
                        String content = s.toString();
                        AbLogUtil.e("afterTextChanged", content);
                        card.getPartDuangLuo().setTitleDuangLuo(content);
                        card.setCanEdit(false);
                    } else {
                        card.getPartDuangLuo().setTitleDuangLuo("");
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                AbLogUtil.e("beforeTextChanged", s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        // The watcher is attached before the stored text is set further down. Because of this,
        // those setText calls also run the watcher.
        ed_samll_title.addTextChangedListener(titleWatcher);
        ed_samll_title.clearFocus();
        contentWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (tv_duanluo_num.getText().toString().contains((card.getPosition() + 1) + "")) {
                    // Same rules as the title: cleared content is stored empty, and a stored
                    // non-empty edit sets canEdit to false.
                    if (!TextUtils.isEmpty(s.toString())) {
                        String content = s.toString();
                        AbLogUtil.e("card.getPartDuangLuo().getPositon()", card.getPartDuangLuo().getPositon() + "");
                        AbLogUtil.e("afterTextChanged", s.toString());
                        card.getPartDuangLuo().setContentDuangLuo(content);
                        card.setCanEdit(false);
                    } else {
                        card.getPartDuangLuo().setContentDuangLuo("");
                    }

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        ed_content.addTextChangedListener(contentWatcher);
        ed_content.clearFocus();
        // Choosing or adding the illustration is left to the card's add listener, which receives
        // the image area's view and this card.
        ll_add_image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                card.getOnAddFreshUIPressedListener().onButtonPressedListener(ll_add_image, card);
            }
        });
        // The label is set before the fields are filled. The attached watchers then see a matching
        // label and write the card's own values back, so a non-empty stored title or content also
        // sets canEdit to false during build.
        tv_duanluo_num.setText("段落" + (card.getPosition() + 1));
        ed_content.setText(card.getPartDuangLuo().getContentDuangLuo());
        if (tv_duanluo_num.getText().toString().contains((card.getPosition() + 1) + "")) {
            AbLogUtil.e("partDuangLuo!=null", card.getPartDuangLuo().getTitleDuangLuo() + "--" + card.getPartDuangLuo().getContentDuangLuo());
            ed_samll_title.setText(card.getPartDuangLuo().getTitleDuangLuo());
            ed_content.setText(card.getPartDuangLuo().getContentDuangLuo());
            tv_duanluo_num.setText("段落" + (card.getPosition() + 1));
        } else {
            ed_samll_title.setText("");
            ed_content.setText("");
            tv_duanluo_num.setText("");
        }
        // The placeholder is a camera icon with a raw 80-pixel inset on each side. These pixel
        // values are not passed through AbViewUtil.scaleValue.
        iv_image.setPadding(80,80,80,80);
        iv_image.setImageResource(R.drawable.ic_camera_white);

        iv_image.setTag("NotScale");
        if(card.getPartDuangLuo().getChaTuPhotoModel()!=null&&!TextUtils.isEmpty(card.getPartDuangLuo().getChaTuPhotoModel().getAttachUrl())){
            iv_image.setPadding(0,0,0,0);
            AppConfig.displayImageByPicasso(card.getPartDuangLuo().getChaTuPhotoModel().getAttachUrl(),iv_image,180,180);
        }
    }

}
