/*
 * Lists report reasons as rows of the report_type_item layout. Each row has a checkbox icon and
 * text whose color shows whether its Report_Type_Bean is selected. The adapter keeps no selection
 * state of its own; getView reads isSelect from the bean on every bind, so callers change
 * selection in the beans and then notify the adapter.
 */
package com.rennetix.yuejin.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennetix.yuejin.R;
import com.rennetix.yuejin.bean.Report_Type_Bean;
import com.rennetix.yuejin.util.SPUtils;

import java.util.List;

public class Report_Type_Adapter extends BaseAdapter {

    private Context mContext;

    private List<Report_Type_Bean> mReport_Type_List;

    private int  mCurrentTheme;

    public Report_Type_Adapter(Context context, List<Report_Type_Bean> report_Type){

        mContext=context;

        mReport_Type_List=report_Type;

        // The theme mode is read once at construction, so rows keep the theme that was current
        // when the adapter was created.
        mCurrentTheme=SPUtils.getInstance(mContext).getInt(SPUtils.themeMode,0);

    }

    @Override
    public int getCount() {
        return mReport_Type_List.size();
    }

    @Override
    public Object getItem(int i) {
        return mReport_Type_List.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so callers identify a reason by position.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ViewHolder mViewHolder;

        if (convertView==null){

            convertView = View.inflate(mContext,R.layout.report_type_item,null);

            mViewHolder=new ViewHolder();

            mViewHolder.tv_report_type_str = (TextView) convertView.findViewById(R.id.tv_report_type_str);

            mViewHolder.iv_report_is_select = (ImageView) convertView.findViewById(R.id.iv_report_is_select);

            convertView.setTag(mViewHolder);

        }else {

            mViewHolder= (ViewHolder) convertView.getTag();

        }

        Report_Type_Bean report_Type_Bean = mReport_Type_List.get(i);

        String type_str = report_Type_Bean.getReport_Type_Str();

        mViewHolder.tv_report_type_str.setText(type_str);

        // Both branches set the icon and the text color, so a recycled row never keeps the other
        // state. Selected rows use one fixed color in every theme; unselected rows use the theme's
        // color, for modes 0 and 1 only.
        if (report_Type_Bean.isSelect()){

            mViewHolder.iv_report_is_select.setImageResource(R.drawable.checkbox_checked);

            mViewHolder.tv_report_type_str.setTextColor(Color.parseColor("#eea709"));

        }else {

            mViewHolder.iv_report_is_select.setImageResource(R.drawable.checkbox_no_check);

            if (mCurrentTheme==0){

              mViewHolder.tv_report_type_str.setTextColor(Color.parseColor("#343434"));

            }else if(mCurrentTheme==1){

               mViewHolder.tv_report_type_str.setTextColor(Color.parseColor("#999999"));

            }
        }

        return convertView;
    }

    /**
     * Holds the text and checkbox views of one inflated row, kept in its tag for reuse.
     */
    class ViewHolder{

        public TextView tv_report_type_str;

        public ImageView iv_report_is_select;

    }
}
