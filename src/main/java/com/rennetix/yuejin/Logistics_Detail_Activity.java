/*
 * Shows one shipment's tracking page. Order facts come from Intent extras and are drawn at once in
 * initMyView, which then posts shipperCode and logisticCode to the tracking endpoint. The reply
 * returns through handleMsg as mLogisticsDetail and is parsed in handleLogisticsDetailResult,
 * which fills the list backing the adapter and sets the status line from the State value.
 */
package com.rennetix.yuejin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rennetix.yuejin.Adapter.Logistics_Detail_Adapter;
import com.rennetix.yuejin.base.BaseActivity;
import com.rennetix.yuejin.bean.Logistics_Detail_Bean;
import com.rennetix.yuejin.constant.ConstantTag;
import com.rennetix.yuejin.util.GsonUtil;
import com.rennetix.yuejin.util.ToastUtil;
import com.rennetix.yuejin.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Logistics_Detail_Activity extends BaseActivity {

	private View mLogisticsView;
	private ImageView mIv_logistics_detail_fengmian;
	private TextView mTv_logistics_detail_state;
	private TextView mTv_logistics_detail_company;
	private TextView mTv_logistics_detail_num;
	private TextView mTv_logistics_detail_gaungfangphone;
	private TextView mTv_get_goods_person;
	private TextView mTv_get_goods_phone;
	private TextView mTv_get_goods_address;
	private TextView mTv_logistics_detail_buynumber;
	private MyListView mlv_logistics_detail;
	/**
	 * This list is the adapter's data, so traces are appended here and then notifyDataSetChanged
	 * is called; each reply appends and nothing clears it.
	 */
	private List<Logistics_Detail_Bean.Logistics_Detail> logistics_Details = new ArrayList<Logistics_Detail_Bean.Logistics_Detail>();
	private Logistics_Detail_Adapter logistics_Detail_Adapter;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	
	
	
	@Override
	public void handleMsg(Message msg) {
		super.handleMsg(msg);
		// Cast before the switch, so obj must be a String or null for every code. Codes
		// mNoNetWork and mRequestFail do not use it.
		String mResult = (String) msg.obj;
		switch (msg.what) {
		case ConstantTag.mNoNetWork:// 网络异常
			ToastUtil.showToastPic(Logistics_Detail_Activity.this, false, 0,"网络无连接,请检查!");
			break;
		case ConstantTag.mRequestFail:
			ToastUtil.showToastPic(Logistics_Detail_Activity.this, false, 0,"请求失败,请重试!");
			break;
		case ConstantTag.mLogisticsDetail:
			Log.e("yuejin", "物流详情："+mResult);
			handleLogisticsDetailResult(mResult);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initMyView();
	}

	@Override
	public View getContentView() {
		mLogisticsView = View.inflate(this, R.layout.activity_logistics__detail_, null);
		return mLogisticsView;
	}

	/**
	 * 初始化控件
	 */
	private void initMyView() {
		mIv_title_bar_back.setVisibility(View.VISIBLE);
		mTv_title_bar_name.setVisibility(View.VISIBLE);
		mTv_title_bar_name.setText("物流详情");
		mIv_logistics_detail_fengmian = (ImageView) findViewById(R.id.iv_logistics_detail_fengmian);
		mTv_logistics_detail_state = (TextView) findViewById(R.id.tv_logistics_detail_state);
		mTv_logistics_detail_company = (TextView) findViewById(R.id.tv_logistics_detail_company);
		mTv_logistics_detail_num = (TextView) findViewById(R.id.tv_logistics_detail_num);
		mTv_logistics_detail_gaungfangphone = (TextView) findViewById(R.id.tv_logistics_detail_gaungfangphone);
		mTv_get_goods_person = (TextView) findViewById(R.id.tv_get_goods_person);
		mTv_get_goods_phone = (TextView) findViewById(R.id.tv_get_goods_phone);
		mTv_get_goods_address = (TextView) findViewById(R.id.tv_get_goods_address);
		mTv_logistics_detail_buynumber = (TextView) findViewById(R.id.tv_logistics_detail_buynumber);
		mlv_logistics_detail = (MyListView) findViewById(R.id.mlv_logistics_detail);
		logistics_Detail_Adapter = new Logistics_Detail_Adapter(this, logistics_Details);
		mlv_logistics_detail.setAdapter(logistics_Detail_Adapter);
		Intent mLogistisIntent = getIntent();
		String address = mLogistisIntent.getStringExtra("address");
		String shipperCode = mLogistisIntent.getStringExtra("shipperCode");
		String logisticCode = mLogistisIntent.getStringExtra("logisticCode");
		String imagePath = mLogistisIntent.getStringExtra("imagePath");
		String serviceMobile = mLogistisIntent.getStringExtra("serviceMobile");
		// buyNumber falls back to 0 when the extra is absent, which displays as "0件商品".
		int buyNumber = mLogistisIntent.getIntExtra("buyNumber", 0);
		Log.e("yuejin", "address==" + address);
		mTv_logistics_detail_company.setText("承运公司:" + shipperCode);
		mTv_logistics_detail_num.setText("订单编号:" + logisticCode);
		mTv_logistics_detail_gaungfangphone.setText("官方电话:" + serviceMobile);
		mTv_logistics_detail_buynumber.setText(buyNumber+"件商品");
		mImageLoader.displayImage(imagePath, mIv_logistics_detail_fengmian);
		// 地址格式：收货人-电话-省 市 区 详细地址
		String[] addressStrs = address.split(" ", 4);
		// The first token needs at least two hyphens, for example "Li-555-ProvA" gives name "Li",
		// phone "555" and province "ProvA".
		String[] getGoodsInfo = addressStrs[0].split("-");
		mTv_get_goods_person.setText("收货人:" + getGoodsInfo[0]);
		mTv_get_goods_phone.setText(getGoodsInfo[1]);
		mTv_get_goods_address.setText("收货地址 : " + getGoodsInfo[2] + " "
				+ addressStrs[1] + " " + addressStrs[2] + " " + addressStrs[3]);
		// The request is sent last, after every field from the Intent is on screen.
		getLogisticsDetail(shipperCode, logisticCode);
	}

	
	/**
	 * 点击事件
	 * @param v
	 */
	public void myClick(View v){
		switch (v.getId()) {
		case R.id.iv_title_bar_back:
			Logistics_Detail_Activity.this.finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取物流详情
	 * @param shipperCode 快递公司编码
	 * @param logisticCode 物流单号
	 */
	private void getLogisticsDetail(String shipperCode,String logisticCode){
		RequestParams mParams = new RequestParams();
		mParams.addBodyParameter("ShipperCode", shipperCode);
		mParams.addBodyParameter("LogisticCode", logisticCode);
		// mLogisticsDetail is the code that handleMsg routes to handleLogisticsDetailResult.
		getData(HttpRequest.HttpMethod.POST, "http://www.store.example/store/courier/getOrderTracesByJson.do", ConstantTag.mLogisticsDetail, mParams);
	}
	
	/**
	 * 处理物流详情
	 * @param mResult
	 */
	private void handleLogisticsDetailResult(String mResult){
		try {
			JSONObject jsonObject = new JSONObject(mResult);
			// A missing result or data key throws JSONException, which is caught below, so the
			// page keeps only the Intent data and an empty trace list.
			String result = jsonObject.getString("result");
			if (result.equals("success")) {
				String data = jsonObject.getString("data");
				GsonUtil.getInstance();
				Logistics_Detail_Bean logistics_Detail_Bean = GsonUtil.dataFromJson(Logistics_Detail_Bean.class, data);
				// 倒序加入，最新的轨迹在前
				for (int i = logistics_Detail_Bean.Traces.size()-1; i>=0; i--) {
					Logistics_Detail_Bean.Logistics_Detail logistics_Detail = logistics_Detail_Bean.Traces.get(i);
					logistics_Details.add(logistics_Detail);
				}
				logistics_Detail_Adapter.notifyDataSetChanged();
				// States 2 and 4 show the same label and 3 shows another; any other value leaves
				// the status text as the layout set it.
				if (logistics_Detail_Bean.State==2) {
					mTv_logistics_detail_state.setText(Html.fromHtml("物流状态 : "+"<a>"+"<font color=\"#35ae69\">"+"在途中"+"</a>"));
				}else if (logistics_Detail_Bean.State==3) {
					mTv_logistics_detail_state.setText(Html.fromHtml("物流状态 : "+"<a>"+"<font color=\"#35ae69\">"+"已签收"+"</a>"));
				}else if (logistics_Detail_Bean.State==4) {
					mTv_logistics_detail_state.setText(Html.fromHtml("物流状态 : "+"<a>"+"<font color=\"#35ae69\">"+"在途中"+"</a>"));
				}
			}else {
				// On failure the server's exception text is shown and the list stays as it was.
				ToastUtil.showToastPic(Logistics_Detail_Activity.this, false, 0,jsonObject.getString("exception"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// checkMiLing runs on every resume, not only when the screen is first created.
		checkMiLing();
	}
}
