/*
 * Builds the fill-in-order form: a grid of product specifications, the delivery address or an
 * add-address prompt, the product picture, name and unit price, a quantity field with minus and
 * plus buttons, the total to pay, and a remark field. Choices are written back into the card: the
 * chosen specification, the quantity through setProCount, and the remark through setRemark. The
 * card therefore carries the order state and not just this view. The fields price and size are
 * shared between build and the listeners, and the total shown is always price * size. When the
 * card has no product, build binds nothing.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.product;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.AddresManageActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.recycleView.cardModel.product.ProSpeficationCard;
import com.example.administrator.vipguser.recycleView.cardModel.product.ProductFillInOrderCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.util.ImageUtil;

public class ProductFillInOrderCardView extends CardItemView<ProductFillInOrderCard> {

    private Context mContext;

    private MaterialListView material_listview;
    private ImageView iv_logo;
    private TextView tv_check_size;
    private ImageView iv_image;
    private TextView tv_product_name;
    private TextView tv_product_price;
    private LinearLayout ll_main_address;
    private LinearLayout ll_address;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_default;
    private TextView tv_adrress;
    private TextView tv_add_address;
    private ImageView iv_subtract_num;
    private EditText ed_num;
    private ImageView iv_add_num;
    private TextView tv_payment;
    private EditText ed_order_remark;
    /**
     * The watchers of the last build, taken off before a new build adds its own.
     */
    private TextWatcher numWatcher, remarkWatcher;
    /**
     * The chosen specification's unit price, copied during build. It stays 0.0 if no specification
     * was chosen, so the totals computed by the listeners are then 0.
     */
    double price = 0.0;
    /**
     * The quantity last parsed from ed_num, either by build, by the number watcher or by the
     * buttons.
     */
    int size = 0;

    public ProductFillInOrderCardView(Context context) {
        super(context);
        mContext = context;
    }

    public ProductFillInOrderCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ProductFillInOrderCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    public void build(final ProductFillInOrderCard card) {
        super.build(card);
        if (card.getProduct() != null) {
            material_listview = (MaterialListView) findViewById(R.id.material_listview);
            iv_logo = (ImageView) findViewById(R.id.iv_logo);
            tv_check_size = (TextView) findViewById(R.id.tv_check_size);
            iv_image = (ImageView) findViewById(R.id.iv_image);
            tv_product_name = (TextView) findViewById(R.id.tv_product_name);
            tv_product_price = (TextView) findViewById(R.id.tv_product_price);
            ll_main_address = (LinearLayout) findViewById(R.id.ll_main_address);
            ll_address = (LinearLayout) findViewById(R.id.ll_address);
            tv_name = (TextView) findViewById(R.id.tv_name);
            tv_phone = (TextView) findViewById(R.id.tv_phone);
            tv_default = (TextView) findViewById(R.id.tv_default);
            tv_adrress = (TextView) findViewById(R.id.tv_adrress);
            tv_add_address = (TextView) findViewById(R.id.tv_add_address);
            iv_subtract_num = (ImageView) findViewById(R.id.iv_subtract_num);
            ed_num = (EditText) findViewById(R.id.ed_num);
            ed_order_remark = (EditText) findViewById(R.id.ed_order_remark);
            iv_add_num = (ImageView) findViewById(R.id.iv_add_num);
            tv_payment = (TextView) findViewById(R.id.tv_payment);

            // The address screen is only started here and no result is read back, so the address
            // shown comes from card.getAddressItem() on the next build.
            ll_main_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, AddresManageActivity.class);
                    mContext.startActivity(intent);
                }
            });
            // Clearing first means a repeated build replaces the specification cards instead of
            // appending duplicates.
            material_listview.clear();


            // The grid's height is fixed from the list size before the cards are added.
            setListViewHeight(card.getProduct().getList().size());
            //初始化listView
            for (int i = 0; i < card.getProduct().getList().size(); i++) {
                ProSpeficationCard proSpeficationCard = new ProSpeficationCard(mContext);
                // With no specification chosen yet, the first one is marked checked and stored in
                // the card, while a choice made earlier survives later builds. An empty list
                // leaves the specification null, which skips the price section below.
                if (i == 0 && card.getSpefication() == null) {
                    card.getProduct().getList().get(i).setIsChecked(true);
                    card.setSpefication(card.getProduct().getList().get(i));
                }
                proSpeficationCard.setSpefication(card.getProduct().getList().get(i));
                material_listview.add(proSpeficationCard);
            }
            if (card.getAddressItem() != null) {
                ll_address.setVisibility(VISIBLE);
                tv_add_address.setVisibility(GONE);
                tv_name.setText(card.getAddressItem().getConsignee());
                tv_phone.setText(card.getAddressItem().getConsigneePhone());
                // A commonset of "0" or none hides the default label and any other value shows
                // it.
                if (TextUtils.isEmpty(card.getAddressItem().getCommonset()) || card.getAddressItem().getCommonset().equals("0")) {
                    tv_default.setVisibility(GONE);
                } else {
                    tv_default.setVisibility(VISIBLE);
                }
                // The address parts are joined with no separator between them.
                tv_adrress.setText(card.getAddressItem().getProvince()
                        + card.getAddressItem().getCity()
                        + card.getAddressItem().getArea()
                        + card.getAddressItem().getDeliveryAddr());
            } else {
                ll_address.setVisibility(GONE);
                tv_add_address.setVisibility(VISIBLE);
            }
            if (card.getProduct() != null && card.getSpefication() != null) {
                AppConfig.displayImageHttpOrFile(card.getProduct().getAttachUrl(), iv_image, ImageUtil.OptionsNormal());
                tv_product_name.setText("商品 " + card.getProduct().getProductName());
                AppConfig.setTextColor(mContext, tv_product_price, "单价 " + card.getSpefication().getPrice() + "元", card.getSpefication().getPrice() + "", R.color.red);
                price = card.getSpefication().getPrice();
                // The quantity is taken from whatever text ed_num holds at build time. That text
                // must parse as an integer, or parseInt throws. For example, a price of 12.5 with
                // text "3" shows "¥ 37.5" as the double product.
                size = Integer.parseInt(ed_num.getText().toString());
                tv_payment.setText("¥ " + (price * size));
                card.setProCount(size + "");
            }

            ed_num.removeTextChangedListener(numWatcher);
            // Non-empty text is parsed into size and re-priced, and setProCount always stores the
            // field's text. The minus and plus buttons call ed_num.setText, so this watcher runs
            // again after each button press with the same value.
            numWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Clearing the field writes "1" back, and that fires this watcher again with
                    // the new text; the count is then read from the field, so it stays "1".
                    if(!TextUtils.isEmpty(s.toString())){
                        if (card.getProduct() != null) {
                            size = Integer.parseInt(s.toString());
                            tv_payment.setText("¥ " + (price * size));
                        }
                    }else{
                        ed_num.setText("1");
                    }
                    card.setProCount(ed_num.getText().toString());
                }
            };
            ed_num.addTextChangedListener(numWatcher);
            ed_order_remark.removeTextChangedListener(remarkWatcher);
            // Every edit of the remark is mirrored into the card at once, so the card always holds
            // the current remark.
            remarkWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    card.setRemark(s.toString());
                }
            };
            ed_order_remark.addTextChangedListener(remarkWatcher);

            // Reads the field, then decrements only while the count is above 0, so the lowest
            // reachable count is 0. For example, "1" becomes "0" and the total becomes "¥ 0.0".
            iv_subtract_num.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    size = Integer.parseInt(ed_num.getText().toString());
                    if(size > 0)size--;
                    ed_num.setText(size+"");
                    tv_payment.setText("¥ "+(price*size));
                    card.setProCount(size+"");
                }
            });

            // Reads the field and adds one, with no upper limit.
            iv_add_num.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    size = Integer.parseInt(ed_num.getText().toString());
                    size ++;
                    ed_num.setText(size+"");
                    tv_payment.setText("¥ "+(price*size));
                    card.setProCount(size+"");
                }
            });

        }
    }
    /**
     * Lays the specifications out as rows of four, rounding up: listSize / 4, plus one if there is
     * a remainder. Each row is 45 * 4 = 180 tall, used as is with no density scaling. For example,
     * 5 specifications give 2 rows and a height of 360, and 0 give a height of 0.
     */
    private void setListViewHeight(int listSize) {
        int x = listSize / 4;
        int y = listSize % 4;

        if (y != 0) {
            x += 1;
        }
        material_listview.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        material_listview.getLayoutParams().height = (int) (x * 45f * 4f);
    }

}
