/*
 * Runnable posted on the activity handler to refresh the recording volume icon, which posts this
 * runnable again.
 */
package com.talletia.ucs.ui.chat;

final class VoiceVolumeUpdater
  implements Runnable
{
  final VoiceRecordListener listener;

  VoiceVolumeUpdater(VoiceRecordListener paramVoiceRecordListener)
  {
    this.listener = paramVoiceRecordListener;
  }

  @Override
  public final void run()
  {
    this.listener.updateVolumeIcon();
  }
}
