/*
 * Popup listing the extended keys saved for one favourite model, read from the user database's
 * f_keymap table, as pages of 12 keys in a paged scroll layout with a row of dot indicators. The
 * constructor builds nothing beyond the root view; each show call reloads the keys and rebuilds
 * every page and dot through onPrepareView. For this reason, listeners set with
 * setExtKeyBtnClickListener and setExtKeyItemClickListener apply from the next show. The scroll
 * layout reports page changes that move the selected dot, and tapping a dot snaps to its page.
 * With no keys, an empty message appears and the add button takes the add style; preset models
 * (model id 0 or less) hide that button.
 */
package com.dalranix.phonectrlir.popwin;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privaria.remote.R;
import com.dalranix.phonectrlir.custom.CustomPopupWindow;
import com.dalranix.phonectrlir.custom.CustomScrollLayout;
import com.dalranix.phonectrlir.entity.ExtKeyEntity;
import com.dalranix.phonectrlir.global.GlobalValue;
import com.dalranix.phonectrlir.listener.PageChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 外部遥控器按键盒子
 */
public class ExtKeyBoxPopMenu extends CustomPopupWindow {

	private View.OnClickListener btnClick = null;
	private AdapterView.OnItemClickListener itemClick = null;
	
	private final View root;
	private final Context context;
	private final LayoutInflater inflater;
	/**
	 * Recomputed by each onPrepareView; pageListener loops over this many dot ids.
	 */
	private int pageCount = 0;
	
	private List<ExtKeyEntity> extkeyList;
	// keys per page
	private static final double MAXITEM = 12;
	/* Control */
	private CustomScrollLayout mScrollLayout;
	private LinearLayout pageList;
	private TextView emptyTv;
	private Button addBtn;
	/**
	 * favourModelId selects which key rows are loaded; modelId only decides whether the add button
	 * and the preset empty text appear.
	 */
	private int favourModelId = 0;
	private int modelId = 0;
	
	
	public ExtKeyBoxPopMenu(View anchor, int f_id, int m_id, int themeColor) {
		super(anchor);
		GlobalValue.getInstance().onSetLanguage(GlobalValue.getInstance().getLocalLanguage());
		favourModelId = f_id;
		modelId = m_id;
		context = anchor.getContext();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		root = (ViewGroup) inflater.inflate(R.layout.pop_extkey_box, null);
		setContentView(root);
	}
	
	public void onPrepareView() {
		extkeyList = new ArrayList<ExtKeyEntity>();
		
		emptyTv = (TextView)root.findViewById(R.id.extkeybox_empty_tv);
		addBtn = (Button)root.findViewById(R.id.extkeybox_add);
		if (modelId <= 0) {	// 预设机型则无需显示按钮
			addBtn.setVisibility(View.GONE);
		}
		else {
			addBtn.setVisibility(View.VISIBLE);
		}
		
		if (btnClick != null) {
			addBtn.setOnClickListener(btnClick);
		}
		
		mScrollLayout = (CustomScrollLayout)root.findViewById(R.id.extkeybox_scroll);
		mScrollLayout.setPageListener(pageListener);
		pageList = (LinearLayout)root.findViewById(R.id.extkeybox_navigation);
		// a popup shown again builds its pages and dots afresh
		mScrollLayout.removeAllViews();
		pageList.removeAllViews();
		
		// The return value is ignored; after a database error, the list holds whatever rows were
		// read before the error, possibly none.
		onLoadExtKey(extkeyList);

		
		if (extkeyList.size() <= 0) {
			addBtn.setBackgroundResource(R.drawable.btn_pop_add_style);
			emptyTv.setVisibility(View.VISIBLE);
			if (modelId <= 0) {	// 预设机型则不支持按键扩展
				// Only preset models replace the empty text; otherwise the layout's own text
				// stays.
				emptyTv.setText(GlobalValue.getInstance().getTxt(R.string.str_nodefcustomkey));
			}
			pageList.setVisibility(View.GONE);
		}
		else {
			addBtn.setBackgroundResource(R.drawable.btn_pop_edit_style);
			emptyTv.setVisibility(View.GONE);
			pageList.setVisibility(View.VISIBLE);
			// Example: 13 keys give ceil(13 / 12.0) = 2 pages, while 12 keys give 1 page, and the
			// dots are then hidden.
			pageCount = (int)Math.ceil((double)extkeyList.size() / MAXITEM);
			if (pageCount == 1) {
				pageList.setVisibility(View.GONE);
			}
			
			for (int i = 0; i < pageCount; i++) {
				GridView extKeyPage = new GridView(context);
				// The 200 offset keeps page ids apart from the dot ids 0..pageCount-1 that
				// pageListener finds with findViewById.
				extKeyPage.setId(i + 200);
				extKeyPage.setDrawSelectorOnTop(false);
				extKeyPage.setSelector(R.color.transparent);
				extKeyPage.setVerticalSpacing(5);
				extKeyPage.setHorizontalSpacing(1);
				extKeyPage.setVerticalScrollBarEnabled(false);

				extKeyPage.setAdapter(onCreateAdapter(i));
				extKeyPage.setNumColumns(3);
				if (itemClick != null) {
					extKeyPage.setOnItemClickListener(itemClick);
				}
				
				mScrollLayout.addView(extKeyPage);
				// create index
				LinearLayout btn = new LinearLayout(context);
				// The dot's id equals its page index, which onPageBtnClickListener passes to
				// snapToScreen.
				btn.setId(i);
				btn.setBackgroundResource(R.drawable.pageindex_style);
				// button layout param
				LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(
						10, 10);
				btnLp.setMargins(25, 0, 0, 0);// margin left 25

				btn.setPadding(5, 5, 5, 5);
				btn.setOnClickListener(onPageBtnClickListener);

				pageList.addView(btn, btnLp);
				if (i == 0) {
					// Only the first dot starts selected; later selection changes arrive through
					// pageListener.
					btn.setSelected(true);
				}
			}
		}
	}
	
	
	
	/**
	 * @brief update the page index buttons when the page changes
	 */
	public PageChangeListener pageListener = new PageChangeListener() {
		
		@Override
		public void onPageChanged(int curPos) {

			// Selects only the dot whose id equals curPos; a curPos outside 0..pageCount-1 leaves
			// every dot unselected.
			for (int i = 0; i < pageCount; i++) {
				LinearLayout btn = (LinearLayout) root.findViewById(i);
				if (i == curPos) {
					btn.setSelected(true);
				}
				else {
					btn.setSelected(false);
				}
			}
		}
	};
	
	private View.OnClickListener onPageBtnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mScrollLayout.snapToScreen(v.getId());
		}
	};
	
	
	/**
	 * @brief return an extkey's adapter
	 */
	public ArrayAdapter<ExtKeyEntity> onCreateAdapter(int page) {
		List<ExtKeyEntity> mList = new ArrayList<ExtKeyEntity>();
		// Example: page 1 covers indexes 12 to 23; the loop also stops at the list size, so with
		// 13 keys that page holds one key.
		int beginItem = (int) (page * MAXITEM);
		int endItem = (int) (beginItem + MAXITEM);
		while (beginItem < extkeyList.size() && beginItem < endItem) {
			mList.add(extkeyList.get(beginItem));
			beginItem++;
		}
		
		ArrayAdapter<ExtKeyEntity> iconAdapter = new ArrayAdapter<ExtKeyEntity>(
				context, R.layout.widget_extkey_item, mList) {
			
			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				
				// clear the focus of the currently focused view
				Activity activity = (Activity)context;
				View current = activity.getCurrentFocus();
				if(current != null)
					current.clearFocus();
				
				ExtKeyEntity entity = this.getItem(position);
				View view = inflater
						.inflate(R.layout.widget_extkey_item, parent, false);
				TextView mTypeName = (TextView)view.findViewById(R.id.extkey_item_tv);
				// The argument order gives blue for the normal state and gray for pressed, focused
				// and the fallback disabled slot.
				mTypeName.setTextColor(createColorStateList(
						context.getResources().getColor(R.color.blue),
						context.getResources().getColor(R.color.gray),
						context.getResources().getColor(R.color.gray),
						context.getResources().getColor(R.color.gray)));

				mTypeName.setText(entity.getKeyAlias());
				return view;
			}
		};
		
		return iconAdapter;
	}
	
	
	private ColorStateList createColorStateList(int normal, int pressed,
			int focused, int unable) {
		// Each color pairs with the state set at the same index; ColorStateList uses the first set
		// that matches. An enabled view that is neither pressed nor focused therefore fails sets 0
		// and 1, matches set 2 and gets the normal color, and the empty set 5 catches anything
		// left over.
		int[] colors = new int[] { pressed, focused, normal, focused, unable,
				normal };
		int[][] states = new int[6][];
		states[0] = new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled };
		states[1] = new int[] { android.R.attr.state_enabled,
				android.R.attr.state_focused };
		states[2] = new int[] { android.R.attr.state_enabled };
		states[3] = new int[] { android.R.attr.state_focused };
		states[4] = new int[] { android.R.attr.state_window_focused };
		states[5] = new int[] {};
		ColorStateList colorList = new ColorStateList(states, colors);
		return colorList;
	}
	
	
	/**
	 * Clears the list, fills it with one entity per f_keymap row of favourModelId, and returns the
	 * row count, or -1 if any exception occurs.
	 */
	private int onLoadExtKey(List<ExtKeyEntity> lst) {
		lst.clear(); 
		try {
			SQLiteDatabase db = GlobalValue.getInstance().openUserDB();
			Cursor cursor = db.rawQuery("select * from f_keymap where f_id="+favourModelId, null);
			ExtKeyEntity entity;
			while (cursor.moveToNext()) {
				entity = new ExtKeyEntity();
				entity.setId(cursor.getInt(cursor.getColumnIndex("fk_id")));
				entity.setKeyAlias(cursor.getString(cursor.getColumnIndex("fk_alias")));
				entity.setKeyCode(cursor.getString(cursor.getColumnIndex("fk_code")));
				entity.setKeyName(cursor.getString(cursor.getColumnIndex("fk_name")));
				entity.setFavourModelId(cursor.getInt(cursor.getColumnIndex("f_id")));
				
				lst.add(entity);
			}
			cursor.close();
			db.close();
		}
		catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return lst.size();
	}
	
	
	/**
	 * @brief set the add button's click listener
	 */
	public void setExtKeyBtnClickListener(View.OnClickListener btnclick) {
		btnClick = btnclick;
	}
	
	
	/**
	 * @brief set the grid item's click listener
	 */
	public void setExtKeyItemClickListener(AdapterView.OnItemClickListener itemclick) {
		itemClick = itemclick;
	}
	

	/**
	 * @brief display at the center of the parent view
	 */
	public void show() {
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();

		root.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		root.measure(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		int rootWidth = root.getMeasuredWidth();
		int rootHeight = root.getMeasuredHeight();

		int xPos = (screenWidth - rootWidth) / 2;
		int yPos = (screenHeight - rootHeight) / 2;

		show(xPos, yPos);

	}

	/**
	 * @brief display at the center of the parent view; the given position is ignored
	 */
	public void show(int xPos, int yPos) {
		// Rebuilding on every show reloads the keys from the database, so keys added since the
		// last display appear.
		onPrepareView();
		preShow();
		window.setAnimationStyle(R.style.Animations_PopDownMenu_Center);
		// Gravity.CENTER with zero offsets centres the popup in the anchor's window, whatever
		// coordinates were passed in.
		window.showAtLocation(this.anchor, Gravity.CENTER, 0, 0);

	}
	
}
