/*
 * Turns playback commands into messages for the player by way of handlers kept on the application
 * object, which must be a MyApplication. Play and pause post a command string to the play/pause
 * handler. Next and previous move the shared song index, wrapping at both ends, and then post to
 * the song-change handler. Seek posts to the seekbar handler. Next and previous do nothing unless
 * SongService is running.
 */
package com.lorrimex.englishlisteningalllevel.sound.controls;

import android.content.Context;

import com.lorrimex.englishlisteningalllevel.sound.service.SongService;
import com.lorrimex.englishlisteningalllevel.sound.ultis.PlayerConstants;
import com.lorrimex.englishlisteningalllevel.sound.ultis.UtilFunctions;
import com.lorrimex.englishlisteningalllevel.ultis.MyApplication;

public class Controls {

	static String LOG_CLASS = "Controls";

	public static void playControl(Context context) {
		sendMessage(context, PlayerConstants.PLAY_MESSAGE);
	}
	public static void pauseControl(Context context) {
		sendMessage(context, PlayerConstants.PAUSE_MESSAGE);
	}
	
	public static void nextControl(Context context) {
		MyApplication globalVariable = (MyApplication) context.getApplicationContext();
		// Returning here leaves the song index and pause flag unchanged when no service is
		// playing.
		if (!UtilFunctions.isServiceRunning( SongService.class.getName(), context ))
			return;

		// A one-song list restarts through a play message, and returns before the pause flag is
		// touched. An empty list sends nothing but still clears the flag.
		if (globalVariable.getSongList().size() == 1) {
			playControl(context);
			return;
		}else if (globalVariable.getSongList().size() > 0) {
			// With 3 songs, index 1 becomes 2, and index 2 wraps to 0.
			if (globalVariable.getSongNumber() < (globalVariable.getSongList().size() - 1)) {
				globalVariable.setSongNumber(globalVariable.getSongNumber() + 1);
				globalVariable.getSongChangeHandler().sendMessage(globalVariable.getSongChangeHandler().obtainMessage());
			} else {
				globalVariable.setSongNumber(0);
				globalVariable.getSongChangeHandler().sendMessage(globalVariable.getSongChangeHandler().obtainMessage());
			}
		}
		globalVariable.setSongPause(false);
	}
	public static void previousControl(Context context) {
		MyApplication globalVariable = (MyApplication) context.getApplicationContext();
		if (!UtilFunctions.isServiceRunning( SongService.class.getName(), context ))
			return;


		if (globalVariable.getSongList().size() == 1) {
			playControl(context);
			return;
		}else if (globalVariable.getSongList().size() > 0) {
			// With 3 songs, index 0 wraps to 2 and any other index steps down by one.
			if (globalVariable.getSongNumber() > 0) {
				globalVariable.setSongNumber(globalVariable.getSongNumber() - 1);
				globalVariable.getSongChangeHandler().sendMessage(globalVariable.getSongChangeHandler().obtainMessage());
			} else {
				globalVariable.setSongNumber(globalVariable.getSongList().size() - 1);
				globalVariable.getSongChangeHandler().sendMessage(globalVariable.getSongChangeHandler().obtainMessage());
			}
		}
		globalVariable.setSongPause(false);
	}
	public static void seekControl(Context context) {
		MyApplication globalVariable=(MyApplication) context.getApplicationContext();
		// Posts an empty message, with no check that the service is running.
		globalVariable.getSeekbarHandler().sendMessage(globalVariable.getSeekbarHandler().obtainMessage());
	}
	private static void sendMessage(Context context,String message){
		MyApplication globalVariable=(MyApplication) context.getApplicationContext();
		try {
			// The command string travels as the message's obj, with what 0. Any exception from
			// getting the handler or posting is swallowed, so the command is dropped silently.
			globalVariable.getPlayPauseHandler().sendMessage(globalVariable.getPlayPauseHandler().obtainMessage(0,message));
		} catch (Exception e) {
		}
	}
}
