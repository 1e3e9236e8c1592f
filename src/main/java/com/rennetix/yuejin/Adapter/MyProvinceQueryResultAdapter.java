/*
 * Shows the names of matching CityBean entries as rows of the city_query_result_item layout,
 * reusing recycled rows through a ViewHolder kept in the view tag. Each row is styled from the
 * theme mode stored in SPUtils.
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
import com.rennetix.yuejin.bean.CityBean;
import com.rennetix.yuejin.util.SPUtils;

import java.util.List;

public class MyProvinceQueryResultAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Stored by reference, so the adapter reflects changes to the caller's list after
     * notification.
     */
    private List<CityBean> mLikeProvince;

    public MyProvinceQueryResultAdapter(Context context, List<CityBean> likeProvince){

        mContext=context;

        mLikeProvince=likeProvince;

    }
    @Override
    public int getCount() {
        return mLikeProvince.size();
    }

    @Override
    public Object getItem(int i) {
        return mLikeProvince.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ViewHolder mViewHolder;

        if (convertView==null){

            convertView=View.inflate(mContext,R.layout.city_query_result_item,null);

            mViewHolder=new ViewHolder();

            mViewHolder.ll_city_query_item = (LinearLayout) convertView.findViewById(R.id.ll_city_query_item);

            mViewHolder.tv_city_query_name = (TextView) convertView.findViewById(R.id.tv_city_query_name);

            convertView.setTag(mViewHolder);

        }else {

            mViewHolder= (ViewHolder) convertView.getTag();

        }

        mViewHolder.tv_city_query_name.setText(mLikeProvince.get(i).name);

        //从SP获取主题
        int night_Mode_Index= SPUtils.getInstance(mContext).getInt(SPUtils.themeMode,0);

        if (night_Mode_Index==0){

            mViewHolder.ll_city_query_item.setBackgroundResource(R.drawable.item_pressed_day_bg_selector);

            mViewHolder.tv_city_query_name.setTextColor(Color.parseColor("#343434"));

        }

        if (night_Mode_Index==1){

            mViewHolder.ll_city_query_item.setBackgroundResource(R.drawable.item_pressed_night_bg_selector);

            mViewHolder.tv_city_query_name.setTextColor(Color.parseColor("#989898"));
        }

        return convertView;
    }
    /**
     * Caches the row's two child views so recycled rows skip findViewById.
     */
    class ViewHolder{

        public TextView tv_city_query_name;

        public LinearLayout ll_city_query_item;
    }
}
