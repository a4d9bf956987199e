/*
 * When playback ends, stops and releases the owner's MediaPlayer, clears the player, audio path
 * and animation, and resets the voice icon.
 */
package com.talletia.ucs.sdk.callback;

import android.media.MediaPlayer;

import com.seeyou.mobile.embed.R;

final class VoicePlayCompletionListener implements MediaPlayer.OnCompletionListener
{
    final MessageSender owner;
    
    VoicePlayCompletionListener(MessageSender messageSender)
    {
        this.owner = messageSender;
    }
    
    @Override
    public final void onCompletion(MediaPlayer mediaPlayer)
    {
        this.owner.mediaPlayer.stop();
        this.owner.mediaPlayer.release();
        this.owner.mediaPlayer = null;
        this.owner.audioPath = null;
        // Relies on VoiceAnimationRunnable having set animationDrawable, and on the image view's
        // tag being an Integer.
        this.owner.animationDrawable.stop();
        this.owner.animationDrawable = null;
        // Tag 1 selects the gray icon; any other value selects the blue one.
        if (((Integer) this.owner.imageView.getTag()).intValue() == 1)
        {
            this.owner.imageView.setImageResource(R.drawable.icon_chat_voicemessage_gray);
        }
        else
        {
            this.owner.imageView.setImageResource(R.drawable.icon_chat_voicemessage_blue);
        }
    }
}
