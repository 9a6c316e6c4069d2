package com.example.administrator.vipguser.recycleView.cardViewModel.template;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.recycleView.cardModel.template.TempChoiceMoreImage;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.util.ImageUtil;

import java.io.File;

import de.greenrobot.event.EventBus;

/**
 * One cell of a photo grid: the photo at the card's size and paddings (already in screen pixels),
 * with a mark over it while its photo is checked. A tap posts the card; the screen decides.
 */
public class TempChoiceMoreImageItemView extends CardItemView<TempChoiceMoreImage> {

    public TempChoiceMoreImageItemView(Context context) {
        super(context);
    }

    public TempChoiceMoreImageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TempChoiceMoreImageItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Makes the folder of a picture file that is about to be written.
     */
    public static void setFile(File file) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
    }

    @Override
    public void build(final TempChoiceMoreImage card) {
        super.build(card);
        setNeedScale(false);
        setPadding(card.getPaddingLeft(), card.getPaddingTop(), card.getPaddingRight(), card.getPaddingBottom());
        ImageView iv_image = (ImageView) findViewById(R.id.iv_image);
        TextView tv_check = (TextView) findViewById(R.id.tv_check);
        setSize(iv_image, card.getImageWidth(), card.getImageHeight());
        // The mark covers the photo unless the card gives it a size of its own.
        setSize(tv_check, card.getChoiceCheckWidth() > 0 ? card.getChoiceCheckWidth() : card.getImageWidth(),
                card.getChoiceCheckHeight() > 0 ? card.getChoiceCheckHeight() : card.getImageHeight());
        AppConfig.displayImageHttpOrFile(card.getPhotoModel().getAttachUrl(), iv_image, ImageUtil.OptionsNormal());
        tv_check.setVisibility(card.getPhotoModel().isChecked() ? View.VISIBLE : View.GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(card);
            }
        });
    }

    private static void setSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }
}
