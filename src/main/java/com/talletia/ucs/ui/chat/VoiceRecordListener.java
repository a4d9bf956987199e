/*
 * Drives press-to-talk voice recording for DialogueActivity through the VoiceRecordCallback hooks.
 * startRecording writes an .amr file under the temp directory and starts polling the recorder's
 * amplitude. updateVolumeIcon reposts itself through VoiceVolumeUpdater on the activity handler
 * every 200 ms, until stopRecording or release drops the recorder. finishRecording sends
 * recordings of at least one second and cancelRecording deletes the file; both use
 * setRecordingMode to switch the input area. The cancelled flag decides whether showRecordingState
 * and toggleCancelState enter or leave recording mode.
 */
package com.talletia.ucs.ui.chat;

import android.media.MediaRecorder;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.sdk.callback.MessageSender;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.ui.chat.view.VoiceRecordCallback;

import java.io.File;

final class VoiceRecordListener
  implements VoiceRecordCallback
{
  final DialogueActivity activity;
  /**
   * Set by the first toggleCancelState call; while it is true, showRecordingState does nothing. It
   * is reset by cancelRecording, by a successful finishRecording and by the second toggle.
   */
  private boolean cancelled;
  private File outputFile;
  private MediaRecorder recorder;
  private Runnable volumeUpdater;
  /**
   * The max amplitude is divided by this before conversion to decibels.
   */
  private int amplitudeDivisor;
  /**
   * Milliseconds between volume icon refreshes.
   */
  private int volumeUpdateDelay;

  VoiceRecordListener(DialogueActivity paramDialogueActivity)
  {
    this.activity = paramDialogueActivity;
    cancelled = false;
    volumeUpdater = new VoiceVolumeUpdater(this);
    amplitudeDivisor = 600;
    volumeUpdateDelay = 200;
  }

  /**
   * When enabled, shows the audio layout and popup and hides the text input; otherwise does the
   * reverse. The popup prompt is reset to the speaking text in both cases.
   */
  private void setRecordingMode(boolean enabled)
  {
    activity.findViewById(R.id.msg_audio_layout).setVisibility(enabled ? View.VISIBLE : View.GONE);
    activity.findViewById(R.id.msg_text_input).setVisibility(enabled ? View.GONE : View.VISIBLE);
    activity.findViewById(R.id.msg_audio_pop_layout).setVisibility(enabled ? View.VISIBLE : View.GONE);
    activity.audioButton.setImageResource(enabled ? R.drawable.icon_chat_voicemessage_transparent : R.drawable.icon_chat_voicemessage_white);
    ((TextView)activity.findViewById(R.id.msg_audio_pop_text)).setText(R.string.msg_audio_speeking);
  }

  /**
   * stop can throw, for example when it is called right after start; catching it keeps release and
   * the null reset running, so the volume polling loop also ends.
   */
  private void releaseRecorder()
  {
    if (this.recorder != null)
    {
      try
      {
        this.recorder.stop();
      }
      catch (Exception localException)
      {
        FileLogger.error("MyButton", localException.toString());
      }
      this.recorder.release();
      this.recorder = null;
    }
  }

  /**
   * Maps loudness to one of eleven icons: amplitude/600 becomes 20*log10 decibels, truncated, then
   * divided by 3 to pick the level. An amplitude of 6000 gives 10, then 20 dB, then 20/3 = 6, so
   * recoding_volume7; 32767 gives 54, about 34 dB, level 11 and the default icon. A quotient of 0
   * or 1 gives level 0.
   */
  final void updateVolumeIcon()
  {
    if (this.recorder != null)
    {
      int i = this.recorder.getMaxAmplitude() / this.amplitudeDivisor;
      // 按分贝值分级显示音量
      switch ((i > 1 ? (int) (Math.log10(i) * 20.0) : 0) / 3)
      {
      case 0:
        this.activity.recordingAnimationView.setImageResource(R.drawable.recoding_volume1);
        break;
      case 1:
        this.activity.recordingAnimationView.setImageResource(R.drawable.recoding_volume2);
        break;
      case 2:
        this.activity.recordingAnimationView.setImageResource(R.drawable.recoding_volume3);
        break;
      case 3:
        this.activity.recordingAnimationView.setImageResource(R.drawable.recoding_volume4);
        break;
      case 4:
        this.activity.recordingAnimationView.setImageResource(R.drawable.recoding_volume5);
        break;
      case 5:
        this.activity.recordingAnimationView.setImageResource(R.drawable.recoding_volume6);
        break;
      case 6:
        this.activity.recordingAnimationView.setImageResource(R.drawable.recoding_volume7);
        break;
      case 7:
        this.activity.recordingAnimationView.setImageResource(R.drawable.recoding_volume8);
        break;
      case 8:
        this.activity.recordingAnimationView.setImageResource(R.drawable.recoding_volume9);
        break;
      case 9:
        this.activity.recordingAnimationView.setImageResource(R.drawable.recoding_volume10);
        break;
      default:
        this.activity.recordingAnimationView.setImageResource(R.drawable.recoding_volume11);
        break;
      }
      // The update is only rescheduled while the recorder exists, so releasing it makes the next
      // run clear the image and stop.
      this.activity.handler.postDelayed(this.volumeUpdater, this.volumeUpdateDelay);
    }
    else
    {
      this.activity.recordingAnimationView.setImageBitmap(null);
    }
  }

  @Override
  public final void release()
  {
    releaseRecorder();
  }

  @Override
  public final void startRecording()
  {
    // Files go under baseDir/UCS/temp/, named by the current time string plus .amr; mkdirs also
    // creates missing parent directories.
    String dirPath = ClientSession.baseDir + "/UCS/temp/";
    File dir = new File(dirPath);
    if (!dir.exists()) {
    	dir.mkdirs();
    }
    this.outputFile = new File(new StringBuilder(String.valueOf(dirPath)).append(CommonUtils.getCurrentTimeString()).append(".amr").toString());

    // A leftover recorder is released, without stop, before a new one replaces it.
    if (this.recorder != null)
    {
      this.recorder.release();
      this.recorder = null;
    }
    this.recorder = new MediaRecorder();
    this.recorder.setAudioSource(1);
    this.recorder.setOutputFormat(3);
    this.recorder.setAudioEncoder(0);
    this.recorder.setOutputFile(this.outputFile.getAbsolutePath());
    // Recording is capped at 120000 ms, two minutes.
    this.recorder.setMaxDuration(120000);
    // If prepare or start fails, the error is only logged and volume polling never starts; the
    // prompt text below still changes.
    try
    {
      this.recorder.prepare();
      this.recorder.start();
      updateVolumeIcon();
    }
    catch (Exception localException)
    {
      FileLogger.error("MyButton", localException.toString());
    }
    ((TextView)this.activity.findViewById(R.id.msg_audio_pop_text)).setText(R.string.msg_audio_cancle_speeking);
  }

  @Override
  public final void finishRecording()
  {
    // Requires outputFile from startRecording. Recordings under 1000 ms are rejected with a toast
    // and recording mode stays on. Longer ones are queued on the activity's messageSender as type
    // 2, the type DialogueItemClickListener plays as voice.
    if (MessageSender.getAudioDuration(this.outputFile.getAbsolutePath()) < 1000)
    {
      Toast.makeText(this.activity, R.string.msg_audio_recording_short, Toast.LENGTH_SHORT).show();
      ((TextView)this.activity.findViewById(R.id.msg_audio_pop_text)).setText(R.string.msg_audio_speeking);
    }
    else
    {
      this.activity.messageSender.queueTask(this.activity.dialogueUri, this.outputFile.getAbsolutePath(), 2);
      setRecordingMode(false);
      this.cancelled = false;
    }
  }

  @Override
  public final void cancelRecording()
  {
    // The file may be missing if recording never started, so its existence is checked before
    // deleting it.
    if ((this.outputFile != null) && (this.outputFile.exists()))
      this.outputFile.delete();
    setRecordingMode(false);
    this.cancelled = false;
  }

  @Override
  public final void stopRecording()
  {
    releaseRecorder();
  }

  @Override
  public final void showRecordingState()
  {
    if (!this.cancelled)
      setRecordingMode(true);
  }

  @Override
  public final void toggleCancelState()
  {
    // The first call only marks the recording as cancelled; a second call leaves recording mode
    // and clears the flag.
    if (!this.cancelled)
    {
      this.cancelled = true;
      return;
    }
    setRecordingMode(false);
    this.cancelled = false;
  }
}
