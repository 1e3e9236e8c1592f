/*
 * Binds wallet detail records to rows of the mywallet_detail_item layout, reusing recycled rows
 * through a ViewHolder in the view tag. For each record, getView picks a type label, a signed
 * amount and its color from recordType, and a status label and color from status. It also formats
 * the creation time. The theme mode is read from SPUtils once in the constructor and chooses the
 * text colors for debits and completed records, so a theme change only shows in a newly created
 * adapter.
 */
package com.rennetix.yuejin.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennetix.yuejin.R;
import com.rennetix.yuejin.bean.MyWalletDetailBean;
import com.rennetix.yuejin.util.DateFormatUtil;
import com.rennetix.yuejin.util.SPUtils;

import java.text.DecimalFormat;
import java.util.List;

public class MyWallet_Detail_Adapter extends BaseAdapter {

    private Context mContext;

    private List<MyWalletDetailBean.DetailBean> myWalletDetails;

    private DecimalFormat mDf;

    private int mCurrentTheme;

    public MyWallet_Detail_Adapter(Context context, List<MyWalletDetailBean.DetailBean> myWalletDetails){

        mContext=context;

        this.myWalletDetails=myWalletDetails;

        // Two-decimal amount format, e.g. 12.5 becomes "12.50"; the sign is added separately,
        // depending on recordType.
        mDf= new DecimalFormat("0.00");

        // Captured once here; only values 0 and 1 select a color in getView.
        mCurrentTheme= SPUtils.getInstance(mContext).getInt(SPUtils.themeMode,0);

    }

    @Override
    public int getCount() {
        return myWalletDetails.size();
    }

    @Override
    public Object getItem(int i) {
        return myWalletDetails.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ViewHolder mViewHolder;
        if (convertView==null){

            convertView = View.inflate(mContext, R.layout.mywallet_detail_item,null);

            mViewHolder = new ViewHolder();

            mViewHolder.mLl_detail_item = (LinearLayout) convertView.findViewById(R.id.ll_detail_item);

            mViewHolder.mTv_detail_type = (TextView) convertView.findViewById(R.id.tv_detail_type);

            mViewHolder.mTv_detail_state = (TextView) convertView.findViewById(R.id.tv_detail_state);

            mViewHolder.mTv_detail_createtime = (TextView) convertView.findViewById(R.id.tv_detail_createtime);

            mViewHolder.mTv_detail_money = (TextView) convertView.findViewById(R.id.tv_detail_money);

            convertView.setTag(mViewHolder);
        }else {

            mViewHolder= (ViewHolder) convertView.getTag();
        }
        MyWalletDetailBean.DetailBean mDetailBean = myWalletDetails.get(i);

        double money=mDetailBean.money;

        // Example: money 12.5 shows "+12.50" in the credit color when recordType is 1, and
        // "-12.50" in the theme color when recordType is 3.
        String moneyStr = mDf.format(money);

        // Types 1, 4, 5 and 8 (recharge, reading and sharing red packets, refund) are credits with
        // a plus sign in one fixed color. Types 2, 3 and 6 (withdrawal, purchase, withdrawal) are
        // debits with a minus sign in the theme's text color. Only these seven values set the type
        // text.
        if (mDetailBean.recordType==1){

            // The two-character labels are padded with four spaces on each side, unlike the
            // four-character red-packet labels.
            mViewHolder.mTv_detail_type.setText("    充值    ");

            mViewHolder.mTv_detail_money.setTextColor(Color.parseColor("#f11a2f"));

            mViewHolder.mTv_detail_money.setText("+"+moneyStr);
        }else if(mDetailBean.recordType==2){

            mViewHolder.mTv_detail_type.setText("    提现    ");

            if (mCurrentTheme==0){

                mViewHolder.mTv_detail_money.setTextColor(Color.parseColor("#343434"));

            }else if(mCurrentTheme==1){

                mViewHolder.mTv_detail_money.setTextColor(Color.parseColor("#999999"));
            }

            mViewHolder.mTv_detail_money.setText("-"+moneyStr);

        }else if (mDetailBean.recordType==3){

            mViewHolder.mTv_detail_type.setText("    购买    ");

            if (mCurrentTheme==0){

                mViewHolder.mTv_detail_money.setTextColor(Color.parseColor("#343434"));

            }else if(mCurrentTheme==1){

                mViewHolder.mTv_detail_money.setTextColor(Color.parseColor("#999999"));
            }

            mViewHolder.mTv_detail_money.setText("-"+moneyStr);

        }else if (mDetailBean.recordType==4){

            mViewHolder.mTv_detail_type.setText("阅读红包");

            mViewHolder.mTv_detail_money.setTextColor(Color.parseColor("#f11a2f"));

            mViewHolder.mTv_detail_money.setText("+"+moneyStr);

        }else if (mDetailBean.recordType==5){

            mViewHolder.mTv_detail_type.setText("分享红包");

            mViewHolder.mTv_detail_money.setTextColor(Color.parseColor("#f11a2f"));

            mViewHolder.mTv_detail_money.setText("+"+moneyStr);

        }else if (mDetailBean.recordType==6){

            mViewHolder.mTv_detail_type.setText("    提现    ");

            if (mCurrentTheme==0){

                mViewHolder.mTv_detail_money.setTextColor(Color.parseColor("#343434"));

            }else if(mCurrentTheme==1){

                mViewHolder.mTv_detail_money.setTextColor(Color.parseColor("#999999"));
            }

            mViewHolder.mTv_detail_money.setText("-"+moneyStr);

        }else if (mDetailBean.recordType==8){

            mViewHolder.mTv_detail_type.setText("    退款    ");

            mViewHolder.mTv_detail_money.setTextColor(Color.parseColor("#f11a2f"));

            mViewHolder.mTv_detail_money.setText("+"+moneyStr);

        }

        // Status 0 shows processing and 1 completed, with a theme-dependent color; 2 shows not
        // successful. Each handled status sets both text and color, so a recycled row does not
        // keep the previous record's look.
        if (mDetailBean.status==0){

            mViewHolder.mTv_detail_state.setText("处理中...");

            mViewHolder.mTv_detail_state.setTextColor(Color.parseColor("#1bb410"));

        }else if(mDetailBean.status==1){

            mViewHolder.mTv_detail_state.setText("已完成");

            if (mCurrentTheme==0){

                mViewHolder.mTv_detail_state.setTextColor(Color.parseColor("#969696"));

            }else if(mCurrentTheme==1){

                mViewHolder.mTv_detail_state.setTextColor(Color.parseColor("#666666"));
            }

        }else if(mDetailBean.status==2){

            mViewHolder.mTv_detail_state.setText("未成功");

            mViewHolder.mTv_detail_state.setTextColor(Color.parseColor("#f11a2f"));

        }

        Long mCreateTime = mDetailBean.createTime;

        // createTime goes to DateFormatUtil with a pattern that puts two spaces between the date
        // and the time.
        mViewHolder.mTv_detail_createtime.setText(DateFormatUtil.timeToString(mCreateTime,"yyyy-MM-dd  HH:mm:ss"));


        return convertView;
    }

    /**
     * Caches the row's child views and is stored as the row's tag.
     */
    class ViewHolder{

        public TextView mTv_detail_type;

        public TextView mTv_detail_state;

        public TextView mTv_detail_createtime;

        public TextView mTv_detail_money;

        public LinearLayout mLl_detail_item;
    }

}
