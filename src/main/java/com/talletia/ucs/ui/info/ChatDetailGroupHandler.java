/*
 * Reacts to messages for a ChatDetailGroupActivity held through a weak reference. Codes 64 and 65
 * close any progress dialog and finish the screen when arg1 is 200 or 202 for this group. Codes
 * 55, 63 and 66 close the dialog and refresh the group info for this group. Messages whose obj
 * names another group change nothing, apart from the dialog dismissal for 64 and 65.
 */
package com.talletia.ucs.ui.info;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class ChatDetailGroupHandler extends Handler
{
  private WeakReference activityRef;

  public ChatDetailGroupHandler(ChatDetailGroupActivity activity)
  {
      activityRef = new WeakReference(activity);
  }

  @Override
  public final void handleMessage(android.os.Message msg)
  {
	  ChatDetailGroupActivity activity = (ChatDetailGroupActivity) activityRef.get();
      if (activity != null)
      {
          switch (msg.what)
          {
	          case 64:
	        	  // The dialog is dismissed before the result check, so it closes even when arg1
	        	  // has another value or obj names a different group.
	        	  if (activity.progressDialog.isShowing())
				  {
	              activity.progressDialog.dismiss();
	              }
	              if ((msg.arg1 == 200) || (msg.arg1 == 202))
	              {
	                if (activity.groupId.equals(msg.obj)){
	                  activity.finish();
	                }
	              }
	            break;
              // Handled exactly as 64: close the dialog first, then finish on 200 or 202 for this
              // group.
              case 65:
                  if (activity.progressDialog.isShowing())
                  {
                      activity.progressDialog.dismiss();
                  }
                  if ((msg.arg1 == 200) || (msg.arg1 == 202))
                  {
                      if (activity.groupId.equals(msg.obj))
                      {
                    	  activity.finish();
                      }
                  }
                   break;
              case 66:
              case 63:
              case 55:
                // Unlike 64 and 65, these codes dismiss the dialog only when the message is for
                // this group.
                if (activity.groupId.equals(msg.obj))
                {
                  if (activity.progressDialog.isShowing())
                  {
                      activity.progressDialog.dismiss();
                  }
                  activity.refreshGroupInfo();
                }
                 break;
          }
      }
  }
}
