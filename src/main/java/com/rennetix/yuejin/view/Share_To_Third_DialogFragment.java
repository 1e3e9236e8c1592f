/*
 * Shows a bottom dialog with five share targets and a reading-settings panel for text size, screen
 * brightness and a day/night toggle, and reports the user's choices to the host through three
 * optional callback interfaces. onCreateDialog builds the window, and initMyView finds the views,
 * reads the saved text-size index and theme mode from SPUtils, and routes clicks and seek-bar
 * events back to this fragment. Share clicks pass a code from 1 to 5. Text-size drags snap to one
 * of four stops, which are saved and reported as 1 to 4. The theme toggle restyles the share area
 * and then reports the mode. The constructor arguments and listeners exist only in fields, so a
 * dialog rebuilt from saved state closes itself.
 */
package com.rennetix.yuejin.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rennetix.yuejin.R;
import com.rennetix.yuejin.util.BrightnessUtil;
import com.rennetix.yuejin.util.SPUtils;
import com.rennetix.yuejin.util.ViewUtil;

import java.util.List;

@SuppressLint({ "NewApi", "ValidFragment" })
public class Share_To_Third_DialogFragment extends DialogFragment implements View.OnClickListener {

	private LinearLayout mLl_set_textsize_brightness;
	private LinearLayout mLl_set_all;
	private LinearLayout mLl_share_pop;
	private LinearLayout mLl_cancel_set;
	private View mShare_pop_center_line;

	// 系统重建本弹框时使用(见onCreate)
	public Share_To_Third_DialogFragment() {
	}

	// initMyView reads mAuthorHeadPic and mHasShareBag when the dialog is built: the avatar URL is
	// loaded into the round image, and the flag shows or hides the ll_pop_hasshareredbg row.
	// mUserType is only stored.
	public Share_To_Third_DialogFragment(String mUserType, String mAuthorHeadPic, boolean mHasShareBag) {
		Log.e("share_pop", "1");
		this.mUserType = mUserType;
		this.mAuthorHeadPic = mAuthorHeadPic;
		this.mHasShareBag = mHasShareBag;
	}

	// Each callback site checks its listener for null, so a listener that was never set just drops
	// the event instead of crashing.
	public void SetOnShareTypeClickListener(OnShareTypeClickListener onShareTypeClickListener) {
		this.onShareTypeClickListener = onShareTypeClickListener;
	}

	public void SetOnTextSizeChangeListener(OnTextSizeChangeListener onTextSizeChangeListener) {
		this.onTextSizeChangeListener = onTextSizeChangeListener;
	}

	public void SetOnThemeModeChangeListener(OnThemeModeChangeListener onThemeModeChangeListener) {
		this.onThemeModeChangeListener = onThemeModeChangeListener;
	}

	private OnShareTypeClickListener onShareTypeClickListener;
	private OnTextSizeChangeListener onTextSizeChangeListener;
	private OnThemeModeChangeListener onThemeModeChangeListener;
	private String mUserType;
	private String mAuthorHeadPic;
	private boolean mHasShareBag;
	private LinearLayout mLl_textsize_str;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private TextView mTv_cancel_set;
	private ImageView mIv_night_day_mode;
	private TextView mTv_night_day_mode;

	public interface OnShareTypeClickListener {
		public void onClickShare(int shareType);
	}

	public interface OnTextSizeChangeListener {
		public void onTextSizeChange(int fontSize);
	}

	public interface OnThemeModeChangeListener {
		public void onThemeModeChange(int themeMode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_NoActionBar);// 系统自带的样式
		// The no-argument constructor leaves mHasShareBag false and every listener null, so a
		// restored instance could not report anything to its host.
		if (savedInstanceState != null) {// 重建后监听和页面的引用已丢失,不再显示
			dismiss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = new Dialog(getActivity(), R.style.CustomShareDialog);
		final View share_to_third_view = View.inflate(getActivity(), R.layout.share_to_third_pop_view, null);
		// Window features must be requested before content is added, so this call has to stay
		// above setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题，实验有必要
		dialog.setContentView(share_to_third_view); // 设置内容
		initMyView(share_to_third_view);
		dialog.setCanceledOnTouchOutside(true); // 点击外部可关闭
		Window window = dialog.getWindow();
		// 设置动画，并在底部全宽显示
		window.getAttributes().windowAnimations = R.style.AnimBottom;
		// getAttributes returns the same params object that received windowAnimations above, so
		// setAttributes applies the animation together with bottom gravity and full width.
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.gravity = Gravity.BOTTOM;
		wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(wlp);

		return dialog;
	}

	// Must run before any click or seek-bar callback, because those callbacks use the fields
	// assigned here.
	private void initMyView(View share_to_third_view) {
		mShare_pop_center_line = share_to_third_view.findViewById(R.id.share_pop_center_line);
		mLl_set_textsize_brightness = (LinearLayout) share_to_third_view.findViewById(R.id.ll_set_textsize_brightness);
		mLl_set_all = (LinearLayout) share_to_third_view.findViewById(R.id.ll_set_all);
		mLl_share_pop = (LinearLayout) share_to_third_view.findViewById(R.id.ll_share_pop);
		mLl_cancel_set = (LinearLayout) share_to_third_view.findViewById(R.id.ll_cancel_set);
		LinearLayout mLl_share_to_wxc = (LinearLayout) share_to_third_view.findViewById(R.id.ll_share_to_wxc);
		LinearLayout mLl_share_to_wxf = (LinearLayout) share_to_third_view.findViewById(R.id.ll_share_to_wxf);
		LinearLayout mLl_share_to_qqf = (LinearLayout) share_to_third_view.findViewById(R.id.ll_share_to_qqf);
		LinearLayout mLl_share_to_qzone = (LinearLayout) share_to_third_view.findViewById(R.id.ll_share_to_qzone);
		LinearLayout mLl_share_to_sina = (LinearLayout) share_to_third_view.findViewById(R.id.ll_share_to_sina);
		LinearLayout mLl_switch_theme_mode = (LinearLayout) share_to_third_view.findViewById(R.id.ll_switch_theme_mode);

		LinearLayout mLl_show_set = (LinearLayout) share_to_third_view.findViewById(R.id.ll_show_set);

		mLl_share_to_wxc.setOnClickListener(this);
		mLl_share_to_wxf.setOnClickListener(this);
		mLl_share_to_qqf.setOnClickListener(this);
		mLl_share_to_qzone.setOnClickListener(this);
		mLl_share_to_sina.setOnClickListener(this);
		mLl_switch_theme_mode.setOnClickListener(this);
		mLl_show_set.setOnClickListener(this);
		mLl_cancel_set.setOnClickListener(this);

		mLl_textsize_str = (LinearLayout) share_to_third_view.findViewById(R.id.ll_textsize_str);

		mTv_cancel_set = (TextView) share_to_third_view.findViewById(R.id.tv_cancel_set);

		mIv_night_day_mode = (ImageView) share_to_third_view.findViewById(R.id.iv_night_day_mode);

		mTv_night_day_mode = (TextView) share_to_third_view.findViewById(R.id.tv_night_day_mode);

		CircleImageView mCiv_author_headPic_sharepop = (CircleImageView) share_to_third_view
				.findViewById(R.id.civ_author_headpic_sharepop);

		SeekBar sb_set_textsize = (SeekBar) share_to_third_view.findViewById(R.id.sb_set_textsize);

		SeekBar sb_set_brightness = (SeekBar) share_to_third_view.findViewById(R.id.sb_set_brightness);

		LinearLayout mLl_pop_hasshareredbg = (LinearLayout) share_to_third_view
				.findViewById(R.id.ll_pop_hasshareredbg);

		// get current textsize index from sp
		int textSizeIndex = SPUtils.getInstance(getActivity()).getInt(SPUtils.textSizeIndex, 2);
		// When nothing is saved, the defaults are text-size index 2 (second stop, progress 33) and
		// theme mode 0 (day).
		int night_Mode_Index = SPUtils.getInstance(getActivity()).getInt(SPUtils.themeMode, 0);

		// Both bars get their starting progress before the listeners are attached in the next
		// step, so opening the dialog neither writes the brightness setting nor runs the text-size
		// listener.
		setTextSizeSeekBarProgress(sb_set_textsize, textSizeIndex);
		// 初始化亮度条
		sb_set_brightness.setProgress(initBrightness());

		setOnSeekBarChangeListener(sb_set_textsize, sb_set_brightness);

		// The toggle shows the mode the user can switch to, not the current one. A stored value
		// other than 0 or 1 leaves the layout's own icon and text.
		if (night_Mode_Index == 0) {// 日间模式，显示切换到夜间模式
			mIv_night_day_mode.setImageResource(R.drawable.night_mode_pic);
			mTv_night_day_mode.setText("夜间模式");
		} else if (night_Mode_Index == 1) {// 夜间模式，显示切换到日间模式
			mIv_night_day_mode.setImageResource(R.drawable.day_mode_pic);
			mTv_night_day_mode.setText("日间模式");
		}

		if (mHasShareBag) {// 还有阅包余额
			mLl_pop_hasshareredbg.setVisibility(View.VISIBLE);
		} else {// 没有阅包余额
			mLl_pop_hasshareredbg.setVisibility(View.GONE);
		}

		// With a null URL, the avatar view keeps whatever the layout gives it.
		if (mAuthorHeadPic != null) {
			Log.e("share_pop", "2");
			Log.e("share_pop", mAuthorHeadPic);
			mImageLoader.displayImage(mAuthorHeadPic, mCiv_author_headPic_sharepop);
		}

	}

	@Override
	public void onClick(View v) {
		// Share codes follow the ids in order: ll_share_to_wxc 1, wxf 2, qqf 3, qzone 4, sina 5.
		switch (v.getId()) {
		case R.id.ll_share_to_wxc:
			if (onShareTypeClickListener != null) {
				onShareTypeClickListener.onClickShare(1);
			}
			break;
		case R.id.ll_share_to_wxf:
			if (onShareTypeClickListener != null) {
				onShareTypeClickListener.onClickShare(2);
			}
			break;
		case R.id.ll_share_to_qqf:
			if (onShareTypeClickListener != null) {
				onShareTypeClickListener.onClickShare(3);
			}
			break;
		case R.id.ll_share_to_qzone:
			if (onShareTypeClickListener != null) {
				onShareTypeClickListener.onClickShare(4);
			}
			break;
		case R.id.ll_share_to_sina:
			if (onShareTypeClickListener != null) {
				onShareTypeClickListener.onClickShare(5);
			}
			break;
		case R.id.ll_switch_theme_mode:
			// 切换日间/夜间模式
			int night_Mode_Index = SPUtils.getInstance(getActivity()).getInt(SPUtils.themeMode, 0);
			// The stored mode is read fresh on every click. switchThemeMode saves nothing, so this
			// value stays the same unless something else updates SPUtils.themeMode.
			switchThemeMode(night_Mode_Index);
			break;
		case R.id.ll_show_set:
			// Opening settings swaps the main row for the text-size/brightness panel and relabels
			// the cancel button. isDismissSetPop later tells the two states apart from these
			// visibilities.
			mLl_set_textsize_brightness.setVisibility(View.VISIBLE);
			mLl_set_all.setVisibility(View.GONE);
			mTv_cancel_set.setText("返回");
			break;
		case R.id.ll_cancel_set:
			isDismissSetPop();
			break;

		default:
			break;
		}
	}

	// Takes the current mode and paints the opposite one. Mode 0 gives night backgrounds and
	// #989898 text; mode 1 gives day backgrounds and #343434 text. LinearLayout is tested before
	// TextView, and views of neither type are left unchanged. The listener gets the mode passed
	// in, which is the one before the switch, and it is called even when that value is neither 0
	// nor 1.
	private void switchThemeMode(int night_Mode_Index) {
		List<View> allView = ViewUtil.getAllView(mLl_share_pop);
		for (View v : allView) {
			if (night_Mode_Index == 0) {// 日间模式--set night bg and text
				if (v instanceof LinearLayout) {
					v.setBackgroundResource(R.drawable.item_pressed_night_bg_selector);
				} else if (v instanceof TextView) {
					((TextView) v).setTextColor(Color.parseColor("#989898"));
				}
			}
			if (night_Mode_Index == 1) {// 夜间模式--set day bg and text
				if (v instanceof LinearLayout) {
					v.setBackgroundResource(R.drawable.item_pressed_day_bg_selector);
				} else if (v instanceof TextView) {
					((TextView) v).setTextColor(Color.parseColor("#343434"));
				}
			}
		}

		// 设置中心区域的颜色和模式切换的图片和文字
		if (night_Mode_Index == 0) {
			mLl_cancel_set.setBackgroundColor(Color.parseColor("#1a1919"));
			mShare_pop_center_line.setBackgroundColor(Color.parseColor("#1a1919"));
			mIv_night_day_mode.setImageResource(R.drawable.day_mode_pic);
			mTv_night_day_mode.setText("日间模式");
		} else if (night_Mode_Index == 1) {
			mLl_cancel_set.setBackgroundColor(Color.parseColor("#e6e6e6"));
			mShare_pop_center_line.setBackgroundColor(Color.parseColor("#e6e6e6"));
			mIv_night_day_mode.setImageResource(R.drawable.night_mode_pic);
			mTv_night_day_mode.setText("夜间模式");
		}

		if (onThemeModeChangeListener != null) {
			onThemeModeChangeListener.onThemeModeChange(night_Mode_Index);
		}

	}

	// When the settings panel is open, a cancel tap returns to the main panel and restores the
	// cancel label. In any other state the tap closes the dialog.
	private void isDismissSetPop() {
		if (mLl_set_textsize_brightness.getVisibility() == View.VISIBLE
				&& mLl_set_all.getVisibility() == View.GONE) {// 如果设置字体和亮度的布局显示，那么直接隐藏即可
			mLl_set_textsize_brightness.setVisibility(View.GONE);
			mLl_set_all.setVisibility(View.VISIBLE);
			mTv_cancel_set.setText("取消");
		} else {
			dismiss();
		}
	}

	// Both listeners capture the bars as final locals, so inside each callback sb_set_textsize or
	// sb_set_brightness is the same bar as the seekBar argument.
	private void setOnSeekBarChangeListener(final SeekBar sb_set_textsize, final SeekBar sb_set_brightness) {
		sb_set_textsize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int progress = seekBar.getProgress();
				// 获取最大值
				int maxProgress = sb_set_textsize.getMax();
				// Snapping happens only when a drag ends, using sixths of the max with integer
				// division. With a max of 100, max/6 is 16, so 0–15 snaps to 0 (size 1), 16–47 to
				// 33 (size 2), 48–79 to 66 (size 3), and 80–100 to the literal 99 (size 4). The
				// setProgress call fires onProgressChanged, which refreshes the visible label for
				// the snapped value.
				if (progress >= 0 && progress < maxProgress / 6) {
					// set block index to 0
					seekBar.setProgress(0);

					// save current blockIndex in sp
					SPUtils.getInstance(getActivity()).save(SPUtils.textSizeIndex, 1);
					// 字体尺寸改变监听
					if (onTextSizeChangeListener != null) {
						onTextSizeChangeListener.onTextSizeChange(1);
					}
				} else if (maxProgress / 6 <= progress && progress < maxProgress / 6 * 2) {
					seekBar.setProgress(maxProgress / 3);
					SPUtils.getInstance(getActivity()).save(SPUtils.textSizeIndex, 2);
					// 字体尺寸改变监听
					if (onTextSizeChangeListener != null) {
						onTextSizeChangeListener.onTextSizeChange(2);
					}
				} else if (maxProgress / 6 * 2 <= progress && progress < maxProgress / 6 * 3) {
					seekBar.setProgress(maxProgress / 3);
					SPUtils.getInstance(getActivity()).save(SPUtils.textSizeIndex, 2);
					// 字体尺寸改变监听
					if (onTextSizeChangeListener != null) {
						onTextSizeChangeListener.onTextSizeChange(2);
					}
				} else if (maxProgress / 6 * 3 <= progress && progress < maxProgress / 6 * 4) {
					seekBar.setProgress(maxProgress / 3 * 2);
					SPUtils.getInstance(getActivity()).save(SPUtils.textSizeIndex, 3);
					// 字体尺寸改变监听
					if (onTextSizeChangeListener != null) {
						onTextSizeChangeListener.onTextSizeChange(3);
					}
				} else if (maxProgress / 6 * 4 <= progress && progress < maxProgress / 6 * 5) {
					seekBar.setProgress(maxProgress / 3 * 2);
					SPUtils.getInstance(getActivity()).save(SPUtils.textSizeIndex, 3);
					// 字体尺寸改变监听
					if (onTextSizeChangeListener != null) {
						onTextSizeChangeListener.onTextSizeChange(3);
					}
				} else if (maxProgress / 6 * 5 <= progress && progress <= maxProgress) {
					seekBar.setProgress(99);
					SPUtils.getInstance(getActivity()).save(SPUtils.textSizeIndex, 4);
					// 字体尺寸改变监听
					if (onTextSizeChangeListener != null) {
						onTextSizeChangeListener.onTextSizeChange(4);
					}
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Uses the same sixth boundaries as the snap logic and updates live while
				// dragging. The label index runs 0 to 3, one less than the saved text-size index.
				int progress2 = seekBar.getProgress();
				// 获取最大值
				int maxProgress = sb_set_textsize.getMax();
				if (progress2 >= 0 && progress2 < maxProgress / 6) {
					showTextSizeStr(0);
				} else if (maxProgress / 6 <= progress2 && progress2 < maxProgress / 6 * 2) {
					showTextSizeStr(1);
				} else if (maxProgress / 6 * 2 <= progress2 && progress2 < maxProgress / 6 * 3) {
					showTextSizeStr(1);
				} else if (maxProgress / 6 * 3 <= progress2 && progress2 < maxProgress / 6 * 4) {
					showTextSizeStr(2);
				} else if (maxProgress / 6 * 4 <= progress2 && progress2 < maxProgress / 6 * 5) {
					showTextSizeStr(2);
				} else if (maxProgress / 6 * 5 <= progress2 && progress2 <= maxProgress) {
					showTextSizeStr(3);
				}

			}
		});

		sb_set_brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int brightness = sb_set_brightness.getProgress();
				sb_set_brightness.setProgress(brightness);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Each change writes the progress into Settings.System.SCREEN_BRIGHTNESS, reads it
				// back (-1 if it cannot be read) and passes that to BrightnessUtil.setBrightness.
				// Writing system settings requires the app to be allowed to modify them.
				int curProgress = sb_set_brightness.getProgress();
				Settings.System.putInt(getActivity().getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS, curProgress);
				curProgress = Settings.System.getInt(getActivity().getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS, -1);
				BrightnessUtil.setBrightness(getActivity(), curProgress);
			}
		});
	}

	// Reverses the snap logic: saved index 1–4 maps to progress 0, 33, 66, 99 and to label 0–3.
	// Any other value leaves the bar and the labels as the layout set them.
	private void setTextSizeSeekBarProgress(SeekBar sb_set_textsize, int textSizeIndex) {

		switch (textSizeIndex) {
		case 1:
			sb_set_textsize.setProgress(0);
			showTextSizeStr(0);
			break;
		case 2:
			sb_set_textsize.setProgress(33);
			showTextSizeStr(1);
			break;
		case 3:
			sb_set_textsize.setProgress(66);
			showTextSizeStr(2);
			break;
		case 4:
			sb_set_textsize.setProgress(99);
			showTextSizeStr(3);
			break;
		default:
			break;
		}

	}

	// Makes only child index of ll_textsize_str visible. The other three become INVISIBLE, which
	// keeps their space so the row does not shift. An index outside 0–3 hides all four, and the
	// layout must have at least four children for getChildAt to return views.
	private void showTextSizeStr(int index) {

		for (int i = 0; i < 4; i++) {
			if (i == index) {
				mLl_textsize_str.getChildAt(i).setVisibility(View.VISIBLE);
			} else {
				mLl_textsize_str.getChildAt(i).setVisibility(View.INVISIBLE);
			}
		}

	}

	private int initBrightness() {

		boolean autoBrightness = false;
		// Once this method turns automatic brightness off, nothing in this class turns it back on.
		autoBrightness = BrightnessUtil.isAutoBrightness(getActivity());
		// 判断是否开启了自动亮度调节
		if (autoBrightness) {
			// 为了获取屏幕的亮度，首先要关闭自动亮度调节
			BrightnessUtil.stopAutoBrightness(getActivity());

		}
		// 获取屏幕的亮度
		int brightness = BrightnessUtil.getScreenBrightness(getActivity());

		// The returned value becomes the bar's starting progress directly, so it is taken to be on
		// the same scale as the bar.
		BrightnessUtil.setBrightness(getActivity(), brightness);
		return brightness;

	}
}
