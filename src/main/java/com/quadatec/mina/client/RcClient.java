/*
 * Singleton TCP client built on a MINA NIO connector, with a codec filter, then a thread-pool
 * executor, and itself as handler. Callers set the listener, header layout, heartbeat, reply
 * timeout and lock mode, then connect, then call sendRequest. Replies, idle events and errors come
 * back through OnEventListener. The instance lock guards session, isMsgBack and timerTask. A
 * reply, an exception, a timeout or a disconnect ends the outstanding request and cancels its
 * timer.
 */
package com.quadatec.mina.client;

import com.quadatec.mina.protocol.define.PacketHeader;

import java.net.InetSocketAddress;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

import org.apache.mina.core.filterchain.IoFilter;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.executor.ExecutorFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class RcClient  extends IoHandlerAdapter {
	
	private static RcClient client = null;
	private NioSocketConnector connector;
	private final int CONNECT_TIMEOUT = 10000; // 10秒连接超时
	private IoSession session;
	private IoFilter filter;
	private OnEventListener listener;
	private boolean isTimeout = false;
	private byte[] heartBeat;
	private int sendTimeout = 0;
	private boolean isLockMode = false;
	private boolean isMsgBack = true;
	private Timer timer;
	private ReplyTimeoutTask timerTask;
	
	private RcClient() {
		 connector = new NioSocketConnector();
		 connector.setConnectTimeoutMillis(CONNECT_TIMEOUT);
		 filter = new ProtocolCodecFilter(new MessageCodecFactory());
		 connector.getFilterChain().addLast("codec",filter);  
		 // Added after the codec, so decoding runs on the I/O thread and the handler callbacks
		 // below run on the cached pool.
		 connector.getFilterChain().addLast("threadPool", new ExecutorFilter(Executors.newCachedThreadPool()));  
		 connector.setHandler(this);	 
		 connector.getSessionConfig().setReuseAddress(true);
		 connector.getSessionConfig().setTcpNoDelay(true);
		 connector.getSessionConfig().setSendBufferSize(1024);  //控制 iobuffersize

	}
	
	public static  synchronized RcClient getInstance()
	{
		if (null == client)
			client = new RcClient();
		
		return client;	
	}
	
	public void setListener(OnEventListener listener)
	{	
		this.listener = listener;
	}
	
	/**
	 * Writes static PacketHeader fields, so the values apply process-wide, not just to this
	 * client.
	 */
	public void setHeader(int headerLength, int bodyByteNum, int bodyBytePos)
	{
		PacketHeader.headerLength=headerLength;
		PacketHeader.bodyByteNum=bodyByteNum;
		PacketHeader.bodyBytePos=bodyBytePos;
	}
	
	public void setHeartBeat(byte[] request,int second)
	{
		heartBeat = request;
		// After the given number of seconds with no reads or writes, sessionIdle sends the
		// heartbeat bytes.
		connector.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE, second);
		
	}
	
	/**
	 * Must come before sendRequest for timing to start. It also creates the Timer used there, and
	 * each call creates a new one.
	 */
	public void setSendTimeout(int seconds)
	{
		isTimeout = true;
		// Seconds become milliseconds, e.g. 5 gives 5000.
		sendTimeout = seconds * 1000;
		timer = new Timer();
		
	}
	
	public void setIsMsgLock(boolean isLock)
	{
		isLockMode = isLock;
	}
	
	public boolean connect(String ip, int port)
	{
		boolean result=true;
		InetSocketAddress address = new InetSocketAddress(ip, port);
		ConnectFuture connectFuture = connector.connect(address);
		// Blocks the calling thread until the connect succeeds or fails, which takes at most
		// CONNECT_TIMEOUT (10000 ms).
		connectFuture.awaitUninterruptibly();
		
		try {
			session = connectFuture.getSession();
			System.out.println("网络连接成功");
		} catch (Exception e) {
			if(listener != null){
				// getSession throws when the connect failed; MINA's generic failure message is
				// replaced with a localized one.
				if("Failed to get the session.".equals(e.getMessage()))
					listener.onException(new Throwable("网络连接失败"));
				else
					listener.onException(e);
			}
			result = false;
			System.out.println("网络连接失败" + e);
		}
		return result;
	}
	
	public synchronized void disconnect()
	{
		if(null != session)
		{
			// close(true) closes at once without flushing pending writes.
			session.close(true);
			session = null;
			// 连接已关，未回的请求作废：停掉它的计时（否则会关掉以后的新连接）并放开锁
			endRequest();
		}
	}

	/** 请求已回或作废：放开锁，停掉它的计时 */
	private synchronized void endRequest()
	{
		isMsgBack = true;
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}
	
	public boolean isConnected()
	{
		if(null != session &&
			session.isConnected())
			return true;
		else
			return false;
	}
	
	public synchronized void sendRequest(byte[] request)
	{
		System.out.println("---------sendRequest---------");
		if (session != null)
		{
			// Lock mode allows one outstanding request. Later requests are dropped until a reply,
			// an exception or a disconnect resets isMsgBack.
			if (isLockMode) {
				if (isMsgBack) {
					System.out.println("---------back---------");
					isMsgBack = false;
					session.write(request);
				}else {
					System.out.println("---------no back---------");
					return;
				}
				
			}else {
				session.write(request);
			}
			
			// A request dropped in lock mode has already returned, so it never restarts the timer.
			if(isTimeout){
				// 只为最后一个请求计时：前一个请求的计时一并停掉，免得它无人可停
				if (timerTask != null)
					timerTask.cancel();
				timerTask = new ReplyTimeoutTask();
				// If no reply, exception or disconnect arrives within sendTimeout ms, the task
				// reports a timeout and disconnects.
				timer.schedule(timerTask, sendTimeout);
			}
		}
	}
	
	@Override
	public void sessionOpened(IoSession session) throws Exception
	{
		// Called without a null check, so setListener must come before connect.
		listener.sessionOpened();
	}
	
	@Override
	public void sessionClosed(IoSession session) throws Exception
	{
		listener.sessionClosed();
	}
	
	@Override
	public void sessionIdle(IoSession ioSession, IdleStatus idleStatus)
			throws Exception {
		// Writes through the stored session field, so no heartbeat goes out after disconnect clears
		// it.
		if(null != session )
			session.write(heartBeat);
	}
	
	
	@Override
	public void messageReceived(IoSession session, Object message)
			throws Exception {
		
		// Taking the lock keeps this reply from interleaving with sendRequest. A listener that
		// calls sendRequest re-enters the lock and sees isMsgBack already true.
		synchronized(this) {
			// 任何回复都放开锁并停掉计时，不论是否锁定、是否设了超时
			endRequest();
			
			listener.onReceived((byte[]) message);
		}
	}
	
	@Override
	public void exceptionCaught(IoSession session, Throwable cause)
			throws Exception {
		
		// Runs for every exception, even one that is not reported below.
		endRequest();
		
		// An exception with a null message, or with no listener set, is neither reported nor
		// followed by a disconnect.
		if((null != cause.getMessage()) && (listener != null))
		{
			disconnect();
			if(cause.getMessage().equals("Connection timed out"))
				listener.onException(new Throwable("网络连接超时，请稍后再试！"));
			else if(cause.getMessage().equals("Connection refused"))
				listener.onException(new Throwable("连接服务器失败，连接被拒绝"));
			else if(cause.getMessage().equals("Connection reset by peer"))
				listener.onException(new Throwable("连接服务器失败，连接被重置"));
			else
				listener.onException(cause);
		}
	}
	
	class ReplyTimeoutTask extends TimerTask{  
		@Override  
		public void run() {
			// Runs on the Timer thread. The disconnect that follows resets isMsgBack and clears
			// timerTask.
			listener.onException(new Throwable("发送消息超时，请稍后再试!"));
			disconnect();
		}  
	
	}  
}
