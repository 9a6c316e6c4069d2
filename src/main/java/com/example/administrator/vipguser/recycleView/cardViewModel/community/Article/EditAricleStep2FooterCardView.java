/*
 * Binds the footer of the paragraph-editing step. Its only job is to forward a tap on the
 * add-paragraph area to the card's add listener, passing the area's view and this card. Adding the
 * paragraph and refreshing the list are left to that listener.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.community.Article;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.community.Article.EditAricleStep2FooterCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;

public class EditAricleStep2FooterCardView extends  CardItemView<EditAricleStep2FooterCard>{
    private Context mContext;
    private LinearLayout ll_add_Paragraph;

    public EditAricleStep2FooterCardView(Context context) {
        super(context);
        this.mContext = context;
    }

    public EditAricleStep2FooterCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public EditAricleStep2FooterCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    @Override
    public void build(final EditAricleStep2FooterCard card) {
        super.build(card);
        ll_add_Paragraph= (LinearLayout) findViewById(R.id.ll_add_Paragraph);
        // The card's add listener must be set before the user taps; otherwise the tap throws
        // NullPointerException.
        ll_add_Paragraph.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                card.getOnAddFreshUIPressedListener().onButtonPressedListener(ll_add_Paragraph,card);
            }
        });

    }

}
