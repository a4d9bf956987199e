/*
 * Handles messages for an ImUserInfoActivity held weakly, checking each code against the shown
 * user or group. Codes 12, 13, 55 and 66 fall out of the switch to the shared refreshView call at
 * the end. Codes 53, 54 and 67 handle their own results and return.
 */
package com.talletia.ucs.ui.info;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.image.CommonUtils;

import java.lang.ref.WeakReference;

final class ImUserInfoHandler extends Handler
{
  private WeakReference activityRef;
  
  public ImUserInfoHandler(ImUserInfoActivity activity)
  {
      activityRef = new WeakReference(activity);
  }

  @Override
  public final void handleMessage(Message msg)
  {
	  ImUserInfoActivity activity = (ImUserInfoActivity) activityRef.get();
	  if (activity != null)
	  {
		  
		  switch (msg.what)
		  {
		  	case 12:
		    case 13:
		    	// A match breaks out of the switch to the refresh at the end; a message about any
		    	// other user returns early.
		    	if (!activity.userUri.equals(msg.obj))
		    		return;
		      break;
		    case 53:
		    	if ((activity.userInfo.getUserId().equals(msg.obj)) && ((msg.arg1 == 200) || (msg.arg1 == 202)))
		    	{
		    		activity.refreshView();
		    	}
		    	return;
		    // The dialog closes for every reply about this user; an arg2 of 1 then stops before
		    // any toast or finish.
		    case 54:
		    	if (!activity.userInfo.getUserId().equals(msg.obj))
		    		return;
		    	if (activity.progressDialog.isShowing())
				{
		    		activity.progressDialog.dismiss();
				}
		    	
		        if (msg.arg2 == 1)
		        	return;
		        
		      // 200 and 202 show the success toast and close the screen, 408 shows the timeout
		      // toast, and every other code shows the failure toast.
		      switch (msg.arg1)
		      {
		      case 200:
		      case 202:
				Toast.makeText(activity, R.string.delete_friend_success, 0).show();
				activity.finish();
					return;
		      case 408:
		        Toast.makeText(activity, R.string.delete_friend_timeout, 0).show();
		        return;
		      default:
		        Toast.makeText(activity, R.string.delete_friend_fail, 0).show();
		        return;
		       }
		    case 55:
			    // The group is matched through obj and the user through the "userId" value in the
			    // message's data bundle.
			    if (!msg.obj.equals(activity.groupId) ||
			        !activity.userUri.equals(msg.getData().get("userId")))
			      return;
			    break;
		    case 66:
		    {
			    if ((activity.groupId.equals(msg.obj)) && (activity.userUri.equals(msg.getData().getString("userId"))))
			    {
			    	if (activity.progressDialog.isShowing())
					{
						activity.progressDialog.dismiss();
				    }
					// Breaking here reaches the refreshView call after the switch.
					break;
				}
			return;
		    }
		    case 67:
		    	if ((activity.groupId.equals(msg.obj)) && (activity.userUri.equals(msg.getData().getString("userId"))))
	            {
	              if (activity.progressDialog.isShowing())
	              {
	            	  activity.progressDialog.dismiss();
	              }
	              CommonUtils.showToast(activity.getString(R.string.home_delete_member_fail));
	            }
	          return;
		    default:
		      return;
	      }
		
		  activity.refreshView();
	  }
  }
}
