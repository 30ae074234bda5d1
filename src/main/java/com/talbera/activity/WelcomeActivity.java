/*
 * Home screen that loads the user's profile and a list of categories, then shows the categories as
 * two columns of buttons. When a connection is available, onCreate starts one background task for
 * the profile and one for the categories, and each task reports back through its own listener
 * field. The category listener splits the list between the left and right columns, gives the
 * buttons numeric ids, makes their heights equal and attaches click handlers. A popup menu opens
 * other screens or an About Us dialog, which a third task fills in. The last clicked category id
 * and the user's unique id are kept in public static fields.
 */
package com.talbera.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talbera.bean.DataBean;
import com.talbera.bean.ParserResponse;
import com.talbera.connection.CheckConnection;
import com.talbera.connection.PolicyHelper;
import com.talbera.connection.UpdateFetch_Helper;
import com.talbera.connection.WelcomeHelper;

import java.util.List;

public class WelcomeActivity extends Activity implements OnClickListener{

	private RelativeLayout btn_menu;
	private LinearLayout parentLeft,parentRight;
	private LinearLayout.LayoutParams btn_params;
	int size_left = 0,size_right = 0,btn_height = 0,index = 0;
	private ViewTreeObserver vto;
	/**
	 * Id of the last category button clicked: 1..size_left for the left column, or a multiple of
	 * 100 for the right column.
	 */
	public static int check;
	/**
	 * Taken from the first entry of the profile response once it arrives.
	 */
	public static String uniqueID;
	/**
	 * Built when About Us is chosen; aboutUs_listener writes the contact details into its text
	 * views.
	 */
	private Dialog myDialog;
	
	
	/**
	 * data_bean holds the category list; data_global is overwritten by both the profile and About
	 * Us listeners, whichever answers last.
	 */
	private List<DataBean> data_bean,data_global;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		
		btn_menu = (RelativeLayout) findViewById(R.id.btn_menu_welcome);
		parentLeft = (LinearLayout) findViewById(R.id.linear_offers_left);
		parentRight = (LinearLayout) findViewById(R.id.linear_offers_right);
		
		// One params object is shared by every category button, with a 5 px margin on each side.
		btn_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		btn_params.setMargins(5,5,5,5);
		
		btn_menu.setOnClickListener(this);
		
		// On Honeycomb and later, executeOnExecutor puts this task and the category task on the
		// thread pool, so they can run in parallel instead of one after the other on the default
		// serial executor; their callbacks can arrive in either order.
		if(CheckConnection.isConnection(this)){
			UpdateFetch_Helper task = new UpdateFetch_Helper(this,updatefetch_listener);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			else{
				task.execute();
			}
		}else{Toast.makeText(this, "Please Connect to the Internet",Toast.LENGTH_LONG).show();}
		
		if(CheckConnection.isConnection(this)){
			WelcomeHelper task = new WelcomeHelper(this,data_listener);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			else{
				task.execute();
			}
			System.out.println("Hii");
		}
		
	}
	
	
	@Override
	public void onClick(View arg0) {
		// The menu button is the only view that uses this activity as its click listener.
		switch(arg0.getId()){
			case R.id.btn_menu_welcome:
				PopupMenu popup = new PopupMenu(WelcomeActivity.this,btn_menu);
				popup.getMenuInflater().inflate(R.menu.popup,popup.getMenu());
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						// Connectivity is checked once before any item is handled. Items are
						// matched by their title text, ignoring case, so changing a title in the
						// menu resource stops that item from doing anything.
						if(CheckConnection.isConnection(WelcomeActivity.this)){
							if(item.getTitle().toString().equalsIgnoreCase("My Profile")){
								startActivity(new Intent(getApplicationContext(), UpdateActivity.class));
							}else if(item.getTitle().toString().equalsIgnoreCase("My Certificate")){
								startActivity(new Intent(getApplicationContext(), Certificate_Activity.class));
							}else if(item.getTitle().toString().equalsIgnoreCase("My Policy")){
								startActivity(new Intent(getApplicationContext(), PolicyActivity.class));
							}else if(item.getTitle().toString().equalsIgnoreCase("Claim Process")){
								startActivity(new Intent(getApplicationContext(), ProcessActivity.class));
							}else if(item.getTitle().toString().equalsIgnoreCase("About Us")){
								
								// The About Us text is requested before the dialog is built; the
								// dialog opens even when offline, and its contact fields then keep
								// their layout defaults.
								if(CheckConnection.isConnection(WelcomeActivity.this)){
									PolicyHelper task = new PolicyHelper(WelcomeActivity.this,aboutUs_listener);
									if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
										task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
									}
									else{
										task.execute();
									}
								}else
									System.out.println("Please Connect to the Internet");
								
								myDialog = new Dialog(WelcomeActivity.this);
								myDialog.setContentView(R.layout.activity_about_us);
								myDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
								myDialog.setCanceledOnTouchOutside(true);
								myDialog.setTitle("About Us");
								myDialog.show();

								Window window = myDialog.getWindow();
								// The window size is set after show(), so the dialog wraps its
								// content.
								window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
								
								PackageManager manager = getPackageManager();
								TextView version = (TextView) myDialog.findViewById(R.id.tv_version);
								try {
									// Reads this app's own versionName; if the package lookup
									// fails, only the stack trace is printed and the version view
									// keeps its layout text.
									PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
									 version.setText("Version :   "+info.versionName);
								} catch (NameNotFoundException e) {
									e.printStackTrace();
								}
								
								final TextView tollfree = (TextView) myDialog.findViewById(R.id.tv_tollfree);
								tollfree.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// ACTION_CALL dials at once, without the dialer screen,
										// using whatever number aboutUs_listener put into the
										// view, and it needs the CALL_PHONE permission.
										Intent call_intent = new Intent(Intent.ACTION_CALL);
										call_intent.setData(Uri.parse("tel:"+tollfree.getText().toString()));
										startActivity(call_intent);
									}
								});
								
							}
						}else{
							Toast.makeText(WelcomeActivity.this, "Please Connect to the Internet first",Toast.LENGTH_LONG).show();
						}
						
						return false;
					}
				});
				popup.show();
			break;
		}
	}

	/**
	 * total is how many buttons to add; calculation is 1 for the left column and 100 for the
	 * right, and it controls the ids, the data offsets, the colours and which parent gets the
	 * buttons.
	 */
	public void layout_design(int total,int calculation){
		for(int i=1;i<=total;i++){
			Button category_button = new Button(this);
			category_button.setLayoutParams(btn_params);
			// The ids go 1,2,3.. on the left and 100,200,300.. on the right, which is how
			// setButtonHeight and btn_listener find the buttons again.
			category_button.setId(i*calculation);
			category_button.setGravity(Gravity.CENTER);
			// Right-column buttons continue after the left ones in the list: with size_left 4,
			// right button i=1 shows data_bean index 4.
			if(calculation == 1)
				category_button.setText(Html.fromHtml("<b>"+data_bean.get(i-1).getwelcomeCategory()+"</b>"));
			else
				category_button.setText(Html.fromHtml("<b>"+data_bean.get(size_left+(i-1)).getwelcomeCategory()+"</b>"));
			
			category_button.setTextSize(17);
			// Odd and even rows alternate between two colour schemes, and the right column starts
			// with the opposite scheme, so the two buttons in a row never match.
			if(i % 2 != 0 && calculation == 1){category_button.setTextColor(Color.WHITE);category_button.setBackgroundColor(Color.parseColor("#A188A5"));}
			else if(i % 2 == 0 && calculation == 1){category_button.setTextColor(Color.BLACK);category_button.setBackgroundColor(Color.parseColor("#FA5882"));}
			else if(i % 2 != 0 && calculation == 100){category_button.setTextColor(Color.BLACK);category_button.setBackgroundColor(Color.parseColor("#FA5882"));}
			else if(i % 2 == 0 && calculation == 100){category_button.setTextColor(Color.WHITE);category_button.setBackgroundColor(Color.parseColor("#A188A5"));}
			
			if(calculation == 1)
				parentLeft.addView(category_button);
			else
				parentRight.addView(category_button);
		}
	}
	
	/**
	 * Finds the tallest measured button in both columns, then gives every button that height.
	 * btn_height is a field that is never reset, so it can only grow across calls. Before a layout
	 * pass, measured heights are typically 0, which is why this also runs from
	 * onWindowFocusChanged.
	 */
	public void setButtonHeight(){
		for(index=1;index<=size_left;index++){
			int height = ((Button) findViewById(index)).getMeasuredHeight();
			System.out.println("ID==> "+((Button) findViewById(index)).getId()+"Height==> "+height);
			if(height > btn_height)
				btn_height = height;
		}
		
		for(index=1;index<=size_right;index++){
			int height = ((Button) findViewById(index*100)).getMeasuredHeight();
			System.out.println("ID==> "+((Button) findViewById(index*100)).getId()+"Height==> "+height);
			if(height > btn_height)
				btn_height = height;
		}
		
		// A height of 0 means nothing has been measured yet, so the buttons are left to wrap their
		// content.
		for(index=1;index<=size_left;index++){
			if(btn_height != 0)
				((Button) findViewById(index)).setHeight(btn_height);
		}
		
		for(index=1;index<=size_right;index++){
			if(btn_height != 0)
				((Button) findViewById(index*100)).setHeight(btn_height);
		}
	}
	
	/**
	 * Runs when focus is gained and when it is lost. Before the categories arrive both sizes are
	 * 0, so the loops do nothing.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		setButtonHeight();
		
		btn_listener();
	}

	/**
	 * Each call replaces the click listener on every button, so calling it again, as happens from
	 * onWindowFocusChanged, does not stack handlers.
	 */
	public void btn_listener(){
		int i;
		
		for(i=1;i<=size_left;i++){
			((Button) findViewById(i)).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The clicked id is stored in the static check before the enquiry screen
					// starts.
					check = v.getId();
					System.out.println("ID==> "+check);
					if(CheckConnection.isConnection(WelcomeActivity.this))
						startActivity(new Intent(WelcomeActivity.this, EnquiryActivity.class));
					else
						Toast.makeText(WelcomeActivity.this, "Please Connect to the Internet First", Toast.LENGTH_LONG).show();
				}
			});
		}
		
		for(i=1;i<=size_right;i++){
			((Button) findViewById(i*100)).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					check = v.getId();
					System.out.println("ID==> "+check);
					if(CheckConnection.isConnection(WelcomeActivity.this))
						startActivity(new Intent(WelcomeActivity.this, EnquiryActivity.class));
					else
						Toast.makeText(WelcomeActivity.this, "Please Connect to the Internet First", Toast.LENGTH_LONG).show();
				}
			});
		}
	}
	
	//Receives the category list and builds the two button columns
		private WelcomeHelper.Welcome_interface data_listener = new WelcomeHelper.Welcome_interface() {
			// A reply containing "Responce" is parsed, "error" closes the screen silently, and
			// anything else, including null, closes it and shows a toast.
			@Override
			public void setNotification(String value) {
				System.out.println("Data response==> "+value);
				if(value != null && value.contains("Responce")){
					ParserResponse parser = new ParserResponse();
					List<DataBean> databean = parser.welcomeParser(value);
					if(databean != null && databean.size() > 0){
						data_bean = databean;
						// An odd count gives the extra button to the left column: total 7 gives
						// size_left 4 (ids 1..4, items 0..3) and size_right 3 (ids 100..300, items
						// 4..6).
						int total = data_bean.size();
						if(total % 2 != 0)
							size_left = total/2+1;
						else
							size_left = total/2;
						
						size_right = total/2;
						
						layout_design(size_left,1);
						layout_design(size_right,100);
						
						// The buttons are sized and wired here as well, since the window may
						// already have focus when the data arrives.
						setButtonHeight();
						btn_listener();
					}
				}
				else if(value != null && value.equalsIgnoreCase("error"))
					finish();
				else{
					finish();
					Toast.makeText(WelcomeActivity.this, "You Have Some Internet Issue\nTry Again Later", Toast.LENGTH_LONG).show();
				}
			}
		};
		
		//Receives the user's data and shows the unique id and name
		private UpdateFetch_Helper.UpdateFetch_interface updatefetch_listener = new UpdateFetch_Helper.UpdateFetch_interface() {
			@Override
			public void setNotification(String value) {
				// Same reply handling as data_listener, but only the first parsed entry is shown,
				// as the unique id button label and the name text.
				if(value != null && value.contains("Responce")){
					System.out.println("Update Fetch Response==> "+value);
					ParserResponse parser = new ParserResponse();
					List<DataBean> databean = parser.dataFetchParser(value);
					if(databean.size() > 0){
						data_global = databean;
						System.out.println("Update Fetch bean size==> "+data_global.size());
						((Button) findViewById(R.id.btn_welcome_uniqueid)).setText(data_global.get(0).getuniqueId());
						((TextView) findViewById(R.id.tv_welcome_name)).setText(data_global.get(0).getName());
						uniqueID = data_global.get(0).getuniqueId();
					}
				}else if(value != null && value.equalsIgnoreCase("error"))
					finish();
				else{
					finish();
					Toast.makeText(WelcomeActivity.this, "You Have Some Internet Issue\nTry Again Later", Toast.LENGTH_LONG).show();
				}
			}
		};
		
		//Receives the "About Us" text and fills the dialog's contact fields
				private PolicyHelper.Policy_interface aboutUs_listener = new PolicyHelper.Policy_interface() {
					@Override
					public void setNotification(String value) {
						// The About Us HTML is turned into plain text and split on commas; the
						// first three parts fill the phone, email and site views in that order, so
						// "123, a@b, c.com" gives "123", "a@b" and "c.com" after trimming.
						if(value != null && value.contains("Responce")){
							System.out.println("About Us Response==> "+value);
							ParserResponse parser = new ParserResponse();
							List<DataBean> databean = parser.policyParser(value);
							if(databean.size() > 0){
								data_global = databean;
								System.out.println("About Us bean size==> "+data_global.size());
								String res = Html.fromHtml(data_global.get(0).getAboutUs()).toString();
								System.out.println("About Us==>"+res);
								String[] details = res.split(",");
								
								((TextView) myDialog.findViewById(R.id.tv_tollfree)).setText(details[0].trim());
								((TextView) myDialog.findViewById(R.id.tv_cust_email)).setText(details[1].trim());
								((TextView) myDialog.findViewById(R.id.tv_cust_site)).setText(details[2].trim());
							}
						}else if(value != null && value.equalsIgnoreCase("error")){
							// On failure the dialog is dismissed before the activity finishes.
							myDialog.dismiss();
							finish();
						}else{
							myDialog.dismiss();
							finish();
							Toast.makeText(WelcomeActivity.this, "You Have Some Internet Issue\nTry Again Later", Toast.LENGTH_LONG).show();
						}
					}
				};
	
}
