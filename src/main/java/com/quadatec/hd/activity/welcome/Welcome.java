/*
 * Startup screen that checks connectivity, makes sure the application's share_data_city list is
 * filled, then opens Login. With no network it shows an error dialog whose OK button closes the
 * activity. If a saved version has a non-blank cityVersion, InputCityTask parses the cached
 * city.xml. Otherwise, or when that parse leaves the list empty, ProgressTask fetches version and
 * city data over HTTP, rewrites city.xml and parses it. Both tasks pass failures to the UI thread
 * through errorCodeString and the shared errorDlg builder.
 */
package com.quadatec.hd.activity.welcome;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ProgressBar;

import com.quadatec.hd.activity.R;
import com.quadatec.hd.activity.login.Login;
import com.quadatec.hd.activity.welcome.model.CityInfo;
import com.quadatec.hd.activity.welcome.model.Version;
import com.quadatec.hd.application.SuperVodHDApplication;
import com.quadatec.hd.download.HttpRequestType;
import com.quadatec.hd.utils.Verify;
import com.quadatec.hd.utils.XmlParser;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

import roboguice.activity.RoboActivity;
import roboguice.inject.ContentView;
import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

@ContentView(R.layout.welcome)
public class Welcome extends RoboActivity{
	@InjectResource(R.string.dialog_msg_network_fail) String netExceptionString;
	@InjectResource(R.string.dialog_tip) String tip;
	@InjectResource(R.string.dialog_ok) String ok;
	
	private ProgressTask task = null;
	private SuperVodHDApplication application = null;
	@InjectView(R.id.progressBar) ProgressBar progressBar;
	private AlertDialog.Builder errorDlg = null;
	private String errorCodeString = "";
	
	/**
	 * Result codes that both tasks return from doInBackground and switch on in onPostExecute.
	 */
	private final int PROCESS_RESULT_SUCCESS = 0;
	private final int PROCESS_RESULT_FAIL = 1;
	
	private Version version;
	private Context context;
	private boolean debugMode = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		context = this;
		initData();
	}
	
	private void initData() {
		errorDlg = new AlertDialog.Builder(this);
		
		errorDlg.setTitle(tip);
		errorDlg.setPositiveButton(ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		// Not cancelable, so the dialog can only be left through OK, which finishes the activity.
		errorDlg.setCancelable(false);
		if(Verify.isNetworkAvailable(this)) {
			application = (SuperVodHDApplication) getApplication();
			version = application.getVersionFromSharedPre();
			// With debugMode set, the version check and city loading are skipped and the user goes
			// to the manual server configuration screen instead.
			if (!debugMode) {
				// A missing version, or a cityVersion that is null or blank after trimming (for
				// example " "), means no city list has been saved, so the network fetch runs.
				if (version == null
						|| version.cityVersion == null
						|| version.cityVersion.trim().equals("")) {
					task = new ProgressTask();
					task.execute();
				} else {
					new InputCityTask().execute();
				}
			} else {
				Intent intent = new Intent(Welcome.this, UserConfiguration.class);
				startActivity(intent);
				Welcome.this.finish();
			}
		}else{
			errorDlg.setMessage(netExceptionString);
			errorDlg.show();
		}
		
	}

	// 从本地city.xml读取城市列表
	private class InputCityTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			// Runs on the background thread and publishes the saved version to the application
			// before the city list is parsed.
			application.version = version;

			try {
				FileInputStream inputStream = Welcome.this.openFileInput("city.xml");
				XmlParser xml_parser = new XmlParser();
				xml_parser.parseXml(application.share_data_city, inputStream);
			} catch (Exception e) {
				e.printStackTrace();
				// On failure the file is opened and parsed a second time; if that also fails, the
				// message is built from the first exception e.
				try {
					FileInputStream inputStream = Welcome.this
							.openFileInput("city.xml");
					XmlParser xml_parser = new XmlParser();
					xml_parser.parseXml(application.share_data_city, inputStream);
				} catch(Exception e2) {
					errorCodeString = application.errorCodeInstance.getErrorString(e);
					return PROCESS_RESULT_FAIL;
				}
			}
			return PROCESS_RESULT_SUCCESS;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			switch(result) {
			case PROCESS_RESULT_SUCCESS:
				// An empty parsed list falls back to the network fetch instead of opening Login
				// with no cities.
				if (application.share_data_city == null
						|| application.share_data_city.size() <= 0) {
					task = new ProgressTask();
					task.execute();
				} else {
					Intent intent = new Intent(Welcome.this,Login.class);
					startActivity(intent);
					finish();
				}
				break;
			case PROCESS_RESULT_FAIL:
				// Clearing the saved version makes the next launch take the network path instead
				// of reading the same file again.
				application.clearVersionFromSharedPre();
				if(errorDlg != null)
				{
					errorDlg.setMessage(errorCodeString);
					errorDlg.show();
				}
				break;
			}
		}
	}
		
	// 获取版本信息并下载城市列表
	private class ProgressTask extends AsyncTask<Void, Void, Integer> {
		
		@Override
		protected Integer doInBackground(Void... args) {
			
			// One map serves both requests; it is cleared between them, so the city request
			// carries only apptype.
			Map<String, Object> params = new HashMap<String, Object>();
 
			try {
				params.put("type", "apad");
				params.put("apptype", "client");
				
				Version nowVersion = (Version) application.downloadInstance.download(
						"http://www.media-portal.example/asset/getversion.jsp",
						params,
						HttpRequestType.Get,
						Version.class);
					
				// A null version skips the city request and the parse, yet the task still returns
				// success. onPostExecute then shows the city-failure message if share_data_city is
				// still empty.
				if (nowVersion != null) {
					params.clear();
					params.put("apptype", "client");
					CityInfo cityInfo = (CityInfo) application.downloadInstance.download(
							"http://www.media-portal.example/asset/getcity.jsp",
							params, HttpRequestType.Get,
							CityInfo.class);
				
					// MODE_PRIVATE truncates city.xml, so it is opened only when a new list came; a
					// null answer throws here and the catch below reads the old list, which is kept.
					if (cityInfo.cityList != null && cityInfo.cityList.size() > 0) {
						XmlParser xml_parser = new XmlParser();
						xml_parser.createXml(cityInfo.cityList, Welcome.this.openFileOutput("city.xml", Context.MODE_PRIVATE));
					}
					// The version is saved only once the city answer has come, so a later launch
					// reads the list from the local file.
					application.saveVersion(nowVersion);
					application.version = nowVersion;
					// city.xml is read back even when no new list was written, so a city answer
					// with an empty list still loads the previously stored cities.
					FileInputStream inputStream = Welcome.this.openFileInput("city.xml");
					XmlParser xml_parser = new XmlParser();
					xml_parser.parseXml(application.share_data_city, inputStream);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure in fetching, saving or parsing falls back to whatever city.xml is on
				// disk; the task fails only if that also fails.
				try {
					FileInputStream inputStream = Welcome.this
							.openFileInput("city.xml");
					XmlParser xml_parser = new XmlParser();
					xml_parser.parseXml(application.share_data_city, inputStream);
				} catch(Exception e2) {
					errorCodeString = application.errorCodeInstance.getErrorString(e);
					return PROCESS_RESULT_FAIL;
				}
			}
			return PROCESS_RESULT_SUCCESS;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			switch(result) {
			case PROCESS_RESULT_SUCCESS:
				Log.d("Welcome", "0:进入登录页");
				// Success here only means nothing threw, so the list is checked again before Login
				// is opened.
				if (application.share_data_city != null
						&& application.share_data_city.size() > 0) {
					Intent intent = new Intent(Welcome.this,Login.class);
					startActivity(intent);
					finish();
				} else if (errorDlg != null) {
					errorDlg.setMessage(context.getResources().getString(
							R.string.takecity_failture));
					errorDlg.show();
				}
				break;
			case PROCESS_RESULT_FAIL:
				if(errorDlg != null)
				{
					errorDlg.setMessage(errorCodeString);
					errorDlg.show();
				}
				break;
			}
		}
	}
	
	@Override
	protected void onDestroy()
	{
		// Nulling the builder makes the onPostExecute null checks skip the dialog when a task
		// finishes after the activity has been destroyed.
		errorDlg = null;
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		return super.onKeyDown(keyCode, event);
	}
}
