package com.lorrimex.englishlisteningalllevel.sound.controls;

import android.content.Context;

import com.lorrimex.englishlisteningalllevel.sound.service.SongService;
import com.lorrimex.englishlisteningalllevel.sound.ultis.PlayerConstants;
import com.lorrimex.englishlisteningalllevel.sound.ultis.UtilFunctions;
import com.lorrimex.englishlisteningalllevel.ultis.MyApplication;

public class Controls {

	static String LOG_CLASS = "Controls";

	/**
	 * Posts "play" to the play/pause handler; the message object carries the command string.
	 */
	public static void playControl(Context context) {
		sendMessage(context, PlayerConstants.PLAY_MESSAGE);
	}
	public static void pauseControl(Context context) {
		sendMessage(context, PlayerConstants.PAUSE_MESSAGE);
	}
	
	public static void nextControl(Context context) {
		MyApplication sd = (MyApplication) context.getApplicationContext();
		// Does nothing unless the playback service is running, since the handlers it signals
		// belong to a live session.
		if (!UtilFunctions.isServiceRunning( SongService.class.getName(), context ))
			return;

		// A single-song list only resumes playback, skipping the index change and the unpause flag
		// below.
		if (sd.getSongList().size() == 1) {
			playControl(context);
			return;
		}else if (sd.getSongList().size() > 0) {
			// Advances the index and wraps to 0 after the last song; with 3 songs, index 2 goes to
			// 0. The handler is signalled so the new index is played.
			if (sd.getSongNumber() < (sd.getSongList().size() - 1)) {
				sd.setSongNumber(sd.getSongNumber() + 1);
				sd.getSongChangeHandler().sendMessage(sd.getSongChangeHandler().obtainMessage());
			} else {
				sd.setSongNumber(0);
				sd.getSongChangeHandler().sendMessage(sd.getSongChangeHandler().obtainMessage());
			}
		}
		sd.setSongPause(false);
	}
	public static void previousControl(Context context) {
		MyApplication sd = (MyApplication) context.getApplicationContext();
		if (!UtilFunctions.isServiceRunning( SongService.class.getName(), context ))
			return;


		if (sd.getSongList().size() == 1) {
			playControl(context);
			return;
		}else if (sd.getSongList().size() > 0) {
			// Steps back and wraps to the last index from 0; with 3 songs, index 0 goes to 2.
			if (sd.getSongNumber() > 0) {
				sd.setSongNumber(sd.getSongNumber() - 1);
				sd.getSongChangeHandler().sendMessage(sd.getSongChangeHandler().obtainMessage());
			} else {
				sd.setSongNumber(sd.getSongList().size() - 1);
				sd.getSongChangeHandler().sendMessage(sd.getSongChangeHandler().obtainMessage());
			}
		}
		sd.setSongPause(false);
	}
	public static void seekControl(Context context) {
		MyApplication sd=(MyApplication) context.getApplicationContext();
		sd.getSeekbarHandler().sendMessage(sd.getSeekbarHandler().obtainMessage());
	}
	private static void sendMessage(Context context,String message){
		MyApplication sd=(MyApplication) context.getApplicationContext();
		// Any failure while posting to the play/pause handler is dropped, so a play or pause
		// request can be lost without notice.
		try {
			sd.getPlayPauseHandler().sendMessage(sd.getPlayPauseHandler().obtainMessage(0,message));
		} catch (Exception e) {
		}
	}
}
