/*
 * Starts the voice playback animation on the owner's image view and stores the AnimationDrawable
 * in the owner, where VoicePlayCompletionListener stops and clears it.
 */
package com.talletia.ucs.sdk.callback;

import android.graphics.drawable.AnimationDrawable;

import com.seeyou.mobile.embed.R;

final class VoiceAnimationRunnable implements Runnable
{
    final MessageSender owner;
    
    VoiceAnimationRunnable(MessageSender messageSender)
    {
        this.owner = messageSender;
    }
    
    @Override
    public final void run()
    {
        this.owner.imageView.setImageResource(R.anim.audio_play_animation);
        this.owner.animationDrawable = (AnimationDrawable) this.owner.imageView.getDrawable();
        this.owner.animationDrawable.start();
    }
}
