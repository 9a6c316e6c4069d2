/*
 * Shows one product specification as a button labelled "name/value" and styles it as checked or
 * unchecked from the spec's flag. A tap sets the flag to true and posts the spec object on
 * EventBus.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.product;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.product.ProSpeficationCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;

import de.greenrobot.event.EventBus;

public class ProSpeficationCardView extends CardItemView<ProSpeficationCard> {

    private Button btn_size;
    private Context mContext;

    public ProSpeficationCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    public ProSpeficationCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public ProSpeficationCardView(Context context) {
        super(context);
        this.mContext = context;
    }


    @Override
    public void build(final ProSpeficationCard card) {
        super.build(card);
        btn_size = (Button) findViewById(R.id.btn_size);

        // A property name "Size" and value "XL" give the label "Size/XL".
        btn_size.setText(card.getSpefication().getPropertyName() + "/" + card.getSpefication().getPropertyValue());

        // Checked shows white text on black. Unchecked shows black text on the gray_silver8 color.
        if (card.getSpefication().isChecked()) {
            btn_size.setTextColor(getResources().getColor(R.color.white));
            btn_size.setBackgroundColor(getResources().getColor(R.color.black));
        } else {
            btn_size.setTextColor(getResources().getColor(R.color.black));
            btn_size.setBackgroundColor(getResources().getColor(R.color.gray_silver8));
        }

        btn_size.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag is set here; the button colors change the next time build runs for
                // this card. This code never sets the flag back to false.
                card.getSpefication().setIsChecked(true);
                EventBus.getDefault().post(card.getSpefication());
            }
        });
    }
}
