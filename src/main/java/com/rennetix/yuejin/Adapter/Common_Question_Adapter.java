/*
 * Shows a list of question-and-answer beans as expandable rows. When a bean's isSelect() is true,
 * getView shows its answer and the open arrow; otherwise it hides the answer and shows the closed
 * arrow. Nothing in this adapter changes that flag, so expanding a row means changing the bean in
 * the list passed in and redrawing the list.
 */
package com.rennetix.yuejin.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennetix.yuejin.R;
import com.rennetix.yuejin.bean.Recharge_Deposit_Question_Bean;

import java.util.List;

/**
 * 常见问题的适配器
 */

public class Common_Question_Adapter extends BaseAdapter {

    private List<Recharge_Deposit_Question_Bean> mQuestions;
    private Context mContext;

    /**
     * The list is kept by reference, so changes to its beans' select flags appear the next time
     * rows are bound.
     */
    public Common_Question_Adapter(Context context, List<Recharge_Deposit_Question_Bean> questions) {
        mContext = context;
        mQuestions = questions;
    }

    @Override
    public int getCount() {
        return mQuestions.size();
    }

    @Override
    public Object getItem(int position) {
        return mQuestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The row is inflated and its three views are looked up only when there is no recycled
        // view; after that the holder is read from the tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.common_question_item, null);
            holder = new ViewHolder();
            holder.mTv_question = (TextView) convertView.findViewById(R.id.tv_question);//问题
            holder.mTv_answer = (TextView) convertView.findViewById(R.id.tv_answer); //答案
            holder.mIv_common_question_jiantou = (ImageView) convertView.findViewById(R.id.iv_common_question_jiantou); //箭头
            //将holder对象和convertView绑定
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Recharge_Deposit_Question_Bean mQuestion_Bean = mQuestions.get(position);
        // Both branches set the answer visibility and the arrow picture, so a recycled row never
        // keeps another question's open or closed state.
        if (mQuestion_Bean.isSelect()) {
            holder.mTv_answer.setVisibility(View.VISIBLE);
            holder.mIv_common_question_jiantou.setImageResource(R.drawable.common_question_jiantou_open_pic);
        } else {
            holder.mTv_answer.setVisibility(View.GONE);
            holder.mIv_common_question_jiantou.setImageResource(R.drawable.common_question_jiantou_close_pic);
        }
        holder.mTv_question.setText(mQuestion_Bean.getQuestion());
        // The answer text is set even while the answer is hidden, so an expanded row always shows
        // the current answer.
        holder.mTv_answer.setText(mQuestion_Bean.getAnswer());
        return convertView;
    }


    //缓存item中的控件
    class ViewHolder {
        private TextView mTv_question;
        private TextView mTv_answer;
        private ImageView mIv_common_question_jiantou;
    }
}
