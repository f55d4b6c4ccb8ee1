/*
 * Binds a list of ImageItem objects to rows of the imagelist_row layout. Each row shows the item's
 * picture, its score followed by the point string, and check, play and download buttons. The
 * picture is looked up as a drawable resource named by the item's file name and loaded through
 * Universal Image Loader. All button states are read again from the COM_DORRIREX_CALCULATOR shared
 * preferences on every bind. Inflated rows are reused by keeping a ViewWrapper in the row's tag,
 * and every button's tag is set to the row position.
 */
package com.dorrirex.calculator.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrirex.calculator.R;
import com.dorrirex.calculator.format.ImageItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 画像リストのアダプタ
 *
 */
public class ImageListAdapter extends ArrayAdapter<ImageItem> {
	Context mContext = null;
	LayoutInflater mInflater;
        SharedPreferences pref = null;
	/**
	 * Static, so all adapters share one reference; each constructor reassigns it to the same
	 * ImageLoader singleton.
	 */
	static ImageLoader mLoader;

	public ImageListAdapter(Context context, ArrayList<ImageItem> items) {
		super(context, 0, items);
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                pref = mContext.getSharedPreferences("COM_DORRIREX_CALCULATOR", Context.MODE_PRIVATE);
		mLoader = ImageLoader.getInstance();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewWrapper wrapper;
		View view = convertView;
		if (view == null) {
			// Only a new row pays for inflation, view lookup and creating the typeface from the
			// asset; a recycled row gets its cached wrapper from the tag instead.
			view = mInflater.inflate(R.layout.imagelist_row, null);
			wrapper = new ViewWrapper(view);
			wrapper.value.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "mplus-1c-thin.ttf"));
			view.setTag(wrapper);
		} else {
			wrapper = (ViewWrapper) view.getTag();
		}

                ImageItem item = getItem(position);

                String uri = "drawable://"+ mContext.getResources().getIdentifier(item.getFileName(), "drawable", mContext.getPackageName());
		mLoader.displayImage(uri, wrapper.sampleImage);
		
		String wkStr = item.getValue() + mContext.getString(R.string.point);
		wrapper.value.setText(wkStr);
		
		// Each branch sets the visibility of both buttons, so a recycled row never keeps the state
		// of the item it showed before; the check image is on only when the string under PSCOI
		// equals this item's file name.
		if (pref.getBoolean("PBDOI_" + item.getFileName(), false)) {
                        // ダウンロードボタンの非表示
			wrapper.downloadButton.setVisibility(ImageButton.INVISIBLE);
                        
                        // チェックボタンの選択状態を表示
                        if (pref.getString("PSCOI", "").equals(item.getFileName())) {
				wrapper.checkButton.setImageResource(R.drawable.check_on);
			} else {
				wrapper.checkButton.setImageResource(R.drawable.check_off);
			}
			wrapper.checkButton.setVisibility(ImageButton.VISIBLE);
		} else {
			wrapper.downloadButton.setVisibility(ImageButton.VISIBLE);
			wrapper.checkButton.setVisibility(ImageButton.INVISIBLE);
		}

		// 再生ボタンの画像変更
		if (pref.getBoolean("PBTOI_" + item.getFileName(), false)) {
			wrapper.playButton.setImageResource(R.drawable.sample_btn_on);
		} else {
			wrapper.playButton.setImageResource(R.drawable.sample_btn);
		}
		
		// タグを登録
		wrapper.checkButton.setTag(Integer.valueOf(position));
		// All three buttons carry the row position as an Integer, so a listener on any of them can
		// find its item with getItem.
		wrapper.playButton.setTag(Integer.valueOf(position));
		wrapper.downloadButton.setTag(Integer.valueOf(position));
		
		return view;
	}

	/**
	 * Holds one row's child views, found once when the row is inflated.
	 */
	static class ViewWrapper {
		public final ImageButton checkButton;
		public final ImageView sampleImage;
		public final TextView value;
		public final ImageButton playButton;
		public final ImageButton downloadButton;

		ViewWrapper(View base) {
			checkButton = (ImageButton) base.findViewById(R.id.check);
			sampleImage = (ImageView) base.findViewById(R.id.sample_image);
			value = (TextView) base.findViewById(R.id.value);
			playButton = (ImageButton) base.findViewById(R.id.play);
			downloadButton = (ImageButton) base.findViewById(R.id.download);
		}
	}
}
