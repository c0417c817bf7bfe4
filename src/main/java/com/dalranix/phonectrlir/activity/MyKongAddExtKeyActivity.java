package com.dalranix.phonectrlir.activity;

import android.app.Activity;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privaria.remote.R;
import com.dalranix.phonectrlir.custom.CustomEditDialog;
import com.dalranix.phonectrlir.entity.KeyMapEntity;
import com.dalranix.phonectrlir.global.GlobalValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extension keys of a saved remote, opened from the extension-key box of My remotes (extras m_id,
 * f_id, f_name). It lists the model's extension keys (key_map rows with k_public 0) with the name
 * each has in the remote's box: add names a key, delete takes it out, and save writes the remote's
 * f_keymap rows (fk_code the key code, fk_name the key's name, fk_alias the name shown) and goes back.
 */
public class MyKongAddExtKeyActivity extends Activity {
	private GlobalValue gApp = GlobalValue.getInstance();
	private int m_id = 0;
	private int f_id = 0;
	private List<KeyMapEntity> keyList = new ArrayList<KeyMapEntity>();
	// name shown in the box, by key code, for the keys in the box
	private Map<String, String> aliasMap = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_mykong_addextkey);

		Bundle data = getIntent().getExtras();
		m_id = data.getInt("m_id");
		f_id = data.getInt("f_id");
		View top = findViewById(R.id.widget_top_ly);
		((TextView) top.findViewById(R.id.nav_title_tv)).setText(data.getString("f_name"));
		top.findViewById(R.id.nav_title_share_split).setVisibility(View.GONE);
		top.findViewById(R.id.nav_title_sharebtn).setVisibility(View.GONE);

		onLoadExtKey();
		if (keyList.size() <= 0) {
			findViewById(R.id.textView2).setVisibility(View.VISIBLE);
		}
		LinearLayout tabList = (LinearLayout) findViewById(R.id.extkeyadd_tab_list);
		for (KeyMapEntity item : keyList) {
			tabList.addView(onCreateRow(item));
		}
	}

	private void onLoadExtKey() {
		try {
			SQLiteDatabase db = gApp.openUserDB();
			Cursor cursor = db.rawQuery("select * from key_map where k_public=0 and m_id=?",
					new String[] { String.valueOf(m_id) });
			while (cursor.moveToNext()) {
				KeyMapEntity entity = new KeyMapEntity();
				entity.setKeyName(cursor.getString(cursor.getColumnIndex("k_name")));
				entity.setKeyEName(cursor.getString(cursor.getColumnIndex("k_ename")));
				entity.setKeyCName(cursor.getString(cursor.getColumnIndex("k_cname")));
				keyList.add(entity);
			}
			cursor.close();
			cursor = db.rawQuery("select fk_code,fk_alias from f_keymap where f_id=?",
					new String[] { String.valueOf(f_id) });
			while (cursor.moveToNext()) {
				aliasMap.put(cursor.getString(0), cursor.getString(1));
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String onGetKeyName(KeyMapEntity item) {
		return gApp.isShowCNDB() ? item.getKeyCName() : item.getKeyEName();
	}

	/**
	 * one row: key code, key name, name shown in the box, and the add or delete button
	 */
	private View onCreateRow(final KeyMapEntity item) {
		LinearLayout row = new LinearLayout(this);
		row.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams cellLp = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		String[] cells = { item.getKeyName(), onGetKeyName(item), "" };
		TextView[] views = new TextView[cells.length];
		for (int i = 0; i < cells.length; i++) {
			views[i] = new TextView(this);
			views[i].setText(cells[i]);
			views[i].setTextColor(getResources().getColor(R.color.black));
			row.addView(views[i], cellLp);
		}
		final TextView aliasTv = views[2];
		final Button btn = new Button(this);
		int btnWidth = (int) (88 * getResources().getDisplayMetrics().density);
		row.addView(btn, new LinearLayout.LayoutParams(btnWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
		onShowRow(item, aliasTv, btn);

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gApp.onShake();
				if (aliasMap.containsKey(item.getKeyName())) {
					aliasMap.remove(item.getKeyName());
					onShowRow(item, aliasTv, btn);
				} else {
					onAddExtKey(item, aliasTv, btn);
				}
			}
		});
		return row;
	}

	private void onShowRow(KeyMapEntity item, TextView aliasTv, Button btn) {
		String alias = aliasMap.get(item.getKeyName());
		aliasTv.setText(alias == null ? "" : alias);
		btn.setText(gApp.getTxt(alias == null ? R.string.str_addextkey : R.string.str_delextkey));
	}

	private void onAddExtKey(final KeyMapEntity item, final TextView aliasTv, final Button btn) {
		final CustomEditDialog editbox = new CustomEditDialog(onGetKeyName(item), getParent().getParent());
		editbox.setDesc(gApp.getTxt(R.string.str_aliasname));
		editbox.setBtnOkTxt(gApp.getTxt(R.string.str_addextkey));
		editbox.setOkListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String alias = editbox.getEditTxt();
				if (alias.equals("")) {
					editbox.onEditNullAnim();
					return;
				}
				editbox.dismiss();
				aliasMap.put(item.getKeyName(), alias);
				onShowRow(item, aliasTv, btn);
			}
		});
		editbox.show();
	}

	/**
	 * writes the keys in the box as the remote's f_keymap rows, in the model's key order
	 */
	public void onSaveClick(View v) {
		gApp.onShake();
		try {
			SQLiteDatabase db = gApp.openUserDB();
			db.execSQL("delete from f_keymap where f_id=?", new Object[] { f_id });
			for (KeyMapEntity item : keyList) {
				String alias = aliasMap.get(item.getKeyName());
				if (alias != null) {
					db.execSQL("insert into f_keymap (fk_alias,fk_code,fk_name,f_id) values (?,?,?,?)",
							new Object[] { alias, item.getKeyName(), onGetKeyName(item), f_id });
				}
			}
			db.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		onBtnBackClick(v);
	}

	public void onBtnBackClick(View v) {
		((BaseGroupActivity) getParent()).back();
	}
}
