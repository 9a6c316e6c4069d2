/*
 * Holds the state of one entry in a jottings edit list: a text value, a flag that marks the entry
 * as the add slot, its position, and two callbacks, one for the add action and one for ordinary
 * clicks. Every value is a plain field behind a getter and setter. The card never invokes either
 * callback itself; it only hands them to whoever reads it. getLayout ties the card to the
 * card_edit_jottings_item layout.
 */
package com.example.administrator.vipguser.recycleView.cardModel.community.jottings;

import android.content.Context;
import android.view.View;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

public class EditJottingsMainCard extends ExtendedCard{

    private String itemData;
    /**
     * Defaults to false, so a card counts as an ordinary entry until setAddIcon(true) is called.
     */
    private boolean isAddIcon;
    private IonAddItemClick addItemClickListener;
    private View.OnClickListener itemClickEvent;
    /**
     * Reads 0 until setCurrentIndex is called, and no range check is made when it is set.
     */
    private int currentIndex;
    private Context mContext;

    public EditJottingsMainCard(Context context){
        super(context);

        mContext = context;
    }


    public int getLayout() {
        return R.layout.card_edit_jottings_item;
    }

    public String getItemData() {
        return itemData;
    }

    public void setItemData(String itemData) {
        this.itemData = itemData;
    }

    public boolean isAddIcon() {
        return isAddIcon;
    }

    public void setAddIcon(boolean addIcon) {
        isAddIcon = addIcon;
    }

    public IonAddItemClick getAddItemClickListener() {
        return addItemClickListener;
    }

    public void setAddItemClickListener(IonAddItemClick addItemClickListener) {
        this.addItemClickListener = addItemClickListener;
    }

    public View.OnClickListener getItemClickEvent() {
        return itemClickEvent;
    }

    public void setItemClickEvent(View.OnClickListener itemClickEvent) {
        this.itemClickEvent = itemClickEvent;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * The callback takes no arguments, so the receiver must already know which list the add action
     * belongs to.
     */
    public interface IonAddItemClick{
        void onAddItemClick();
    }
}
