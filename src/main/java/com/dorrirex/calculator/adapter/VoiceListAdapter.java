/*
 * Binds VoiceItem objects to voicelist_row rows, showing each title together with check, play and
 * download buttons. The button states are read from the COM_DORRIREX_CALCULATOR shared preferences
 * on each bind. Rows are reused through a ViewWrapper kept in the row's tag, and the row position
 * is stored on every button's tag.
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
import android.widget.TextView;

import com.dorrirex.calculator.AppProperty;
import com.dorrirex.calculator.R;
import com.dorrirex.calculator.format.VoiceItem;

import java.util.ArrayList;

/**
 * ボイスリストのアダプタ
 *
 */
public class VoiceListAdapter extends ArrayAdapter<VoiceItem> {
	Context mContext = null;
	LayoutInflater mInflater;
        SharedPreferences pref = null;

	public VoiceListAdapter(Context context, ArrayList<VoiceItem> items) {
		super(context, 0, items);
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                pref = mContext.getSharedPreferences("COM_DORRIREX_CALCULATOR", Context.MODE_PRIVATE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewWrapper wrapper;
		View view = convertView;
		if (view == null) {
			// New rows are inflated, their views looked up and the title given the asset typeface
			// once; recycled rows reuse the wrapper from the tag.
			view = mInflater.inflate(R.layout.voicelist_row, null);
			wrapper = new ViewWrapper(view);
			wrapper.title.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "mplus-1c-thin.ttf"));
			view.setTag(wrapper);
		} else {
			wrapper = (ViewWrapper) view.getTag();
		}

                VoiceItem item = getItem(position);

                wrapper.title.setText(item.getTitle());
		
		// When the PBDOV_ flag for the file name is true, download is hidden and check is shown;
		// otherwise the reverse. The selected name is read under PSCOV_ plus the current
		// AppProperty.gSavedEditButtonString. The check image therefore follows whatever that
		// static value holds when the row is bound, and a change to it shows only after rows are
		// bound again.
		if (pref.getBoolean("PBDOV_" + item.getFileName(), false)) {
                        // ダウンロードボタンの非表示
			wrapper.downloadButton.setVisibility(ImageButton.INVISIBLE);
                        
                        // チェックボタンの選択状態を表示
                        if (pref.getString("PSCOV_" + AppProperty.gSavedEditButtonString, "").equals(item.getFileName())) {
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
		if (pref.getBoolean("PBTOV_" + item.getFileName(), false)) {
			// The play image is chosen on every bind, so a recycled row shows play_btn_on only
			// when this item's PBTOV_ flag is true.
			wrapper.playButton.setImageResource(R.drawable.play_btn_on);
		} else {
			wrapper.playButton.setImageResource(R.drawable.play_btn);
		}
		
		// タグを登録
		wrapper.checkButton.setTag(Integer.valueOf(position));
		// Tags hold the row position as an Integer, so a listener on any of the three buttons can
		// find its item with getItem.
		wrapper.playButton.setTag(Integer.valueOf(position));
		wrapper.downloadButton.setTag(Integer.valueOf(position));
		
		return view;
	}

	/**
	 * Child views of one row, looked up once at inflation.
	 */
	static class ViewWrapper {
		public final ImageButton checkButton;
		public final TextView title;
		public final ImageButton playButton;
		public final ImageButton downloadButton;

		ViewWrapper(View base) {
			checkButton = (ImageButton) base.findViewById(R.id.check);
			title = (TextView) base.findViewById(R.id.title);
			playButton = (ImageButton) base.findViewById(R.id.play);
			downloadButton = (ImageButton) base.findViewById(R.id.download);
		}
	}
}
