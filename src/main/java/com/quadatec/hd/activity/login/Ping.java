/*
 * Chooses the fastest reachable server entry from a list. ping() zeroes per-nettype counters and
 * launches pingCount rounds of reachability checks for every entry with a non-empty rcip on a
 * shared cached pool, so the checks overlap. After timeout ms, a runnable on the constructing
 * thread scores each entry and posts the winner as a PingResult to the handler. Counters are keyed
 * by nettype, so entries with the same nettype share counts. Every counter access is done while
 * holding synObject.
 */
package com.quadatec.hd.activity.login;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.quadatec.hd.activity.login.model.IP;
import com.quadatec.hd.activity.login.model.PingResult;
import com.quadatec.hd.utils.Verify;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class Ping {
	private Map<String, Integer> pingFailCount = null;
	private Map<String, Integer> pingSuccessCount = null;
	private Map<String, Integer> pingSuccessTime = null;
	private List<IP> list = null;
	private PingResult okIP = null;
	private Handler timer = null;
	private Handler handler = null;
	private int pingCount = 5;//ping总的尝试次数
	private int pingTimeout = 2000;//ping单次超时
	private int timeout = 3000;//所有ping最终超时
	private static Executor pingExecutor = Executors.newCachedThreadPool();//各次ping同时进行，不在串行队列中排队

	/**
	 * Guards the three counter maps, which are written by pool threads and read by the timer
	 * runnable.
	 */
	private Object synObject = new Object();
	public Ping(List<IP> list,Handler handler){
		// Bound to the constructing thread's Looper, so that thread needs one; the scoring
		// runnable runs there.
		timer = new Handler();
		this.handler = handler;
		// One result object is reused; a second ping() overwrites the same fields.
		this.okIP = new PingResult();
		this.list = list;
		pingFailCount = new HashMap<String, Integer>();
		pingSuccessCount = new HashMap<String, Integer>();
		pingSuccessTime = new HashMap<String, Integer>();
	}

	public void ping(){
		if(list!=null&&list.size()>0){
			int len = list.size();
			IP ip = null;
			for(int k=0;k<len;k++){
				ip = list.get(k);
				if(!Verify.isEmpty(ip.rcip)){
					// Keyed by nettype, so duplicate nettypes reset and share a single set of
					// counters.
					pingFailCount.put(ip.nettype, 0);
					pingSuccessCount.put(ip.nettype, 0);
					pingSuccessTime.put(ip.nettype, 0);
				}
			}
			
			// The 50 ms sleep per round blocks the caller; with 5 rounds, ping() takes at least
			// 250 ms. With 2 probed entries it starts 10 tasks.
			for(int i=0;i<pingCount;i++){
				SystemClock.sleep(50);
				for(int j=0;j<len;j++){
					ip = list.get(j);
					if(!Verify.isEmpty(ip.rcip)){
						new PingTask().executeOnExecutor(pingExecutor,ip.rcip,String.valueOf(pingTimeout),ip.nettype);
					}
					
				}
			}
			// Results are read at this moment; tasks that finish later still update the maps, but
			// the message has already been sent.
			timer.postDelayed(runnable, timeout);
		}
	}

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Drops any other pending copy of this runnable, for example one left by an earlier
			// ping() call.
			timer.removeCallbacks(runnable);
			int smallestTime = Integer.MAX_VALUE;
			// 计数由ping任务在同一把锁下写入
			synchronized (synObject) {
				for(int i=0;i<list.size();i++){
					IP ip = list.get(i);
					if(!Verify.isEmpty(ip.rcip)){
						int failCount = pingFailCount.get(ip.nettype);
						// Example: 3 successes totalling 150 ms and 2 failures with a 2000 ms
						// timeout give 150 + 2 × 2000 = 4150. The lowest total wins, and because
						// the comparison is strict the earlier entry wins a tie. Pings still
						// unanswered add nothing.
						int totalTime = pingSuccessTime.get(ip.nettype)+failCount*pingTimeout;//使用做大时间来计算
						if(smallestTime>totalTime){
							smallestTime = totalTime;
							okIP.boip = ip.boip;
							okIP.boport = ip.boport;
							okIP.nettype = ip.nettype;
							okIP.rcip = ip.rcip;
							okIP.rcport = ip.rcport;			
						}
					}
				}
				// 选中的地址一次都没有ping通（或没有带rcip的地址）时，不算ping成功
				okIP.isPingSuccess = smallestTime != Integer.MAX_VALUE && pingSuccessCount.get(okIP.nettype) > 0;
			}
			// Sent even when isPingSuccess is false; if no entry had an rcip, the address fields
			// stay as they were.
			Message msg = new Message();
			msg.obj = okIP;
			handler.sendMessage(msg);
		}
	};
	
	private class PingTask extends AsyncTask<String,Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			// Parameters are, in order: host, timeout in ms as a string, and nettype.
			String nettype = params[2];
			try {
				long starttime = System.currentTimeMillis();
				InetAddress address = InetAddress.getByName(params[0]);
				
				if (address.isReachable(Integer.valueOf(params[1]))) {
					long endtime = System.currentTimeMillis();
					// The elapsed time includes the name lookup done by getByName.
					int currPingResultTime = (int)(endtime - starttime);
					synchronized (synObject) {
						int successCount = pingSuccessCount.get(nettype);
						int successTime = pingSuccessTime.get(nettype);
						++successCount;
						successTime+=currPingResultTime;
						pingSuccessCount.put(nettype, successCount);
						pingSuccessTime.put(nettype, successTime);
						Log.i("testuser", nettype+"_ping1"+params[0]);						
					}
				} else {
					synchronized(synObject){
						int failCount = pingFailCount.get(nettype);
						++failCount;
						pingFailCount.put(nettype, failCount);
						Log.i("testuser", nettype+"_ping2_"+(System.currentTimeMillis()-starttime));
					}
				}

			} catch (Exception e) {
				// Exceptions such as an unresolvable host count as a failure, the same as a
				// timeout.
				synchronized(synObject){
					int failCount = pingFailCount.get(nettype);
					++failCount;
					pingFailCount.put(nettype, failCount);
					Log.i("testuser", nettype+"_ping3");
				}
				e.printStackTrace();
			}
			return null;
		}
	}
}
