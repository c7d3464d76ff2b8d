/*
 * Takes hardware media-button broadcasts and notification action intents and maps each one to a
 * Controls command, a service stop or an activity launch. The action string picks the branch. For
 * media buttons, only key-down events count, and the key code picks the command. The hook and
 * play/pause keys read the shared pause flag on MyApplication to decide which way to toggle. The
 * delete and resume actions leave the Controls path: one stops the song service and the other
 * brings the app to the front.
 */
package com.lorrimex.englishlisteningalllevel.sound.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.lorrimex.englishlisteningalllevel.sound.controls.Controls;
import com.lorrimex.englishlisteningalllevel.sound.service.SongService;
import com.lorrimex.englishlisteningalllevel.ui.activity.MainActivity;
import com.lorrimex.englishlisteningalllevel.ui.activity.PlayBookActivity;
import com.lorrimex.englishlisteningalllevel.ultis.MyApplication;
import com.lorrimex.englishlisteningalllevel.ultis.MyUtils;

public class NotificationBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MyApplication globalVariable = (MyApplication) context.getApplicationContext();

        if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
            MyUtils.LOG(" Intent.ACTION_MEDIA_BUTTON ");
            // The key event sits in the intent extras, and its absence would throw here.
            KeyEvent keyEvent = (KeyEvent) intent
                    .getExtras()
                    .get(Intent.EXTRA_KEY_EVENT);

            // A single press delivers both a down and an up event, so acting only on down runs
            // each command once.
            if (keyEvent.getAction() != KeyEvent.ACTION_DOWN)
            {
                MyUtils.LOG(" keyEvent.getAction() != KeyEvent.ACTION_DOWN");
                return;
            }

            // Hook and play/pause toggle based on the paused flag; the separate play and pause keys
            // act as the notification's play and pause do.
            switch (keyEvent.getKeyCode())
            {
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    MyUtils.LOG(" Intent.ACTION_MEDIA_BUTTON KEYCODE_MEDIA_PLAY_PAUSE");
                    // A false pause flag means audio is taken as playing, so the press pauses it.
                    if (!globalVariable.getSongPause()) {
                        Controls.pauseControl(context);
                    } else {
                        Controls.playControl(context);
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    Log.d("TAG", "TAG: KEYCODE_MEDIA_NEXT");
                    // Like previous, this silently does nothing when SongService is not running.
                    Controls.nextControl(context);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    Log.d("TAG", "TAG: KEYCODE_MEDIA_PREVIOUS");
                    Controls.previousControl(context);
                    break;
                // These keys ignore the pause flag and always send their own command.
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    MyUtils.LOG(" Intent.ACTION_MEDIA_BUTTON KEYCODE_MEDIA_PLAY");
                    Controls.playControl(context);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    MyUtils.LOG(" Intent.ACTION_MEDIA_BUTTON KEYCODE_MEDIA_PAUSE");
                    Controls.pauseControl(context);
                    break;
            }
        }
        else if (intent.getAction().equals(SongService.NOTIFY_PLAY)) {
            MyUtils.LOG(" NotificationBroadcast NOTIFY_PLAY ");
            Controls.playControl(context);

        } else if (intent.getAction().equals(SongService.NOTIFY_PAUSE)) {
            MyUtils.LOG(" NotificationBroadcast NOTIFY_PAUSE ");
            Controls.pauseControl(context);
        } else if (intent.getAction().equals(SongService.NOTIFY_NEXT)) {
            MyUtils.LOG(" NotificationBroadcast NOTIFY_NEXT ");
            Controls.nextControl(context);
        } else if (intent.getAction().equals(SongService.NOTIFY_DELETE)) {
            MyUtils.LOG(" NotificationBroadcast NOTIFY_DELETE ");
            // Stops the service first, then opens the player screen. A receiver's context is not
            // an activity, so the launch needs FLAG_ACTIVITY_NEW_TASK.
            Intent serviceIntent = new Intent(context, SongService.class);
            context.stopService(serviceIntent);
            Intent activityIntent = new Intent(context, PlayBookActivity.class);
            activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(activityIntent);
        } else if (intent.getAction().equals(SongService.NOTIFY_PREVIOUS)) {
            MyUtils.LOG(" NotificationBroadcast NOTIFY_PREVIOUS ");
            Controls.previousControl(context);
        }else if (intent.getAction().equals(SongService.NOTIFY_RESUME_APP)) {
            MyUtils.LOG(" NotificationBroadcast NOTIFY_RESUME_APP ");
            // Closes open system dialogs such as the notification shade so that MainActivity is
            // visible once it starts.
            context.sendBroadcast( new Intent( Intent.ACTION_CLOSE_SYSTEM_DIALOGS ) );
            Intent activityIntent = new Intent(context, MainActivity.class);
            activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(activityIntent);
        }

    }

    /**
     * Gives the fully qualified name of the runtime class, so a subclass reports its own name.
     */
    public String ComponentName() {
        return (getClass().getName());

    }
}
