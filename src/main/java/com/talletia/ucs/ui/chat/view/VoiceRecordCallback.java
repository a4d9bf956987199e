package com.talletia.ucs.ui.chat.view;

/**
 * Receives the stages of a press-and-hold recording on {@link MyButton}.
 */
public interface VoiceRecordCallback {
    /** The countdown ran out: the recorder is stopped and released. */
    void release();

    /** The long press fired: recording starts. */
    void startRecording();

    /** Released after recording: the recording is sent. */
    void finishRecording();

    /** Released after sliding up: the recording is discarded. */
    void cancelRecording();

    /** Released after recording, before send or cancel: the recorder stops. */
    void stopRecording();

    /** The button was pressed. */
    void showRecordingState();

    /** Released before the long press fired. */
    void toggleCancelState();
}
