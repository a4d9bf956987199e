/*
 * Runs a dedicated Looper thread that passes messages to Native under a fixed process number. The
 * constructor only creates and names the thread. startThread starts it, and run then prepares the
 * Looper, builds the EventHandler and queues SET_THREAD_ID, which is answered by calling
 * Native.JNIStartPCB on that thread. PRO_SERVICE messages call Native.ServieInterface with arg1 as
 * the event, and stopThread quits the Looper so that run returns.
 */
package com.talletia.ucs.assist;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talletia.ucs.log.FileLogger;

import java.util.Locale;

public class AgentThread {
	
	int mpno;
	String mTag;
	
	Thread ownLooperThread = null;
	/**
	 * Set by the worker thread inside run and null until then, so a stopThread call made before
	 * that point does nothing.
	 */
	Looper myLooper = null; 

	/**
	 * Created in run on myLooper, so it is null before the thread starts, and handleMessage always
	 * runs on the worker thread.
	 */
	EventHandler mLooperThreadHandler;  /* thread */
	
	public AgentThread(String tag, int pno)
	{
		mTag = tag;
		mpno = pno;
		
		ownLooperThread =  new myThread();
		ownLooperThread.setName(mTag);
	}

	/* 线程启动 */	
	public void startThread()
	{
		if(ownLooperThread != null){
			ownLooperThread.start();
		}
	}
	
	/* quit 线程 */
	public void stopThread()
	{
		if(myLooper != null){
			myLooper.quit();
		}
	}

	class EventHandler extends Handler{
		
		public EventHandler()
		{
			super();
		}
		
		public EventHandler(Looper mLooper)
		{
			super(mLooper);
		}
		
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case ID.SET_THREAD_ID:
				FileLogger.debug(mTag, "setPCBThreadid!");
				Native.JNIStartPCB(mpno);
				break;
			case ID.PRO_SERVICE:
				String content = String.format(Locale.getDefault(), "call Service[%d]Interface!", mpno);
				FileLogger.debug(mTag, content);
				Native.ServieInterface(mpno,msg.arg1);
				break;
			default:
				break;
			}
		}
	}

	public interface ID
	{
	    					//消息定义
	    	/*************************************/
	    	final int SET_THREAD_ID  = 1;
	    	final int PRO_SERVICE    = 2;

	    					//进程号定义
	    	/*************************************/
	    	final int AllPno         = 0;
	    	final int UIThreadID     = 10;
	    	final int SoftAgentPno   = 11;
	    	final int SIPAgentPno    = 12;
	    	final int XCAPAgentPno   = 13;
	    	final int HTTP_PNO       = 14;
	    	final int MSRPAgentPno   = 15;
	    	final int MSRPAssistSendPno         = 16;
	    	final int MSRPAssistDispatchPno     = 17;
	    	final int MediaAgentPno             = 18;
	    	final int MediaAssistWaveoutPno     = 19;
	    	final int MediaAssistAudioRtpPno    = 20;
	    	final int ICEservicePno             = 22;
	}

	class myThread extends Thread {
		
		myThread()
		{
			super();
		}
	 
	 	@Override
	 	public void run()
		{
		
			//initialize the thread to be a looper
			Looper.prepare();
			
			myLooper = Looper.myLooper();	
			mLooperThreadHandler = new EventHandler(myLooper);
		
			//remove pending messages whose what is 0
			mLooperThreadHandler.removeMessages(0);
			
			FileLogger.debug(mTag, "begin run!");
			
			Message msg = mLooperThreadHandler.obtainMessage(ID.SET_THREAD_ID,1, 1, null);
			// Queued before Looper.loop, which blocks until quit; the message is handled as soon
			// as the loop starts.
			mLooperThreadHandler.sendMessage(msg);		
			Looper.loop();		
		}
	}
}
