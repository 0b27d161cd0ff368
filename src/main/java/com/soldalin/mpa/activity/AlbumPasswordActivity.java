/*
 * Runs a six-digit keypad that either checks the entered code against the album password kept in
 * shared preferences or, when none is stored, takes a new code twice to set it. onCreate finds the
 * views, sets the listeners and then calls initData, which loads the stored password, reads two
 * launch flags from the intent and builds the clear-or-reset dialog. onResume shows that dialog
 * when no password exists. Each digit tap appends to passwordBulider and fills one dot, and the
 * sixth tap triggers the comparison, resets the dots and clears the buffer. The dialog's left
 * button clears or skips the password, and its right button puts the screen back into entering a
 * new code.
 */
package com.soldalin.mpa.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldalin.mpa.R;
import com.soldalin.mpa.util.DialogUtils;
import com.soldalin.mpa.util.DialogUtils.DialogLeftButtonClick;
import com.soldalin.mpa.util.DialogUtils.DialogRightButtonClick;
import com.soldalin.mpa.util.SharedPreferencesUtil;

/**
 * 重启密码界面
 * 
 */

public class AlbumPasswordActivity extends Activity implements OnClickListener,DialogLeftButtonClick,DialogRightButtonClick{
	private TextView importTv,againTv,errorTv,cancelTv,num1,num2,num3,num4,num5,num6,num7,num8,num9,num0;
	private View dot1,dot2,dot3,dot4,dot5,dot6;
	private ImageView dotDelete;
	private DialogUtils dlgViewResetPassword;
	private AlertDialog resetPasswordDialog;
	private SharedPreferencesUtil spfUtil;
	/**
	 * Holds the stored password, or during first-time setup the unsaved first entry waiting for
	 * confirmation; null or empty means the keypad is in setting mode.
	 */
	private String albumPassword;
	private Animation mAnimation;
	/**
	 * Count of digits entered in the current round, 0 to 6; it also picks which dot
	 * setDotLaterBackground fills.
	 */
	private int nextNum = 0;//下一个密码提示点
	private StringBuilder passwordBulider = new StringBuilder();
	private Context context;
	private View dlg_reset_password;
	/**
	 * Static, so shared by all instances, but initData overwrites both flags from the launching
	 * intent each time the screen is created.
	 */
	private static boolean resetPassword=false;//相册手动重置密码标记位
	private static boolean fromAlbumResetPassword=false;//相册密码被手指删除后重置标志位
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//将标题栏隐藏
		setContentView(R.layout.activity_album_password);
		context=getApplicationContext();
		initView();
		initEvent();
		initData();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// initData has already built dlgViewResetPassword by this point, so it can be shown here;
		// the isShowing check stops a second dialog from stacking up when the screen resumes with
		// one open.
		if((albumPassword==null||albumPassword.equals(""))&&(resetPasswordDialog==null||!resetPasswordDialog.isShowing())){
			resetPasswordDialog = new AlertDialog.Builder(AlbumPasswordActivity.this).setView(dlgViewResetPassword.getDialogView(AlbumPasswordActivity.this)).show();
		}
	}
	private void initView() {
		importTv=(TextView)findViewById(R.id.album_password_importTv);
		againTv=(TextView)findViewById(R.id.album_password_againTv);
		errorTv=(TextView)findViewById(R.id.album_password_errorTv);
		dot1=findViewById(R.id.album_password_dot1);
		dot2=findViewById(R.id.album_password_dot2);
		dot3=findViewById(R.id.album_password_dot3);
		dot4=findViewById(R.id.album_password_dot4);
		dot5=findViewById(R.id.album_password_dot5);
		dot6=findViewById(R.id.album_password_dot6);	
		dotDelete=(ImageView)findViewById(R.id.album_password_dotDelete);
		num1=(TextView)findViewById(R.id.album_password_num1);
		num2=(TextView)findViewById(R.id.album_password_num2);
		num3=(TextView)findViewById(R.id.album_password_num3);
		num4=(TextView)findViewById(R.id.album_password_num4);
		num5=(TextView)findViewById(R.id.album_password_num5);
		num6=(TextView)findViewById(R.id.album_password_num6);
		num7=(TextView)findViewById(R.id.album_password_num7);
		num8=(TextView)findViewById(R.id.album_password_num8);
		num9=(TextView)findViewById(R.id.album_password_num9);
		num0=(TextView)findViewById(R.id.album_password_num0);
		cancelTv=(TextView)findViewById(R.id.album_password_cancelTv);
	}
	private void initEvent() {
		num1.setOnClickListener(this);
		num2.setOnClickListener(this);
		num3.setOnClickListener(this);
		num4.setOnClickListener(this);
		num5.setOnClickListener(this);
		num6.setOnClickListener(this);
		num7.setOnClickListener(this);
		num8.setOnClickListener(this);
		num9.setOnClickListener(this);
		num0.setOnClickListener(this);
		dotDelete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setDotFrontBackground();//重置点背景
				// Removes every entered digit, not just the last one, since the buffer never holds
				// more than six characters before being cleared.
				passwordBulider.delete(0, 6);
				nextNum=0;
			}
		});
		cancelTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void initData() {
		// The preferences file and the key share the name "AlbumPassword"; the value read here
		// decides the mode for the whole screen.
		spfUtil=SharedPreferencesUtil.getInstance(context, "AlbumPassword");
		albumPassword=spfUtil.gitData("AlbumPassword");
		mAnimation = AnimationUtils.loadAnimation(this, R.anim.password_warm_anim);
		Intent intent=getIntent();
		fromAlbumResetPassword=intent.getBooleanExtra("fromAlbumResetPassword", false);//相册密码被删除后确认修改密码标志位
		resetPassword=intent.getBooleanExtra("resetPassword", false);
		if (albumPassword != null && !albumPassword.equals("")) {
			// Both branches build the same two-button dialog with its text field hidden; only the
			// title differs, depending on whether a password is stored.
			dlgViewResetPassword = new DialogUtils.Builder().titleStr("消除 或 重置 密码").leftBtnStr("消除").rightBtnStr("重置").setEditVisible(View.GONE).build();//自定义对话框
		} else {
			dlgViewResetPassword = new DialogUtils.Builder().titleStr("私密相册密码为空，建议设置密码").leftBtnStr("消除").rightBtnStr("重置").setEditVisible(View.GONE).build();//自定义对话框
		}

		dlgViewResetPassword.leftButtonClickListener(this);//左按钮监听
		dlgViewResetPassword.rightButtonClickListener(this);//右按钮监听
	}
	@Override
	public void onClick(View v) {
		dotDelete.setVisibility(View.VISIBLE);
		// The count rises before the switch, so a click on any view routed here counts as a digit
		// even if the default branch appends nothing.
		nextNum++;
		switch (v.getId()) {
		case R.id.album_password_num1:
			passwordBulider.append("1");
			break;
		case R.id.album_password_num2:
			passwordBulider.append("2");
			break;
		case R.id.album_password_num3:
			passwordBulider.append("3");
			break;
		case R.id.album_password_num4:
			passwordBulider.append("4");
			break;
		case R.id.album_password_num5:
			passwordBulider.append("5");
			break;
		case R.id.album_password_num6:
			passwordBulider.append("6");
			break;
		case R.id.album_password_num7:
			passwordBulider.append("7");
			break;
		case R.id.album_password_num8:
			passwordBulider.append("8");
			break;
		case R.id.album_password_num9:
			passwordBulider.append("9");
			break;
		case R.id.album_password_num0:
			passwordBulider.append("0");
			break;
		default:
			break;
		}
		setDotLaterBackground(nextNum);
		// True on the sixth digit: after taps 1,2,3,4,5,6, nextNum is 6 and the buffer holds
		// "123456", which is now compared or stored.
		if (nextNum > 5) {
			nextNum=0;
			setDotFrontBackground();//重置点背景
			dotDelete.setVisibility(View.GONE);
			if (albumPassword != null && !albumPassword.equals("")) {
				if(albumPassword.equals(passwordBulider.toString())){
					// With the resetPassword flag set, a correct code opens the clear-or-reset
					// dialog instead of leaving the screen.
					if(resetPassword){
						resetPasswordDialog = new AlertDialog.Builder(AlbumPasswordActivity.this)
								.setView(dlgViewResetPassword.getDialogView(AlbumPasswordActivity.this)).show();
					}else{
					// Writing albumPassword back is what makes a confirmed new code persistent: in
					// setup mode the first entry lives only in the field, and a matching second
					// entry reaches this write.
					spfUtil.removeData("AlbumPassword");//先删除密码
					spfUtil.editorData("AlbumPassword", albumPassword);
					// When launched with fromAlbumResetPassword the screen just closes; otherwise
					// a correct code opens the private album.
					if(fromAlbumResetPassword){//相册设置密码
						finish();
					}else{//相册主界面进入
					Intent intent = new Intent(AlbumPasswordActivity.this, AlbumSecretActivity.class);
					startActivity(intent);
					finish();}}
				}else{
					importTv.setVisibility(View.GONE);
					againTv.setVisibility(View.GONE);
					errorTv.setVisibility(View.VISIBLE);
					errorTv.setAnimation(mAnimation);//抖动动画
					// Keeps the comparison value only while it still equals the stored password;
					// if it was an unsaved first entry that the second entry did not match, it
					// becomes null and the next six digits start setup over.
					albumPassword=albumPassword.equals(spfUtil.gitData("AlbumPassword"))?albumPassword:null;
				}
			} else{//设置新密码
				importTv.setVisibility(View.GONE);
				againTv.setVisibility(View.VISIBLE);
				errorTv.setVisibility(View.GONE);
				// The first entry is held only in memory; againTv asks for the same code again,
				// and the next round compares against it.
				albumPassword = passwordBulider.toString();
			}
			// Clears the six digits in both outcomes so the next round starts empty.
			passwordBulider.delete(0, 6);
		}
	}
	/**
	 * Turns the dot at position next, 1 to 6, to the filled look; any other value leaves all dots
	 * unchanged.
	 */
	private void setDotLaterBackground(int next) {
		switch (next) {
		case 1:
			dot1.setBackgroundResource(R.drawable.password_later_dot);
			break;
		case 2:
			dot2.setBackgroundResource(R.drawable.password_later_dot);
			break;
		case 3:
			dot3.setBackgroundResource(R.drawable.password_later_dot);
			break;
		case 4:
			dot4.setBackgroundResource(R.drawable.password_later_dot);
			break;
		case 5:
			dot5.setBackgroundResource(R.drawable.password_later_dot);
			break;
		case 6:
			dot6.setBackgroundResource(R.drawable.password_later_dot);
			break;
		default:
			break;
		}
	}
	private void setDotFrontBackground() {
		dot1.setBackgroundResource(R.drawable.password_front_dot);
		dot2.setBackgroundResource(R.drawable.password_front_dot);
		dot3.setBackgroundResource(R.drawable.password_front_dot);
		dot4.setBackgroundResource(R.drawable.password_front_dot);
		dot5.setBackgroundResource(R.drawable.password_front_dot);
		dot6.setBackgroundResource(R.drawable.password_front_dot);
	}
	@Override
	public void dialogLeftButtonClickListener() {//消除密码
		if(fromAlbumResetPassword){
			resetPasswordDialog.dismiss();
			spfUtil.removeData("AlbumPassword");
			finish();
		}else{
		resetPasswordDialog.dismiss();
		Intent intent = new Intent(AlbumPasswordActivity.this, AlbumSecretActivity.class);
		startActivity(intent);
		finish();}
	}
	@Override
	public void dialogRightButtonClickListener(String editStr) {//重置密码
		// Puts the screen into setup mode: clearing albumPassword makes the next six digits a new
		// first entry, and clearing resetPassword lets the confirmed entry be saved instead of
		// reopening this dialog.
		resetPasswordDialog.dismiss();
		importTv.setVisibility(View.VISIBLE);
		againTv.setVisibility(View.GONE);
		errorTv.setVisibility(View.GONE);
		importTv.setAnimation(mAnimation);//输入滚动动画
		albumPassword=null;
		resetPassword=false;
	}
}
