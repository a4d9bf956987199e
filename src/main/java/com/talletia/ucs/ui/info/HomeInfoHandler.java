/*
 * Handles messages for a HomeInfoActivity held weakly. Code 63 refreshes the view when it names
 * this group. Codes 65 and 64 close the progress dialog and finish the screen when arg1 is 200 or
 * 202.
 */
package com.talletia.ucs.ui.info;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * the HomeInfoHandler.
 * 处理HomeInfoActivity中的消息.<br> 
 *  
 */
final class HomeInfoHandler extends Handler
{
  private WeakReference activityRef;

  public HomeInfoHandler(HomeInfoActivity activity)
  {
      activityRef = new WeakReference(activity);
  }

  @Override
  public final void handleMessage(Message msg)
  {
      HomeInfoActivity activity = (HomeInfoActivity) activityRef.get();
      if (activity != null)
      {
          switch (msg.what)
          {
	          case 63:
	        	  if (activity.groupInfo.getGroupId().equals(msg.obj))
	            {
	        		  activity.refreshView();
	            }
	            break;
	          case 65:
	        	  // Dismissed before the result check, so the dialog closes on every 65 message,
	        	  // whatever arg1 holds.
	        	  if (activity.progressDialog.isShowing())
	            {
	        		  activity.progressDialog.dismiss();
	            }
	            if ((msg.arg1 == 200) || (msg.arg1 == 202))
	            {
	              if (activity.groupInfo.getGroupId().equals(msg.obj))
	              {
	                activity.finish();
	              }
	            }
	            break;
          case 64:
              if (activity.progressDialog.isShowing())
              {
            	  activity.progressDialog.dismiss();
              }
            
            // Unlike 65, this path does not compare obj with the group id, so any 64 message with
            // arg1 200 or 202 finishes the activity.
            if ((msg.arg1 != 200) && (msg.arg1 != 202))
            	break;
            	activity.finish();
            
          }
      }
  }
}
