/*
 * Binds a list of order items to rows of the my_order_item layout. getView reuses a recycled row
 * through a ViewHolder stored in the view tag. It then fills in the order number, time, title,
 * count, cover image, prices, and a status label and button from the item at that position. Row
 * clicks and button clicks are passed on by position to two optional listeners, which callers
 * register through the two setter methods. Until a listener is set, that click does nothing.
 */
package com.rennetix.yuejin.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rennetix.yuejin.R;
import com.rennetix.yuejin.bean.Order_List_Bean;

import java.text.DecimalFormat;
import java.util.List;

public class MyOrderListAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * The caller's list is stored by reference, so getCount and getView see later changes to it
     * once the adapter is notified.
     */
    private List<Order_List_Bean.Order_Item_Bean> mAllOrderList;

    private ImageLoader mImageLoader = ImageLoader.getInstance();

    /**
     * Formats prices with exactly two decimals, e.g. 30 becomes "30.00" and 24.5 becomes "24.50".
     */
    private DecimalFormat mDecimalFormat;

    private DisplayImageOptions mOptions;

    private OnListItemClickListener onListItemClickListener;

    private OnGetGoodsClickListener onGetGoodsClickListener;

    public MyOrderListAdapter(Context context, List<Order_List_Bean.Order_Item_Bean> allOrderList){

        mContext=context;

        mAllOrderList =allOrderList;

        mDecimalFormat = new DecimalFormat("0.00");

        // Built once and reused for every row. A placeholder drawable shows while loading and on
        // failure, results are cached in memory and on disk, and RGB_565 decodes bitmaps at two
        // bytes per pixel instead of four.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.iv_zhengfangxing_bg)
                .showImageOnLoading(R.drawable.iv_zhengfangxing_bg)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true).build();

    }

    @Override
    public int getCount() {
        return mAllOrderList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAllOrderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so only the position identifies an order in the click callbacks.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder mViewHolder;
        // Child views are inflated and looked up only when no recycled row is offered; later binds
        // take them from the tag instead.
        if (convertView==null){
            convertView = View.inflate(mContext, R.layout.my_order_item,null);

            mViewHolder = new ViewHolder();

            mViewHolder.mTv_order_number = (TextView) convertView.findViewById(R.id.tv_order_number);
            mViewHolder.mTv_get_goods_state = (TextView) convertView.findViewById(R.id.tv_get_goods_state);
            mViewHolder.mTv_order_title = (TextView) convertView.findViewById(R.id.tv_order_title);
            mViewHolder.mTv_order_count = (TextView) convertView.findViewById(R.id.tv_order_count);
            mViewHolder.mTv_order_createtime = (TextView) convertView.findViewById(R.id.tv_order_createtime);
            mViewHolder.mTv_order_now_price = (TextView) convertView.findViewById(R.id.tv_order_now_price);
            mViewHolder.mTv_order_old_price = (TextView) convertView.findViewById(R.id.tv_order_old_price);
            mViewHolder.mIv_order_fengmian= (ImageView) convertView.findViewById(R.id.iv_order_fengmian);
            mViewHolder.mBtn_order_check_state = (Button) convertView.findViewById(R.id.btn_order_check_state);
            mViewHolder.mLl_order_list_item = (LinearLayout) convertView.findViewById(R.id.ll_order_list_item);

            convertView.setTag(mViewHolder);
        }else {
            mViewHolder= (ViewHolder) convertView.getTag();
        }

        Order_List_Bean.Order_Item_Bean mOrder_Item_Bean = mAllOrderList.get(position);

        String orderId=mOrder_Item_Bean.orderId;

        String createTime=mOrder_Item_Bean.createTime;

        String imagePath=mOrder_Item_Bean.goods.imagePath;

        int buyNumber=mOrder_Item_Bean.buyNumber;

        String title=mOrder_Item_Bean.goods.title;

        int status=mOrder_Item_Bean.status;

        double originalPrice =mOrder_Item_Bean.originalPrice;

        double payPrice =mOrder_Item_Bean.payPrice;

        double privilegePrice=mOrder_Item_Bean.privilegePrice;

        mViewHolder.mTv_order_createtime.setText("下单时间 :"+createTime);

        mViewHolder.mTv_order_number.setText(orderId);

        // The title is concatenated into the HTML string, so Html.fromHtml interprets any markup
        // inside the title as well as the colored bracketed prefix.
        mViewHolder.mTv_order_title.setText(Html.fromHtml("<a><font color=\"#e55612\">【砍价】</a>"+title));

        mViewHolder.mTv_order_count.setText("件数:"+buyNumber);

        // When imagePath holds several paths separated by semicolons, only the first is loaded,
        // e.g. "a.jpg;b.jpg" loads "a.jpg". imagePath and goods must be non-null, since they are
        // dereferenced here.
        if (imagePath.contains(";")){

            String[] imagePaths =imagePath.split(";");

            mImageLoader.displayImage(imagePaths[0], mViewHolder.mIv_order_fengmian, mOptions);

        }else {

            mImageLoader.displayImage(imagePath, mViewHolder.mIv_order_fengmian, mOptions);
        }

        // A negative privilegePrice is a discount. The original price is shown struck through, and
        // the new price is original plus privilege, e.g. 30 and -5.5 give " ¥30.00" and "24.50". A
        // zero or positive privilege hides the old-price view and shows only the original.
        if (privilegePrice<0){

            mViewHolder.mTv_order_old_price.setVisibility(View.VISIBLE);

            mViewHolder.mTv_order_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            mViewHolder.mTv_order_old_price.setText(" ¥"+mDecimalFormat.format(originalPrice));

            mViewHolder.mTv_order_now_price.setText(mDecimalFormat.format(originalPrice+privilegePrice));


        }else {

            mViewHolder.mTv_order_old_price.setVisibility(View.GONE);

            mViewHolder.mTv_order_now_price.setText(mDecimalFormat.format(originalPrice));

        }

        // Each status branch sets the label and the button visibility, because the row may be
        // recycled from an order with another status. Status 2 (awaiting shipment) shows the
        // receive button disabled, 3 (awaiting receipt) enables it, and 4, 6 and 7 (refunding,
        // received, refund done) hide it while keeping its space.
        if (status==2){

            mViewHolder.mTv_get_goods_state.setText("待发货");

            mViewHolder.mBtn_order_check_state.setVisibility(View.VISIBLE);

            mViewHolder.mBtn_order_check_state.setText("收货");

            mViewHolder.mBtn_order_check_state.setEnabled(false);
        }else if (status==3){

            mViewHolder.mTv_get_goods_state.setText("待收货");

            mViewHolder.mBtn_order_check_state.setVisibility(View.VISIBLE);

            mViewHolder.mBtn_order_check_state.setText("收货");

            mViewHolder.mBtn_order_check_state.setEnabled(true);
        }else if (status==4){

            mViewHolder.mTv_get_goods_state.setText("退款中");

            mViewHolder.mBtn_order_check_state.setVisibility(View.INVISIBLE);

        }else if (status==6){

            mViewHolder.mTv_get_goods_state.setText("已收货");

            mViewHolder.mBtn_order_check_state.setVisibility(View.INVISIBLE);

        }else if (status==7){

            mViewHolder.mTv_get_goods_state.setText("退款完成");

            mViewHolder.mBtn_order_check_state.setVisibility(View.INVISIBLE);

        }

        // A fresh listener is attached on every bind, so the captured position matches the item
        // now shown in a recycled row. The listener field is read at click time, so it can be
        // registered after rows are drawn.
        mViewHolder.mLl_order_list_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (onListItemClickListener!=null){

                    onListItemClickListener.onItemClick(position);
                }
            }
        });

        // The receive button forwards its position the same way. It only gets clicks while visible
        // and enabled, which among the handled statuses is status 3.
        mViewHolder.mBtn_order_check_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (onGetGoodsClickListener!=null){

                    onGetGoodsClickListener.onGetGoodsClick(position);
                }
            }
        });

        return convertView;
    }
    /**
     * Stores the row-click callback; null makes row clicks no-ops. SetOnGetGoodsClickListener
     * works the same way for the button.
     */
    public void SetOnListItemClickListener(OnListItemClickListener onItemClickListener){

        this.onListItemClickListener=onItemClickListener;

    }

    public interface OnListItemClickListener{

        void onItemClick(int position);

    }

    public void SetOnGetGoodsClickListener(OnGetGoodsClickListener onGetGoodsClickListener){

        this.onGetGoodsClickListener=onGetGoodsClickListener;

    }


    public interface OnGetGoodsClickListener{

        void onGetGoodsClick(int position);

    }


    /**
     * Holds one inflated row's child views and is kept as that row's tag.
     */
    class ViewHolder{

        public TextView mTv_order_number;

        public TextView mTv_order_title;

        public TextView mTv_order_count;

        public TextView mTv_order_createtime;

        public TextView mTv_order_now_price;

        public TextView mTv_order_old_price;

        public TextView mTv_get_goods_state;

        public ImageView mIv_order_fengmian;

        public Button mBtn_order_check_state;

        public LinearLayout mLl_order_list_item;

    }

}
