/*
 * Shows a card's images as a list of item cards. Each stored image gets one slot, and one extra
 * empty-path slot is added while fewer than five images exist. Every item card forwards its
 * presses to the parent card's normal-button listener, so the screen that owns the
 * ArticleItemHeadOrder1 card handles image taps and add taps in one place. The list fills the
 * width, has a fixed scaled height and carries the tag "NotScale". The parent card also gets a
 * delete listener that only empties the list.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.community.Article;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ab.util.AbViewUtil;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.EditImage;
import com.example.administrator.vipguser.recycleView.cardModel.Card;
import com.example.administrator.vipguser.recycleView.cardModel.OnButtonPressListener;
import com.example.administrator.vipguser.recycleView.cardModel.community.Article.ArticleItemHeadOrder1;
import com.example.administrator.vipguser.recycleView.cardModel.community.Article.ArticleItemHeadOrder1_item;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;

import java.util.ArrayList;
import java.util.List;

public class ArticleItemHeadOrder1ItemView extends CardItemView<ArticleItemHeadOrder1> {
    private Context mContext;
    private MaterialListView material_listview;


    public ArticleItemHeadOrder1ItemView(Context context) {
        super(context);
        this.mContext = context;
    }

    public ArticleItemHeadOrder1ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public ArticleItemHeadOrder1ItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }


    @Override
    public void build(final ArticleItemHeadOrder1 card) {
        super.build(card);
        // The view is looked up again on every build. The layout behind R.id.material_gridview
        // must hold a MaterialListView, or this cast throws ClassCastException.
        material_listview= (MaterialListView) findViewById(R.id.material_gridview);
        // The height is fixed at 200 units passed through AbViewUtil.scaleValue, so the list does
        // not grow with the number of slots.
        material_listview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AbViewUtil.scaleValue(mContext, 200)));
        material_listview.setTag("NotScale");
        List<Card> listCards=new ArrayList<>();
        // Only the path is copied into a fresh EditImage, so each slot holds its own EditImage
        // object rather than the one stored in the card's image list.
        for(int i=0;i<card.imageList.getImageList().size();i++){
            ArticleItemHeadOrder1_item itemCard=new ArticleItemHeadOrder1_item(mContext);
            // The parent's listener is fetched when the press happens, not at build time. A
            // listener set on the parent card after build is still used, but if none is set when a
            // slot is pressed, the call throws NullPointerException.
            itemCard.setOnNormalButtonPressedListener(new OnButtonPressListener() {
                @Override
                public void onButtonPressedListener(View view, Card clickedCard) {
                    card.getOnNormalButtonPressedListener().onButtonPressedListener(view,clickedCard);
                }
            });
            EditImage image=new EditImage();
            image.setImagePath(card.imageList.getImageList().get(i).getImagePath());
            itemCard.setImage(image);
            listCards.add(itemCard);
        }
        // Empty slot that lets the user add another image while fewer than 5 are shown
        if(card.imageList.getImageList().size()<5) {
            ArticleItemHeadOrder1_item addCard = new ArticleItemHeadOrder1_item(mContext);
            addCard.setOnNormalButtonPressedListener(new OnButtonPressListener() {
                @Override
                public void onButtonPressedListener(View view, Card clickedCard) {
                    card.getOnNormalButtonPressedListener().onButtonPressedListener(view,clickedCard);
                }
            });
            EditImage image=new EditImage();
            // ArticleItemHeadOrder1ItemView_item checks for this empty path to draw the add icon.
            // For example, 3 images give 4 slots, while 5 or more images give exactly one slot per
            // image and no add slot.
            image.setImagePath("");
            addCard.setImage(image);
            listCards.add(addCard);
        }
        // Cleared first because build can run again on the same view; otherwise the slots would be
        // added twice.
        material_listview.clear();
        material_listview.addAll(listCards);
        // Whoever fires this listener only empties the list. The slots come back only when build
        // runs again.
        card.setOnDeleteFreshUIPressedListener(new OnButtonPressListener() {
            @Override
            public void onButtonPressedListener(View view, Card card) {
                material_listview.clear();
            }
        });
    }


}
