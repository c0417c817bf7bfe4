/*
 * Runs a modal dialog that captures one infrared key from the KongDev device and lets the user
 * test it and accept it. show() builds a Handler on the calling thread and starts a StudyThread.
 * The thread blocks in learnData(), splits the reply on ';' and posts RET_OK, so the UI thread
 * switches from the study screen to the confirm screen. The confirm screen replays pulses through
 * sendData(), and confirm hands m_code, keyPulse and freq to the StudyKeyListener. A Runnable on
 * overlayHdl cancels learning and closes the dialog if no key is captured within learnTimeout
 * milliseconds. The flags isShow, isConfirm and isCancel are shared between the UI thread and the
 * worker and decide what each step does.
 */
package com.dalranix.phonectrlir.popwin;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.privaria.remote.R;
import com.dalranix.phonectrlir.device.KongDev;
import com.dalranix.phonectrlir.global.GlobalDebug;
import com.dalranix.phonectrlir.global.GlobalDefine;
import com.dalranix.phonectrlir.global.GlobalValue;
import com.dalranix.phonectrlir.listener.StudyKeyListener;

public class StudyDialog
{
	/**
	 * Message codes read by handler: RET_OK moves to the confirm screen, while RET_ERR reports the
	 * pulses to the listener and closes at once.
	 */
	private static final int RET_ERR = -1;
	private static final int RET_OK = 0;
	
	private GlobalValue gApp = GlobalValue.getInstance();
	
	/**
	 * Cleared in dismiss() before the window closes, so a StudyThread that returns afterwards
	 * finds it false and posts nothing.
	 */
	private boolean isShow = false;
	/**
	 * True while the confirm screen is up; the cancel button and the back key use it to choose
	 * between retrying and closing.
	 */
	private boolean isConfirm = false;
	/**
	 * Set when the user or the timeout stops learning; StudyThread reads it only to skip onShake.
	 */
	private boolean isCancel = false;

	private Activity activity = null;
	private Dialog dialog = null;
	
	private ImageView frameBg1 = null;
	private ImageView frameBg2 = null;
	private View btnDivier = null;
	
	private Button prevcancelButton = null;
	private Button testKeyBtn = null;
	private Button confirmButton = null;
	
	private TextView descTxt1 = null;
	private TextView descTxt2 = null;
	private TextView descTxt3 = null;
	
	private String keyName;
	private StudyKeyListener studyKeyListener = null;

	private Handler handler;
	/**
	 * Pulse strings from the last learnData() reply, one per ';'-separated part; StudyThread
	 * writes them before posting RET_OK, and the UI thread reads them after that.
	 */
	private String[] keyPulse = null;
	private StudyThread studyThread = null;

	/**
	 * m_code is the number of entries in keyPulse; m_code_index is the 1-based index of the pulse
	 * the test button sent last.
	 */
	private int m_code = 1;
	private int m_code_index = 1;
	/**
	 * Frequency passed to sendData and to the listener; it stays at GlobalDefine.FREQUENCE until
	 * StudyThread reads the device's value.
	 */
	private int freq = GlobalDefine.FREQUENCE;
	
	/**
	 * Loaded from R.array.studyDlgString; indices 0 to 5 are read, so the array needs at least six
	 * entries.
	 */
	private String[] mStrings;
	
	private OverlayThread overlayThread = new OverlayThread();
	private Handler overlayHdl = new Handler();
	/**
	 * Milliseconds before OverlayThread gives up on learning, so 20000 means 20 seconds.
	 */
	private int learnTimeout = 20000;
	
	public StudyDialog(int devId, String keyName, Activity activity)
	{
        //language
        GlobalValue.getInstance().onSetLanguage(GlobalValue.getInstance().getLocalLanguage());
		
		this.keyName = keyName;
		this.activity = activity;
		isCancel = false;
        mStrings = activity.getResources().getStringArray(R.array.studyDlgString);
        
		dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);       
        // onSetStyle must run before onPrepareView because Android requires requestWindowFeature
        // before setContentView; the timeout is first posted inside onPrepareView through
        // paintStudyUI(true), at construction rather than at show().
        onSetStyle();
        onPrepareView();
	}
	
	public void setStudyKeyListener(StudyKeyListener listener)
	{
		this.studyKeyListener = listener;
	}

	public boolean isShow()
	{
		return isShow;
	}
	
	/**
	 * isShow goes false first so the worker will not post; onStudyEnd then interrupts the worker
	 * before the window closes.
	 */
	public void dismiss()
	{
		this.isShow = false;
		onStudyEnd();
		dialog.dismiss();
	}
	
	/**
	 * handler must exist before the worker can post RET_OK, so onGetKeyPulse runs before
	 * onStudyBegin.
	 */
	public void show()
	{
		this.isShow = true;
		dialog.show();
		onGetKeyPulse();
		onStudyBegin();
	}

	/**
	 * On a retry (isFirst false), bg1 slides in while bg2 slides out; the first call only sets
	 * visibility. The test button stays disabled because no pulses exist yet, and the timeout is
	 * removed and posted again so each attempt gets the full learnTimeout.
	 */
	private void paintStudyUI(boolean isFirst)
	{
		if (isFirst == true)
		{
			frameBg1.setVisibility(View.VISIBLE);
			frameBg2.setVisibility(View.GONE);
		}
		else
		{
			frameBg1.setVisibility(View.VISIBLE);
			Animation inAnim = AnimationUtils.loadAnimation(dialog.getContext(), R.anim.push_left_in);
			frameBg1.setAnimation(inAnim);
			Animation outAnim = AnimationUtils.loadAnimation(dialog.getContext(), R.anim.push_right_out);
			frameBg2.setAnimation(outAnim);
			frameBg2.setVisibility(View.GONE);
		}
		
		prevcancelButton.setVisibility(View.VISIBLE);
		prevcancelButton.setText(mStrings[0]);
		descTxt2.setVisibility(View.VISIBLE);
		descTxt3.setVisibility(View.VISIBLE);
		testKeyBtn.setText(keyName);
		testKeyBtn.setEnabled(false);
		btnDivier.setVisibility(View.GONE);
		confirmButton.setVisibility(View.GONE);
		descTxt1.setVisibility(View.GONE);
        
		overlayHdl.removeCallbacks(overlayThread);
		overlayHdl.postDelayed(overlayThread, learnTimeout);
	}
	
	/**
	 * The timeout is cancelled first because a reply has arrived; the prompt text is built from
	 * mStrings[3], keyName and mStrings[4].
	 */
	private void paintConfirmUI()
	{
		overlayHdl.removeCallbacks(overlayThread);
		
		frameBg2.setVisibility(View.VISIBLE);
		Animation inAnim = AnimationUtils.loadAnimation(dialog.getContext(), R.anim.push_right_in);
		frameBg2.setAnimation(inAnim);
		Animation outAnim = AnimationUtils.loadAnimation(dialog.getContext(), R.anim.push_left_out);
		frameBg1.setAnimation(outAnim);
		frameBg1.setVisibility(View.GONE);
		
		prevcancelButton.setVisibility(View.VISIBLE);
		confirmButton.setVisibility(View.VISIBLE);
		btnDivier.setVisibility(View.VISIBLE);
		
		prevcancelButton.setText(mStrings[1]);
		testKeyBtn.setText(keyName);
		testKeyBtn.setEnabled(true);
		confirmButton.setText(mStrings[2]);
		descTxt1.setVisibility(View.VISIBLE);
		descTxt2.setVisibility(View.GONE);
		descTxt3.setVisibility(View.GONE);
		descTxt1.setText(new StringBuilder(mStrings[3]).append(keyName).append(mStrings[4]).toString());
	}
	
	private void onGetKeyPulse()
	{
		// Handler() binds to the Looper of the thread calling show(), so handleMessage and its
		// view changes run there and not on StudyThread.
		handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
		            case RET_OK:		           
		            	paintConfirmUI();		            	
		            	isConfirm = true;
		                break;
		            case RET_ERR:
		            	studyKeyListener.onStudyKey(m_code, keyPulse, freq);
		            	GlobalDebug.getInstance().debug("********freq = " + freq);
						dismiss();
		            	break;
		            default:
		            	break;
				}
			}
		};	
	}
	
	private void onStudyBegin()
	{
		// A new thread is made on each call because a Thread can be started only once.
		studyThread = new StudyThread();
		studyThread.start();		
	}
	
	private void onStudyEnd()
	{
		// The worker checks isShow before posting, so one that returns after dismiss() posts
		// nothing.
		if (studyThread != null)
		{
			studyThread.interrupt();
			studyThread = null;
		}		
	}
	
	private void onSetStyle()
	{
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setWindowAnimations(R.style.dlg_anim);
		
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// With FLAG_DIM_BEHIND added, dimAmount 0.8 darkens the content behind the dialog by 80%.
		lp.dimAmount = 0.8f;
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
	
	private void onPrepareView()
	{
		dialog.setContentView(R.layout.widget_dialog_study);
		
        frameBg1 = (ImageView)dialog.findViewById(R.id.dlg_study_bg1);
        frameBg2 = (ImageView)dialog.findViewById(R.id.dlg_study_bg2);
        
        btnDivier = dialog.findViewById(R.id.dlg_study_btn_divier);
        
        prevcancelButton = (Button)dialog.findViewById(R.id.dlg_study_btn_prevcancle);
        testKeyBtn = (Button)dialog.findViewById(R.id.dlg_study_btn_test);
        confirmButton = (Button)dialog.findViewById(R.id.dlg_study_btn_confirm);
        
        descTxt1 = (TextView)dialog.findViewById(R.id.dlg_study_desc1);
        descTxt2 = (TextView)dialog.findViewById(R.id.dlg_study_desc2);
        descTxt3 = (TextView)dialog.findViewById(R.id.dlg_study_desc3);
        
        paintStudyUI(true);
        
        prevcancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				gApp.onShake();
				// In the study phase this cancels device learning, drops the timeout and closes;
				// on the confirm screen it returns to the study screen and starts a fresh
				// StudyThread, whose reply overwrites keyPulse.
				if (isConfirm == false)
				{
					isCancel = true;
					overlayHdl.removeCallbacks(overlayThread);
					
					KongDev.getInstance().learnDataCancel();
					
	            	dismiss();
				}
				else
				{
					isCancel = false;
					onStudyEnd();
					paintStudyUI(false);
					isConfirm = false;
					onStudyBegin();
				}
			}
		});
        
        testKeyBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				gApp.onShake();
				// Cycles m_code_index through 1..m_code before sending. For example, with keyPulse
				// {"A","B"} m_code is 2, so the first click moves the index from 1 to 2 and sends
				// "B", and the next click wraps it to 1 and sends "A". With one pulse, every click
				// sends keyPulse[0].
				if (m_code_index < m_code)
				{
					m_code_index++;
				}
				else
				{
					m_code_index = 1;
				}
					
				try
				{
					GlobalDebug.getInstance().debug("[*****]sendData=" + keyPulse[m_code_index-1]);
					KongDev.getInstance().sendData(keyName, keyPulse[m_code_index-1], freq);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
        
        confirmButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				gApp.onShake();
				// Without a listener, confirm does nothing and the dialog stays open.
				if (studyKeyListener != null)
				{
					studyKeyListener.onStudyKey(m_code, keyPulse, freq);
					dismiss();
				}
			}
		});
        
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				// Acts on ACTION_UP only and mirrors prevcancelButton: it retries from the confirm
				// screen and otherwise cancels and closes. Other keys return false, so the dialog
				// handles them normally.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) 
	            {
					gApp.onShake();
					
					if (isConfirm == true)
					{
						isCancel = false;
						onStudyEnd();
						paintStudyUI(false);
						isConfirm = false;
						onStudyBegin();
					}
					else
					{
						isCancel = true;
						overlayHdl.removeCallbacks(overlayThread);
						
						KongDev.getInstance().learnDataCancel();
		            	dismiss();
					}
	            	
	                return true;
	            }
	            else
	            {
	            	return false;
	            }
			}
		});
	}
	
	private class OverlayThread implements Runnable
	{
		@Override
		public void run()
		{
			// Setting isCancel stops a worker that returns later from vibrating; mStrings[5] is
			// shown as a prompt before the dialog closes.
			isCancel = true;
			KongDev.getInstance().learnDataCancel();
			gApp.onShowPrompt(activity, mStrings[5]);
			dismiss();
		}
	}
	
	public class StudyThread extends Thread
	{
		/**
		 * Reply used on any failure; it splits into two "NULL" entries, so the confirm screen
		 * still appears with m_code 2.
		 */
		String recvPulse = "NULL;NULL";
		public void run()
		{
			try
			{
				GlobalDebug.getInstance().debug("learnData in......................");
				
				// If the device reports no authorization, it is disconnected and reconnected
				// before learning starts.
				if(KongDev.getInstance().isAuth()==false)
				{
					GlobalDebug.getInstance().debug("isAuth in......................");
					
					KongDev.getInstance().disconnect();
					
					KongDev.getInstance().connect();
				}
				
				recvPulse = KongDev.getInstance().learnData();
				freq = KongDev.getInstance().getFrequence();
				
				GlobalDebug.getInstance().debug("freq = " + freq);
				GlobalDebug.getInstance().debug("learnData out......................");
				
				// A bare "NULL" reply is widened to "NULL;NULL" so that keyPulse gets two entries,
				// as on the exception path.
				if (recvPulse.equals("NULL"))
				{
					recvPulse = "NULL;NULL";
				}
			}
			catch (Exception e)
			{
				recvPulse = "NULL;NULL";
			}
			
			if (isShow == true)
			{
				Message msg = new Message();
	            
	            if (isCancel == false)
	            {
	                gApp.onShake();
	            }

				GlobalDebug.getInstance().debug("[*****]recvPulse=" + recvPulse);
				keyPulse = recvPulse.split(";");
				try
				{
					GlobalDebug.getInstance().debug("[*****]keyPulse1=" + keyPulse[0]);
					GlobalDebug.getInstance().debug("[*****]keyPulse2=" + keyPulse[1]);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				
				// For example, the reply "A;B;C" gives keyPulse {"A","B","C"} and m_code 3.
				m_code = keyPulse.length;
				GlobalDebug.getInstance().debug("[*****]m_code = " + m_code);
	            msg.what = RET_OK;
	            handler.sendMessage(msg);
			}
		}
	}
}
