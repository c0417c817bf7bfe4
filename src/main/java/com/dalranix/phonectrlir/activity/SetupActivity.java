/*
 * Builds a settings list from a string-array resource and shows it in a ListView through the inner
 * adapter. Each row click is routed by the row's key name: it may save a checkbox value, open
 * another form, show a confirm dialog or post a message to the main handler. An update check runs
 * on a background thread and reports back to a UI handler; if the user accepts, downUpdateFile
 * streams the APK into app storage and posts progress to updateHdl. update() then installs the APK
 * only when hasSameSigner finds the same package name and signing certificates as the running app.
 * Dialogs and the wait box are attached to getParent().getParent(), so this activity is expected
 * to be hosted two levels deep inside activity groups.
 */
package com.dalranix.phonectrlir.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.remote.R;
import com.dalranix.phonectrlir.custom.CustomDialog;
import com.dalranix.phonectrlir.custom.CustomProgressBox;
import com.dalranix.phonectrlir.device.KongDev;
import com.dalranix.phonectrlir.entity.SetupOptionEntity;
import com.dalranix.phonectrlir.entity.UpdateInfoEntity;
import com.dalranix.phonectrlir.global.GlobalDebug;
import com.dalranix.phonectrlir.global.GlobalDefine;
import com.dalranix.phonectrlir.global.GlobalValue;
import com.dalranix.phonectrlir.popwin.ChoiceDevDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class SetupActivity extends Activity{
	/**
	 * Result codes shared by two handlers: the update-check handler reads them from
	 * gApp.checkAppUpdate's return value, and updateHdl reads them from the download thread's
	 * messages.
	 */
	private final static int UPDATEAPP_OK = 0;
	private final static int UPDATEAPP_INFO = 1;
	private final static int UPDATEAPP_ERR = -1;
	private GlobalValue gApp = GlobalValue.getInstance();
	private CustomDialog msgBox;	
	private TextView titleTextView;
	private ListView setupListView=null;    //设置选项表
	private List<SetupOptionEntity> optionList = new ArrayList<SetupOptionEntity>();
	private CustomProgressBox waitBox;
	private CustomListAdapter adapterList;
	private Handler updateHdl;
	/**
	 * Both lengths are written by the download thread and read on the UI thread by updateHdl each
	 * time a progress message arrives.
	 */
	private long downloadLen=0;
	private long totalLen=0;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_setup);
        onPrepareView();
    }
	
	private void onPrepareView()
	{
		if(!gApp.isShowCNDB())
		{
			//隐藏分享图标
			View divider=findViewById(R.id.widget_top_ly).findViewById(R.id.nav_title_share_split);
			Button shareBtn=(Button)findViewById(R.id.widget_top_ly).findViewById(R.id.nav_title_sharebtn);
			divider.setVisibility(View.GONE);
			shareBtn.setVisibility(View.GONE);
		}
		waitBox=new CustomProgressBox(this.getParent().getParent());
		// Must run before the adapter is set, so getCount already sees the filled optionList when
		// the list first draws.
		onLoadSetupOption();
		
		titleTextView=(TextView)findViewById(R.id.widget_top_ly).findViewById(R.id.nav_title_tv);
		titleTextView.setText(this.getResources().getString(R.string.str_setup));
		setupListView=(ListView)findViewById(R.id.setup_list);
		adapterList=new CustomListAdapter(this);
		setupListView.setAdapter(adapterList);
		// Rows cannot take focus, so a click on a row that contains a CheckBox still reaches the
		// item click listener below.
		setupListView.setItemsCanFocus(false);
		setupListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		setupListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				CustomListAdapter.ViewHolder vHollder       //取得ViewHolder对象 
				   = (CustomListAdapter.ViewHolder)view.getTag(); 
			    // The checkbox is toggled for any clicked row, even where it is hidden. The new
			    // state goes into the entity and the "SetupOption" config only when the row shows
			    // a checkbox, so other rows keep the value loaded at startup.
			    vHollder.optionCheckBox.toggle(); 
			   
			    SetupOptionEntity option=(SetupOptionEntity)parent.getItemAtPosition(position);
			    if(option.isShowCheckBox())       //保存复选框最新状态
			    { 
			    	option.setChecked(vHollder.optionCheckBox.isChecked());
			    	
			    	//保存设置选项值
			    	gApp.setBooleanConf("SetupOption", option.getKeyName(), option.isChecked());
			    }
			    // The key names are tested in a chain of separate ifs, so a key that matches none
			    // of them gets only the checkbox handling above.
			    if(option.getKeyName().equals("isShare"))     //分享
			    {
			    	Bundle data=new Bundle();
					data.putBoolean("isScreenShot", false);
			    	gApp.onShowForm(SetupShareActivity.class, "SetupShareActivity", data,(BaseGroupActivity)getParent());
			    }
			    if(option.getKeyName().equals("isActivation"))  //激活
			    {
			    	// Cancel only closes the dialog. OK clears the scan-quit flag and posts
			    	// MSG_CERTIFIED_KONG, but nothing is posted when no main handler is set.
			    	msgBox=new CustomDialog(CustomDialog.MSG_WARN,"",gApp.getTxt(R.string.str_activationconfirm),CustomDialog.IDOKCANCEL,getParent().getParent());
					msgBox.setOkListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{
							msgBox.dismiss();
							gApp.setScanKongQuit(false);
                            Handler mainHdle=gApp.getMainHdle();
                            if(mainHdle!=null)
                            {
                             	Message msg = new Message();
								msg.what = GlobalDefine.MSG_CERTIFIED_KONG;
								mainHdle.sendMessage(msg);
                            }
						}			
					});
					msgBox.show();
			    }
			    if(option.getKeyName().equals("isUpdate"))      //检测更新
			    {
			    	onCheckAppUpdate();
			    }
			    if(option.getKeyName().equals("isLanguage"))    //语言
			    {
			    	gApp.onShowForm(SetupLanguageChoiceActivity.class, "SetupLanguageChoiceActivity", null,(BaseGroupActivity)getParent());
			    }
			    if(option.getKeyName().equals("isIntroduce"))  //说明
			    {
			    	gApp.setScanKongQuit(false);
                    Handler mainHdle=gApp.getMainHdle();
                    if(mainHdle!=null)
                    {
                     	Message msg = new Message();
						msg.what = GlobalDefine.MSG_INTRODUCE_KONG;
						mainHdle.sendMessage(msg);
                    }
			    }
			    if(option.getKeyName().equals("isAbout"))  //关于我们
			    {
			    	gApp.onShowForm(AboutActivity.class, "AboutActivity", null,(BaseGroupActivity)getParent());
			    }
			    if(option.getKeyName().equals("isStatement"))  //软件声明
			    {
			    	gApp.onShowForm(StatementActivity.class, "StatementActivity", null,(BaseGroupActivity)getParent());
			    }
			    if(option.getKeyName().equals("isSync"))  //同步
			    {
			    	msgBox=new CustomDialog(CustomDialog.MSG_WARN,"",gApp.getTxt(R.string.str_syncconfirm),CustomDialog.IDOKCANCEL,getParent().getParent());
					msgBox.setOkListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{
							msgBox.dismiss();
                            Handler mainHdle=gApp.getMainHdle();
                            if(mainHdle!=null)
                            {
                             	Message msg = new Message();
								msg.what = GlobalDefine.MSG_SYNC_FAVOUR;
								mainHdle.sendMessage(msg);
                            }
						}			
					});
					msgBox.show();
			    }
			    if(option.getKeyName().equals("isChoiceDev"))  //红外设备选择
			    {
			    	// On connect, the current KongDev connection is dropped before isReady is
			    	// called with the device chosen in the dialog, so the new choice does not
			    	// share a connection with the old one.
			    	final ChoiceDevDialog devChoiceDlg=new ChoiceDevDialog(getParent().getParent());
			    	devChoiceDlg.setConnectListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{
							devChoiceDlg.dismiss();
							KongDev.getInstance().disconnect();
							KongDev.getInstance().isReady(getParent().getParent(), null, devChoiceDlg.choiceDev);
						}			
					});
			    	devChoiceDlg.show();
			    }
			    
			}
		});
	}

	/**
	 * Each array entry is split on "#" into fields: id, group text, option text, sub text, key,
	 * show-checkbox flag and default checked state. For example,
	 * "3#General#Language##isLanguage#false#true" gives id 3, group "General", an empty sub text,
	 * key isLanguage, no checkbox, and checked true. The row width comes from the first entry, so
	 * every entry is expected to split into the same count of fields, at least seven.
	 */
	private void onLoadSetupOption()
	{	
	    String[] str=this.getResources().getStringArray(R.array.setupOption); //设置选项列表	
		String[][] options = null;
		int i;

		for (i=0; i<str.length; i++)
		{
			String[] bbStrings = str[i].split("#");

			if (options == null) 
			{
				options = new String[str.length][bbStrings.length];
			}
			for (int j=0; j<bbStrings.length; j++)
				options[i][j] = bbStrings[j];
		}
		
		//读取子选项列表
		optionList.clear();
		for ( i=0; i<options.length; i++)
		{
			String[] option=options[i];
			SetupOptionEntity item=new SetupOptionEntity();
			// Integer.valueOf throws NumberFormatException when the first field is not a plain
			// integer.
			item.setOptionId(Integer.valueOf(option[0].toString()));   //链接唯一ID标识//    
			item.setGroupTxt(option[1].toString());// 组别文字   
			item.setOptionTxt(option[2].toString());          //链接名称//
			item.setOptionSubTxt(option[3].toString());  //选项小字段//
			item.setKeyName(option[4].toString());           //键值//
			item.setShowCheckBox(Boolean.valueOf(option[5]));      //是否显示复选框//
			// Checkbox rows read the saved value and fall back to field 6 when nothing is saved.
			// For other rows, the checked flag only decides whether getView shows the arrow icon.
			if(Boolean.valueOf(option[5]) == true)  //设置选项状态，读取配置文件//
			  item.setChecked(gApp.getBooleanConf("SetupOption", option[4].toString(), Boolean.valueOf(option[6])));  
			else
			  item.setChecked(Boolean.valueOf(option[6]));   //使用默认值//
			if(gApp.isShowCNDB() || item.getOptionId()!=1)
			{
			  //非中国版本，不显示ID为1的选项
			  optionList.add(item);
			}
		}

	}
	
	//返回，点击菜单事件
    public void onBtnBackClick(View v)
    {
    	Handler mainHdle=gApp.getMainHdle();
		if(mainHdle!=null)
		{
			Message msg = new Message();
			// Returning to "MyKong" sends MSG_SHOW_MYKONG. Any other previous screen sends MSG_MANAGE_MYKONG.
			String strPrevActivity=gApp.getSetupPrevActivity();
			// equals is called on the stored value, so getSetupPrevActivity must not return null
			// when the back button is pressed.
			if(strPrevActivity.equals("MyKong"))
				msg.what = GlobalDefine.MSG_SHOW_MYKONG;
			else
				msg.what = GlobalDefine.MSG_MANAGE_MYKONG;
			mainHdle.sendMessage(msg);
		}
    }
	
	public void onShareClick(View v)
    {
    	Bundle data=new Bundle();
    	// The screenshot is stored in gApp before the share form opens, and the form is told to
    	// use it with isScreenShot true. The share row in the list passes false and stores no
    	// bitmap.
    	gApp.setScreenShotBitmap(gApp.onScreenShot(this));
    	data.putBoolean("isScreenShot", true);
    	gApp.onShowForm(SetupShareActivity.class, "SetupShareActivity", data,(BaseGroupActivity)getParent());
    }
	
	
	private void onCheckAppUpdate()
	{
		waitBox.setSmallBox();
		waitBox.setTxt(gApp.getTxt(R.string.str_checkverwaiting)+"....");
        waitBox.show();
		// The handler is created on the UI thread, so handleMessage runs there and may touch
		// dialogs. It closes the wait box first for every result; a code other than the three
		// constants then shows nothing.
		final Handler handler = new Handler() 
	    {
	      @Override
	      public void handleMessage(Message msg) 
	      {
	    	waitBox.dismiss();
	    	switch(msg.what)
	    	{
	    	 case UPDATEAPP_OK:
	    		onCheckUpdate(); 
	    		break;
	    	 case UPDATEAPP_ERR:
	    		 msgBox=new CustomDialog(CustomDialog.MSG_ERR,"",gApp.getTxt(R.string.str_checkvererror),CustomDialog.IDOK,getParent().getParent());
				 msgBox.show();
				 break;
	    	 case UPDATEAPP_INFO:
	    		msgBox=new CustomDialog(CustomDialog.MSG_WARN,"",gApp.getTxt(R.string.str_isnewver),CustomDialog.IDOK,getParent().getParent());
				msgBox.show();
	    	    break;
	    	}
	      }
	    };

	    Thread thread = new Thread() 
	    {
	      @Override
	      public void run() 
	      {
	        Message msgMessage = new Message();
	        msgMessage.what=gApp.checkAppUpdate(SetupActivity.this);
	        handler.sendMessage(msgMessage);
	      }
	    };
	    thread.start(); // 开始执行
	}
	
	
	private void onCheckUpdate()
    {
    	// When getAppUpdateInfo returns null, the update check ends silently after the wait box
    	// has closed. This dialog is attached to the activity itself, not to its grandparent.
    	UpdateInfoEntity info=gApp.getAppUpdateInfo();
    	if(info!=null)
    	{
    	  msgBox=new CustomDialog(CustomDialog.MSG_ASK,"",null,CustomDialog.IDOKCANCEL,this);
    	  msgBox.setBtnOkTxt(gApp.getTxt(R.string.str_update));
    	  msgBox.setBtnCancelTxt(gApp.getTxt(R.string.str_cancel));
    	  // Indices 0 to 3 of updateString are read: 0 to 2 frame the message, and 3 is the
    	  // download label, also used for progress. In the description, each '@' becomes a line
    	  // break, so "Fix A@Fix B" shows on two lines.
    	  final String[] Str=this.getResources().getStringArray(R.array.updateString); //说明和提示字符串提示
    	  msgBox.setMsgHtmlText(Str[0]+"[ "+info.getVersionname()+" ]"+Str[1]+"<br><br><font color='#808080'>"+info.getDesc().replaceAll("@", "<br>")+"</font><br><br>"+Str[2]+"[ "+info.getVersionname()+" ]");
    	  msgBox.setOkListener(new View.OnClickListener()
    	  { 
			 public void onClick(View v) 
			 {
			    msgBox.dismiss();
		 		if(waitBox.isShow()){
		 			waitBox.dismiss();
				}
		 		// The box is reset to opaque and 0% here, so that downUpdateFile shows it with
		 		// fresh text rather than the earlier check message.
		 		waitBox.setTransparent(false);
		 		waitBox.setTxt(Str[3]+" [ 0% ]");
		        // The update URL is chosen by APP_TYPE: 5 adds the Huawei action path, any
		        // other type the Android default one.
		        String updataURL=GlobalDefine.SERVURL;
		        switch(GlobalDefine.APP_TYPE)
		        {
		          case 1:  //android默认
		          default:
		        	updataURL+="getAndroidAudioApk.action";
		        	break;
		          case 5:
			       	updataURL+="getHUAWEIApk.action";      //华为
			       	break;
		        }
			      // The request URL is SERVURL with the action name added, for example SERVURL
			      // followed by "getAndroidAudioApk.action" for type 1.
			      downUpdateFile(updataURL);
			   }			
    	  });
    	  msgBox.show();    
    	}
    }
	
	
	/**
	 * onUpdateAppListener must run before the thread starts, because the thread posts every
	 * message to updateHdl; it runs here on the UI thread, so that handler is bound to the main
	 * looper. totalLen takes the Content-Length, which is -1 when the server sends none.
	 * ClientProtocolException is a subclass of IOException, so it is caught first and logged with
	 * the prefix "1". Both catch blocks post UPDATEAPP_ERR.
	 */
	private void downUpdateFile(final String url)
	{
		waitBox.show();
		onUpdateAppListener();
		new Thread(){ 
		public void run(){ 
		HttpClient client = new DefaultHttpClient(); 
		HttpGet get = new HttpGet(url); 
		HttpResponse response; 
		try { 
		response = client.execute(get); 
		HttpEntity entity = response.getEntity(); 
		totalLen=entity.getContentLength();
		GlobalDebug.getInstance().debug(String.valueOf(totalLen));
		InputStream is = entity.getContent(); 
		FileOutputStream fileOutputStream = null;
		if (is != null) { 
 
		  // openFileOutput without MODE_APPEND truncates any earlier download saved under the same
		  // name.
		  fileOutputStream = openFileOutput(GlobalDefine.UPDATE_SAVENAME, Context.MODE_WORLD_READABLE);
		  byte[] buf = new byte[1024]; 
		  int ch = -1; 
		  downloadLen = 0; 
		  // read may return fewer than 1024 bytes, so downloadLen adds the actual count. One
		  // progress message is posted per chunk; a 2048000-byte file therefore posts at least
		  // 2000 UPDATEAPP_INFO messages.
		  while ((ch = is.read(buf)) != -1) { 
		  fileOutputStream.write(buf, 0, ch); 
		  downloadLen += ch; 
		  Message msg=new Message();
		  msg.what=UPDATEAPP_INFO;
		  updateHdl.sendMessage(msg);
		  }
		  } 
		fileOutputStream.flush();
        if (fileOutputStream != null) { 
        fileOutputStream.close();
        }
        Message msg=new Message();
		msg.what=UPDATEAPP_OK;
		updateHdl.sendMessage(msg);
		} catch (ClientProtocolException e) { 
			GlobalDebug.getInstance().debug("1"+e.getMessage()); 
			Message msg=new Message();
			msg.what=UPDATEAPP_ERR;
			updateHdl.sendMessage(msg);
			e.printStackTrace(); 
		} catch (IOException e) { 
			GlobalDebug.getInstance().debug("2"+e.getMessage()); 
			Message msg=new Message();
			msg.what=UPDATEAPP_ERR;
			updateHdl.sendMessage(msg);
			e.printStackTrace(); 
		} 
		} 
		}.start(); 
	}

	
	/**
	 * On OK the box closes and update() checks and installs the file. On ERR the box closes and an
	 * error dialog appears. INFO only rewrites the box text and leaves it open.
	 */
	private void onUpdateAppListener()
	{
		updateHdl = new Handler() 
	    {
	      @Override
	      public void handleMessage(Message msg) 
	      {
	    	switch(msg.what)
	    	{
	        case UPDATEAPP_OK:
	        	if(waitBox.isShow())
    			{
	        	  waitBox.dismiss();
    			}
	    		update();
	    		break;
	    	 case UPDATEAPP_ERR:
	    		 if(waitBox.isShow())
	    			{
		        	  waitBox.dismiss();
	    			}
	    		 msgBox=new CustomDialog(CustomDialog.MSG_ERR,"",gApp.getTxt(R.string.str_updateerror),CustomDialog.IDOK,getParent().getParent());
				 msgBox.show();
				 break;
	    	 case UPDATEAPP_INFO:
	    		 // The product is a long, so e.g. 512000 of 2048000 bytes gives 51200000/2048000 =
	    		 // 25%. A reply without a length (chunked) shows 0%.
	    		 int percent=totalLen>0 ? (int)(downloadLen*100/totalLen) : 0;
	    		 String[] Str=SetupActivity.this.getResources().getStringArray(R.array.updateString); //说明和提示字符串提示
	    		 waitBox.setTxt(Str[3]+" [ "+percent+"% ]");
			 break;
	    	} 
	      }
	    };
	}
	
	private void update()
    {
       // This path must point at the same file that openFileOutput wrote in downUpdateFile, so
       // both places have to use the name UPDATE_SAVENAME.
       String updateFile=gApp.getAppPath()+"/files/"+GlobalDefine.UPDATE_SAVENAME;
       File apkFile=new File(updateFile);
       // The downloaded file is installed only when its signer check passes; otherwise it is
       // deleted and the same error is shown as for a failed download.
       if(!hasSameSigner(this, apkFile))
       {
    	   apkFile.delete();
    	   msgBox=new CustomDialog(CustomDialog.MSG_ERR,"",gApp.getTxt(R.string.str_updateerror),CustomDialog.IDOK,getParent().getParent());
    	   msgBox.show();
    	   return;
       }
       Intent intent = new Intent(Intent.ACTION_VIEW);
       // A VIEW intent with a file Uri and the APK MIME type passes the file to whichever activity
       // handles package archives.
       intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
       startActivity(intent);
    }

	/**
	 * Returns false when the archive cannot be parsed or carries no signatures, or when the app's
	 * own package info is not found. Otherwise it needs both the same package name and signature
	 * arrays equal element by element in the same order. An archive signed with the same
	 * certificate but under another package name still returns false.
	 */
	static boolean hasSameSigner(Context context, File apkFile)
	{
		PackageManager pm=context.getPackageManager();
		PackageInfo archive=pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if(archive==null || archive.signatures==null || archive.signatures.length==0)
			return false;
		try {
			PackageInfo installed=pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			return context.getPackageName().equals(archive.packageName)
					&& Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	
	/**
	 * Reads the outer optionList directly and uses the position as the item id, so the list must
	 * not change without the adapter being refreshed.
	 */
	public class CustomListAdapter extends BaseAdapter 
	{
		Activity activity;
		public CustomListAdapter(Activity activity)
        {
          this.activity=activity;
        }
		
		public int getCount() 
		{
			return optionList.size();
		}
		
		public Object getItem(int position) {
			return optionList.get(position);
		}
		
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder holder;
			// 撤销焦点
			Activity activity = SetupActivity.this;
			View focusView = activity.getCurrentFocus();
			if (focusView != null) {
				focusView.clearFocus();
			}

			// A new row is inflated only when there is no recycled view. Its child views are found
			// once and kept in the tag, and onItemClick later reads that same tag.
			if (convertView == null) 
			{
				// 首次创建视图
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.widget_list_setup_item, parent, false);

				holder.grupLayout = (LinearLayout) convertView
						.findViewById(R.id.setup_list_item_group);
				holder.groupTxt = (TextView) convertView
						.findViewById(R.id.setup_list_item_group_txt);
				holder.optionTxt = (TextView) convertView
						.findViewById(R.id.setup_list_item_txt);
				holder.optionSubTxt = (TextView) convertView
						.findViewById(R.id.setup_list_item_subtxt);
				holder.optionCheckBox = (CheckBox) convertView
						.findViewById(R.id.setup_list_item_checkbox);
				holder.optionIcon = (ImageView) convertView
						.findViewById(R.id.setup_list_item_icon);
				holder.optionCheckBox.setVisibility(View.VISIBLE);
				convertView.setTag(holder);// 保存ViewHolder
			} else {
				// 取出ViewHolder
				holder = (ViewHolder) convertView.getTag();
			}

			SetupOptionEntity item = (SetupOptionEntity) getItem(position);
			// 组别文字
			if (item.getGroupTxt().equals(" ")) {
				holder.grupLayout.setVisibility(View.GONE);
			} else {
				holder.grupLayout.setVisibility(View.VISIBLE);
				holder.groupTxt.setText(item.getGroupTxt());
			}

			// 选项文字
			if (item.getOptionTxt().equals(" ")) {
				holder.optionTxt.setVisibility(View.GONE);
			} else {
				holder.optionTxt.setVisibility(View.VISIBLE);
				holder.optionTxt.setText(item.getOptionTxt());
			}

			// 小字文字
			if (item.getOptionSubTxt().equals("")) {
				holder.optionSubTxt.setVisibility(View.GONE);
			} else {
				holder.optionSubTxt.setVisibility(View.VISIBLE);
				holder.optionSubTxt.setText(item.getOptionSubTxt());
			}
			
			// 选项CheckBox
			if (item.isShowCheckBox()) {
				holder.optionCheckBox.setVisibility(View.VISIBLE);
				holder.optionCheckBox.setChecked(item.isChecked());
				holder.optionIcon.setVisibility(View.GONE);
			} else {
				holder.optionCheckBox.setVisibility(View.GONE);
				if (item.isChecked()) {
					holder.optionIcon
							.setImageResource(R.drawable.list_item_arrow);
					holder.optionIcon.setVisibility(View.VISIBLE);
				} else {
					holder.optionIcon.setVisibility(View.GONE);
				}
			}

			return convertView;
		}

		/**
		 * ViewHolder用来显示每行项目
		 */
		public final class ViewHolder {
			public LinearLayout grupLayout;
			public TextView groupTxt;
			public TextView optionTxt;
			public TextView optionSubTxt;
			public ImageView optionIcon;
			public CheckBox optionCheckBox;
		}
	}
}
