/*
 * Carries one jottings post, a CommunityHuoDong, with two display flags and callbacks for removing
 * the card, saving its pictures, copying text, opening an image, sending a comment and deleting a
 * comment. Callers fill the card through the setters, and each value is stored as given. Any
 * callback left unset reads back as null, and each flag reads back as false. The callback
 * interfaces pass this card, and for comments a LinearLayout as well, so a handler can update that
 * card's own views in place. getLayout ties the card to the card_jottings_item layout.
 */
package com.example.administrator.vipguser.recycleView.cardModel.community.jottings;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.community.CommunityHuoDong;
import com.example.administrator.vipguser.beans.community.CommunityItemTalk;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

import java.util.List;

public class JottingsItemCard extends ExtendedCard {

    private CommunityHuoDong itemData;
    private IRemoveCardListener removeCardListener;
    private ISavePic savePicListener;
    private ICopyTextListener copyTextListener;
    /**
     * Typed with the interface declared in NineGongImageCard, not the IimageItemListener nested in
     * this class, so only implementations of the former can be stored here.
     */
    private NineGongImageCard.IimageItemListener imageItemListener;
    /**
     * Both flags stay false until setIsDelete or setIsDetails is called.
     */
    private boolean isDelete;
    private boolean isDetails;
    private ISendComment sendCommentListener;
    private IDeleteComment deleteCommentListener;

    public boolean isDelete() {
        return isDelete;
    }

    public void setIsDelete(boolean delete) {
        isDelete = delete;
    }

    public boolean isDetails() {
        return isDetails;
    }

    public void setIsDetails(boolean details) {
        isDetails = details;
    }

    public JottingsItemCard(Context context) {
        super(context);
    }


    public int getLayout() {
        return R.layout.card_jottings_item;
    }

    public CommunityHuoDong getItemData() {
        return itemData;
    }

    public void setItemData(CommunityHuoDong itemData) {
        this.itemData = itemData;
    }

    public IRemoveCardListener getRemoveCardListener() {
        return removeCardListener;
    }

    public void setRemoveCardListener(IRemoveCardListener removeCardListener) {
        this.removeCardListener = removeCardListener;
    }

    public ISavePic getSavePicListener() {
        return savePicListener;
    }

    public void setSavePicListener(ISavePic savePicListener) {
        this.savePicListener = savePicListener;
    }

    public ICopyTextListener getCopyTextListener() {
        return copyTextListener;
    }

    public void setCopyTextListener(ICopyTextListener copyTextListener) {
        this.copyTextListener = copyTextListener;
    }

    public NineGongImageCard.IimageItemListener getImageItemListener() {
        return imageItemListener;
    }

    public void setImageItemListener(NineGongImageCard.IimageItemListener imageItemListener) {
        this.imageItemListener = imageItemListener;
    }

    public ISendComment getSendCommentListener() {
        return sendCommentListener;
    }

    public void setSendCommentListener(ISendComment sendCommentListener) {
        this.sendCommentListener = sendCommentListener;
    }

    public IDeleteComment getDeleteCommentListener() {
        return deleteCommentListener;
    }

    public void setDeleteCommentListener(IDeleteComment deleteCommentListener) {
        this.deleteCommentListener = deleteCommentListener;
    }

    public interface IRemoveCardListener{
        void removeCard(JottingsItemCard card);
    }

    public interface ISendComment{
        /**
         * A single call hands over the CommunityItemTalk, this card and a LinearLayout, so a
         * handler has the data and a view to change without looking the card up.
         */
        void sendComment(CommunityItemTalk parent, JottingsItemCard card, LinearLayout talkLayout);
    }

    public interface ISavePic{
        void savePic(List<String> pics);
    }

    public interface ICopyTextListener{
        void copyText(String copyText);
    }

    public interface IDeleteComment{
        /**
         * Besides the comment data, the card and the container layout, it also passes a View, so a
         * handler can act on that exact view.
         */
        void deleteComment(CommunityItemTalk commentData, JottingsItemCard currentCard, LinearLayout talk_card_container,View view);
    }

    public interface IimageItemListener{
        void gotoSeeDetail(NineGongImageCard card);
    }
}
