/*
 * Checks whether a newer app version exists, asks the user in a dialog, and downloads the package
 * while a notification shows progress. versionCompare reads the installed versionCode and compares
 * it with the Version passed in or, when none was passed, with fields saved in shared preferences.
 * A higher remote code opens the dialog. Choosing update posts the notification and starts a
 * background thread that streams the URL into the app's files directory. That thread reports to
 * MyHandler, bound to the constructing thread's looper, which redraws progress, cancels the
 * notification and, on success, launches the installer.
 */
package com.quadatec.hd.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;

import com.quadatec.hd.activity.R;
import com.quadatec.hd.activity.desktop.Desktop;
import com.quadatec.hd.activity.welcome.model.Version;
import com.quadatec.hd.application.SuperVodHDApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 更新服务，当有更新时，弹出窗口提示用户是否更新，然后进入下载模式
 */
public class UpdateService{
	/**
	 * Remote version details; when null, versionCompare replaces it with a Version built from the
	 * saved preference fields.
	 */
	private Version mVersion;
	/**
	 * Stays 0 if the package lookup fails, so any positive remote code then counts as newer.
	 */
	private int localVersionCode;
	private Activity mContext;

	private RemoteViews views;
	/**
	 * Written by the download thread and read by the handler; holds the last reported percent so
	 * progress is posted in steps of at least 5, and is reset to 0 after a finished download.
	 */
	private int download_percent = 0;
	private int notificationId = 1234;
	/**
	 * Parsed from the version's state; only the value 1 adds the second dialog button.
	 */
	private int state;
	private NotificationManager nm;
	private Notification notification;
    public String apkName = "SuperVod.apk";
    private boolean isFromLogin = false;
    /**
     * Static, so it is shared by every instance: once a check not coming from login has run, later
     * versionCompare calls return at once until the login constructor clears it.
     */
    public static boolean flag = false;

	public UpdateService(Activity context,Version version) {
		mContext = context;
		mVersion = version;
	}
	/**
	 * The login path clears the shared flag, so its check always runs.
	 */
	public UpdateService(Activity context,Version version, boolean fromLogin){
		mContext = context;
		mVersion = version;
		isFromLogin = fromLogin;
		flag = false;

	}
	public void versionCompare() {
	    if(flag){
			return;
		}
		try {
			localVersionCode = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionCode;
		} catch (Exception e) {

		}
		try {
			if(mVersion!=null){
				// A non-numeric verCode throws here and lands in the outer catch with no dialog;
				// with verCode "12" and local code 11, the dialog is shown.
				if (Integer.parseInt(mVersion.verCode) > localVersionCode) {
					state =  Integer.parseInt(mVersion.state);
					showUpdateDialog();
			}
			}else{
				// When nothing is saved, getVersionField returns an empty string, parseInt throws,
				// and no dialog appears.
				if (Integer.parseInt(getVersionField(SuperVodHDApplication.KeyVersion.VerCode.toString())) > localVersionCode) {
					try {
						// If state can't be parsed, the previous value is kept (0 on a new
						// instance), so the dialog gets no second button.
						state = Integer.parseInt(getVersionField(SuperVodHDApplication.KeyVersion.State.toString()));
					} catch (Exception e) {
					}
					mVersion = new Version();
					mVersion.url = getVersionField(SuperVodHDApplication.KeyVersion.Url.toString());
					mVersion.verName = getVersionField(SuperVodHDApplication.KeyVersion.VerName.toString());
					mVersion.content = getVersionField(SuperVodHDApplication.KeyVersion.Content.toString());

					showUpdateDialog();
				}
			}
		} catch (Exception e) {
		    e.printStackTrace();
		}
		// Set whether or not a dialog was shown or parsing failed, so a failed check is not
		// retried.
		if (!isFromLogin){
			flag = true;
		}
	}
	/**
	 * 从保存的版本信息中读取指定字段，不存在时返回空串
	 */
	public String getVersionField(String key) {
		// All version fields live in one preferences file named by KeyVersion.Version.
		SharedPreferences preferences = mContext.getSharedPreferences(SuperVodHDApplication.KeyVersion.Version.toString(), Context.MODE_APPEND);
		return preferences.getString(key, "");
	}

	/**
	 * 显示更新窗口
	 */
	private void showUpdateDialog() {

		// Shows verName and then the change log from content below the update heading; the
		// positive button dismisses the dialog and starts the download.
		AlertDialog.Builder versionDialog = new AlertDialog.Builder(mContext)
				.setTitle(mContext.getResources().getString(R.string.updaeservice_new))
				.setMessage(mContext.getResources().getString(R.string.updateservice_version)+mVersion.verName
						+"\n"+ mContext.getResources().getString(R.string.updateservice_log)+"\n"+mVersion.content)
				.setPositiveButton(mContext.getResources().getString(R.string.updateservice_update),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								initNotification();
							}

						});
		// When state is not 1, update is the only button offered.
		if (state == 1) {
			versionDialog.setNegativeButton(
					mContext.getResources().getString(R.string.updateservice_next),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
							// Only on the login path does skipping move on to Desktop and finish
							// the current activity; elsewhere the dialog just closes.
							if(isFromLogin){
								Intent intent = new Intent();
								intent.setClass(mContext, Desktop.class);
								mContext.startActivity(intent);
								mContext.finish();
							}
						}
					});
		}
		versionDialog.show();
	}

	/**
	 * Must run before any handler message arrives, because the handler uses nm, notification and
	 * views that are first set here.
	 */
	private void initNotification() {
		nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.icon = android.R.drawable.stat_sys_download;
		notification.tickerText =
				mContext.getResources().getString(R.string.app_name)+mContext.getResources().getString(R.string.updateservice_up);

		notification.when = System.currentTimeMillis();
		notification.defaults = Notification.DEFAULT_LIGHTS;
		views = new RemoteViews(mContext.getPackageName(), R.layout.version_notify);
		notification.contentView = views;
		nm.notify(notificationId, notification);
		// Posts the starting progress, which shows the current download_percent rather than the 0
		// carried in the message.
		Message message = myHandler.obtainMessage(3, Integer.valueOf(0));
		myHandler.sendMessage(message);
		// downFile2 is the download that is actually started; it writes to the same file install
		// opens.
		downFile2(mVersion.url);
	}

	class MyHandler extends Handler {

		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				case 3:
					// Case 3 reads the shared download_percent field; the value in msg.obj is
					// ignored.
					views.setTextViewText(
							R.id.n_text,
							mContext.getResources().getString(R.string.updateservice_done)
									+ download_percent + "% ");
					views.setProgressBar(R.id.n_progress, 100, download_percent, false);
					notification.contentView = views;
					nm.notify(notificationId, notification);

					break;

				// Case 2 means the file was written, so the notification is removed and the
				// installer is opened.
				case 2:
					download_percent = 0;
					nm.cancel(notificationId);
					install();
					break;
				// Case 4 signals a failed download; the error text in msg.obj is not shown, and
				// the notification is only removed.
				case 4:
					nm.cancel(notificationId);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Created at construction with the current thread's looper, so handler work runs on the thread
	 * that built this service.
	 */
	private MyHandler myHandler = new MyHandler(Looper.myLooper());

	/**
	 * Streams the response through buffered streams on its own thread, using the same 5-point
	 * throttling and the same message codes as downFile2.
	 */
	private void downFile(final String url) {
        new Thread() {
           public void run() {
              try{
            	  HttpClient client = new DefaultHttpClient();
            	  HttpGet get = new HttpGet(url);
            	  HttpResponse response;
            	  response = client.execute(get);

            	  HttpEntity entity = response.getEntity();
                  long length = entity.getContentLength();
                  InputStream is = entity.getContent();

                  if(is != null){
                	  // 安装包只放在应用自己的目录中，共享存储中的文件可被其他应用替换
                	  File file = new File(mContext.getFilesDir(),apkName);

                	  File rootFile = file.getParentFile();
                	  if(!rootFile.exists()){
                		  rootFile.mkdirs();
                	  }
                	  file = new File(rootFile.getPath()+apkName);
                	  if(file.exists()){
                		  file.delete();
                	  }
                	  file.createNewFile();

                	  // 由取得的输入流，构造一个输出流
                      BufferedInputStream bis = new BufferedInputStream(is);
                      FileOutputStream fos = new FileOutputStream(file);
                      BufferedOutputStream bos = new BufferedOutputStream(fos);
                      int ch = 0;
                      long count = 0;
                      int percent = 0;
                      byte[] buf = new byte[1024];

                      while((ch = bis.read(buf)) != -1){
                           bos.write(buf, 0, ch);
                           count += ch;
                           // With length 2,000,000 and count 100,000, percent is 5; if the server
                           // gives no length, getContentLength returns a negative number and no
                           // progress is ever posted.
                           percent = (int)((((double)count / length) * 100));
                           //每下载完成5%更新一次进度条
                           if((percent - download_percent) >= 5){
                        	  download_percent = percent;
                              Message message = myHandler.obtainMessage(3, Integer.valueOf(percent));
                              myHandler.sendMessage(message);
                              }
                          }
                      //将缓存区中的数据全部写出到输出流中
                      bos.flush();
                      //关闭流
                      bos.close();
                      fos.flush();
                      fos.close();
                      is.close();
                      bis.close();
                  }
                  // Success is reported even when the entity had no content stream.
                  Message message = myHandler.obtainMessage(2);
                  myHandler.sendMessage(message);
              }catch (Exception e) {
            	  // Any exception, including network and file errors, ends in the failure message
            	  // that removes the notification.
            	  Message message = myHandler.obtainMessage(4, mContext.getResources().getString(R.string.uopdateservice_failture));
                  myHandler.sendMessage(message);
              }
           }
        }.start();
	}


	/**
	 * Overwrites filesDir/apkName on each run, so install always finds the latest download at that
	 * fixed path.
	 */
	private void downFile2(final String url) {
		new Thread() {
			public void run() {
				try {
					HttpClient client = new DefaultHttpClient();
					HttpGet get = new HttpGet(url);
					HttpResponse response;
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					if (is != null) {
						// 安装包只放在应用自己的目录中，共享存储中的文件可被其他应用替换
						File file = new File(mContext.getFilesDir(),apkName);
                	  File rootFile = file.getParentFile();
                	  if(!rootFile.exists()){
                		  rootFile.mkdirs();
                	  }
                	  fileOutputStream = new FileOutputStream(file);

						byte[] buf = new byte[1024];
						int ch = -1;
						float count = 0;
						int percent = 0;
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							count += ch;
							 // Example: length 1,000,000 and count 153,600 give percent 15; if
							 // download_percent was 10, 15 is posted and stored.
							 percent = (int)((((double)count / length) * 100));
                           //每下载完成5%更新一次进度条
                           if((percent - download_percent) >= 5){
                        	  download_percent = percent;
                              Message message = myHandler.obtainMessage(3, Integer.valueOf(percent));
                              myHandler.sendMessage(message);
                              }
						}
						// Success is signalled only after the read loop reaches end of stream; if
						// the stream is null, no result message is sent.
						Message message = myHandler.obtainMessage(2);
						myHandler.sendMessage(message);
						fileOutputStream.flush();
					}
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
				} catch (Exception e) {
					// Failure is sent through the handler so the notification is cancelled on the
					// handler's thread.
					Message message = myHandler.obtainMessage(4, "下载更新文件失败");
	                myHandler.sendMessage(message);
					e.printStackTrace();
				}
			}
		}.start();
   }

	/**
	 * Opens the downloaded file with a file URI and the package-archive MIME type, which hands it
	 * to the system package installer.
	 */
	private void install() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File file = new File(mContext.getFilesDir(),apkName);
		// 安装程序须能读取应用目录中的安装包
		String cmd = "chmod 755 "+file.getAbsolutePath();
		try {
			// The chmod runs as a separate process and is not waited for; an IOException is only
			// printed and the install intent is still sent.
			Runtime.getRuntime().exec(cmd);
		} catch (IOException e) {
			e.printStackTrace();
		}
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}
}
