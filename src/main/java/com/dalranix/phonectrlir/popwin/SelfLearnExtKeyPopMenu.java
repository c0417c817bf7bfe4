/*
 * Shows the extension keys in a popup as swipeable pages of three-column grids, six keys per page,
 * with a row of dots for picking a page. The constructor keeps only entries whose isExtKey() is
 * true. Each show rebuilds the pages and dots from that list through onPrepareView and
 * onCreateAdapter. A tap on a key passes its entity to the listener's send callback, and a long
 * press passes it to the study callback. The scroll layout reports page changes to pageListener,
 * which highlights the matching dot, and a tapped dot scrolls to its page, so dot ids must equal
 * page indices.
 */
package com.dalranix.phonectrlir.popwin;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privaria.remote.R;
import com.dalranix.phonectrlir.custom.CustomPopupWindow;
import com.dalranix.phonectrlir.custom.CustomScrollLayout;
import com.dalranix.phonectrlir.entity.SelfLearnKeyEntity;
import com.dalranix.phonectrlir.global.GlobalValue;
import com.dalranix.phonectrlir.listener.PageChangeListener;
import com.dalranix.phonectrlir.listener.SelfLearnExtKeyListener;

import java.util.ArrayList;
import java.util.List;

public class SelfLearnExtKeyPopMenu extends CustomPopupWindow {

	private final View root;
	private final Context context;
	private final LayoutInflater inflater;

	private CustomScrollLayout mScrollLayout;
	private LinearLayout pageList;
	/**
	 * Holds only the extension keys, in the order of the list given to the constructor; the pages
	 * slice it six at a time.
	 */
	private List<SelfLearnKeyEntity> extkeyList = new ArrayList<SelfLearnKeyEntity>();
	private SelfLearnExtKeyListener extkeyListenter;
	/**
	 * Set by each onPrepareView; pageListener walks the dot ids from 0 to pageCount-1.
	 */
	private int pageCount = 0;
	/**
	 * Kept as a double so the page-count division in onPrepareView is not truncated before
	 * Math.ceil.
	 */
	private static final double MAXITEM = 6;
	private PageChangeListener pageListener = new PageChangeListener() {

		@Override
		public void onPageChanged(int index) {
			// Looks up each dot by its id, which equals its page index, and selects only the dot
			// for the new page.
			for (int i = 0; i < pageCount; i++) {
				LinearLayout btn = (LinearLayout) root.findViewById(i);
				if (i == index) {
					btn.setSelected(true);
				} else {
					btn.setSelected(false);
				}
			}
		}

	};

	private OnClickListener onPageBtnClickListener = new OnClickListener() {
		@Override
		public void onClick(View Button) {
			// The dot's id is its page index, so this scrolls to the page the dot stands for.
			mScrollLayout.snapToScreen(Button.getId());
		}
	};

	public SelfLearnExtKeyPopMenu(List<SelfLearnKeyEntity> keylist,
			View anchor) {
		super(anchor);
		// Calls the global language setter with the stored local language before the layout is
		// inflated.
		GlobalValue.getInstance().onSetLanguage(
				GlobalValue.getInstance().getLocalLanguage());
		this.context = anchor.getContext();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		root = (ViewGroup) inflater.inflate(R.layout.pop_selflearn_exkey,
				null);
		setContentView(root);
		onLoadExtKeyList(keylist);
	}

	/**
	 * Clears the list first so a repeated load does not duplicate keys; only the matching entries
	 * are copied, not the source list itself.
	 */
	private void onLoadExtKeyList(List<SelfLearnKeyEntity> keylist) {
		extkeyList.clear();
		for (SelfLearnKeyEntity item : keylist) {
			if (item.isExtKey()) {
				extkeyList.add(item);
			}
		}
	}

	private void onPrepareView() {
		mScrollLayout = (CustomScrollLayout) root
				.findViewById(R.id.selflearn_extkey_scroll);
		mScrollLayout.setPageListener(pageListener);
		pageList = (LinearLayout) root
				.findViewById(R.id.selflearn_extkey_navigation);
		// a popup shown again builds its pages and dots afresh
		mScrollLayout.removeAllViews();
		pageList.removeAllViews();
		// Example: 7 extension keys give 7 / 6 = 1.17, which rounds up to 2 pages; 0 keys give 0
		// pages, and no grid or dot is built.
		pageCount = (int) Math.ceil((double) extkeyList.size() / MAXITEM);
		// With a single page, the dot row is hidden because there is nothing to switch to.
		if (pageCount == 1) {
			pageList.setVisibility(View.GONE);
		}
		for (int i = 0; i < pageCount; i++) {
			GridView extKeyPage = new GridView(context);
			// Grid ids start at 200 so they stay apart from the dot ids 0 to pageCount-1 that
			// pageListener looks up in the same root.
			extKeyPage.setId(i + 200);
			extKeyPage.setDrawSelectorOnTop(false); // 选中样式不覆盖在内容上面
			extKeyPage.setSelector(R.color.transparent);
			extKeyPage.setVerticalSpacing(5);// 设置上下间距
			extKeyPage.setHorizontalSpacing(1);// 设置左右间距
			extKeyPage.setVerticalScrollBarEnabled(false);// 取消垂直滚动条
			extKeyPage.setAdapter(onCreateAdapter(i));
			extKeyPage.setNumColumns(3);// 设置每页列数
			extKeyPage.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The grid's adapter holds only this page's slice, so position counts from the
					// start of the page and getItemAtPosition returns the tapped key.
					SelfLearnKeyEntity itemEntity = (SelfLearnKeyEntity) parent
							.getItemAtPosition(position);
					if (extkeyListenter != null) {
						extkeyListenter.onSelfLearnExtKeySend(itemEntity);
					}
				}
			});
			extKeyPage.setOnItemLongClickListener(new OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {
					SelfLearnKeyEntity itemEntity = (SelfLearnKeyEntity) parent
							.getItemAtPosition(position);
					if (extkeyListenter != null) {
						extkeyListenter.onSelfLearnExtKeyStudy(itemEntity);
					}
					// Returning true consumes the long press, so the tap handler does not also
					// fire.
					return true;
				}
			});
			mScrollLayout.addView(extKeyPage);

			// 页码指示点
			LinearLayout btn = new LinearLayout(context);
			// This id doubles as the page index for both pageListener and onPageBtnClickListener.
			btn.setId(i);
			btn.setBackgroundResource(R.drawable.pageindex_style);
			LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(10,
					10);
			btnLp.setMargins(25, 0, 0, 0);
			btn.setPadding(5, 5, 5, 5);
			btn.setOnClickListener(onPageBtnClickListener);
			pageList.addView(btn, btnLp);
			// 默认第一个点高亮
			if (i == 0) {
				btn.setSelected(true);
			}
		}
	}

	/**
	 * Builds an adapter over a new list holding this page's slice of extkeyList. Example: page 1
	 * covers indices 6 to 11, and with 8 keys only indices 6 and 7 are added, because the loop
	 * also stops at the list size.
	 */
	private ArrayAdapter<SelfLearnKeyEntity> onCreateAdapter(int page) {
		List<SelfLearnKeyEntity> mList = new ArrayList<SelfLearnKeyEntity>();
		int beginItem = (int) (page * MAXITEM);
		int endItem = (int) (beginItem + MAXITEM);
		for (int i = beginItem; i < extkeyList.size() && i < endItem; i++) {
			mList.add(extkeyList.get(i));
		}

		ArrayAdapter<SelfLearnKeyEntity> adapter = new ArrayAdapter<SelfLearnKeyEntity>(
				SelfLearnExtKeyPopMenu.this.context,
				R.layout.widget_extkey_item,
				mList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Casts the context to Activity, so the anchor must belong to an Activity; the
				// focused view is cleared each time a row is bound.
				Activity activity = (Activity) context;
				View currentFocus = activity.getCurrentFocus();
				if (currentFocus != null)
					currentFocus.clearFocus();

				SelfLearnKeyEntity entity = getItem(position);
				// A fresh row is inflated on every call, and convertView is not reused.
				View view = inflater.inflate(
						R.layout.widget_extkey_item,
						parent, false);
				TextView mTypeName = (TextView) view
						.findViewById(R.id.extkey_item_tv);

				// Learned keys show blue at rest and gray when pressed or focused; keys not yet
				// learned show gray at rest and dark gray when pressed or focused.
				if (entity.isLearn()) {
					mTypeName.setTextColor(createColorStateList(
							context.getResources().getColor(R.color.blue),
							context.getResources().getColor(R.color.gray),
							context.getResources().getColor(R.color.gray),
							context.getResources().getColor(R.color.gray)));
				} else {
					mTypeName.setTextColor(createColorStateList(
							context.getResources().getColor(R.color.gray),
							context.getResources().getColor(R.color.darkgray),
							context.getResources().getColor(R.color.darkgray),
							context.getResources().getColor(R.color.darkgray)));
				}
				mTypeName.setText(entity.getKeyDesc());
				return view;
			}
		};
		return adapter;
	}

	/**
	 * ColorStateList uses the first state set the view matches, so the order matters. Pressed and
	 * enabled give the pressed colour, enabled and focused give focused, enabled alone gives
	 * normal, focused alone gives focused, window focus gives unable, and the empty set catches
	 * the rest with normal. Example: an enabled button that is neither pressed nor focused stops
	 * at the third entry and shows the normal colour.
	 */
	private ColorStateList createColorStateList(int normal, int pressed,
			int focused, int unable) {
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
	 * With no listener set, taps and long presses on keys do nothing.
	 */
	public void setExtKeyListener(SelfLearnExtKeyListener listener) {
		this.extkeyListenter = listener;
	}

	public void show() {
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();

		// Measures the content at full width and centres it on screen, then hands the position to
		// show(int, int).
		root.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		root.measure(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		int rootWidth = root.getMeasuredWidth();
		int rootHeight = root.getMeasuredHeight();

		int xPos = (screenWidth - rootWidth) / 2;
		int yPos = (screenHeight - rootHeight) / 2;

		show(xPos, yPos);
	}

	public void show(int xPos, int yPos) {
		// The pages are rebuilt on every show, and then the window is shown centred with zero
		// offset.
		onPrepareView();
		preShow();
		window.setAnimationStyle(R.style.Animations_PopDownMenu_Center);
		window.showAtLocation(this.anchor, Gravity.CENTER, 0, 0);
	}
}
