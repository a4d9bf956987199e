/*
 * Starts the button's vibrate-and-start action only if a touch is still active and the button is
 * not yet pressed.
 */
package com.talletia.ucs.ui.chat.view;

final class ButtonRunnable implements Runnable {
    final MyButton button;

    ButtonRunnable(MyButton button) {
        this.button = button;
    }

    @Override
    public final void run() {
        if (button.touchActive && !button.pressed) {
            button.vibrateAndStart();
        }
    }
}
