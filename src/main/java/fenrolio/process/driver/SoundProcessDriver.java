/*
 * Registers script-callable sound functions that load audio files into numbered slots and control
 * their playback. The constructor binds each function name, prefixed through add, to a lambda
 * whose first argument is a sound ID. sound() resolves that ID from the shared map and stops the
 * script with an error when the ID is unknown. load() reads the file's frame length and rate, then
 * opens a Clip or, if no line can be obtained, builds a PlaybackLineStandIn from those two values.
 * IDs count up and are not reused after deletion, and dispose() closes every remaining sound and
 * empties the map.
 */
package fenrolio.process.driver;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

import fenrolio.process.ProcessEngine;
import fenrolio.process.ProcessRuntimeException;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.DecimalUnit;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.StringUnit;
import fenrolio.sound.PlaybackLineStandIn;

/**
 * Sound ライブラリの外部関数（SYSTEM_PROCESS_DRIVER_SOUND_*）を提供するドライバです。
 * サウンドファイルを javax.sound.sampled で読み込み、ID ごとに Clip で再生します。
 * Clip を取得できない環境（オーディオ装置が無い場合など）では、再生ラインの代役を使います。
 */
public class SoundProcessDriver extends ProcessDriver {

	/**
	 * ID ごとに保持する、1つのサウンドです。clip と standIn の一方だけが使われます。
	 */
	private static class Sound {
		long frameLength;
		float frameRate;
		Clip clip;
		PlaybackLineStandIn standIn;

		void start() {
			if (clip != null) clip.start(); else standIn.start();
		}

		void stop() {
			if (clip != null) clip.stop(); else standIn.stop();
		}

		void setFrame(long frame) {
			// Clamps into 0..frameLength before narrowing to int. With frameLength 44100, a
			// request of -5 becomes 0 and a request of 50000 becomes 44100.
			int position = (int) Math.max(0, Math.min(frame, frameLength));
			if (clip != null) clip.setFramePosition(position); else standIn.setFramePosition(position);
		}

		int getFrame() {
			return clip != null ? clip.getFramePosition() : standIn.getFramePosition();
		}

		/** フレーム数をミリ秒に換算します。 */
		long toMilliSec(long frame) {
			// Example: 22050 frames at 44100 frames per second give 22050 * 1000.0 / 44100 = 500
			// ms. The double arithmetic avoids integer division, and rounding picks the nearest
			// millisecond.
			return Math.round(frame * 1000.0 / frameRate);
		}

		/** 音量の増幅率（デシベル）を、設定できる範囲に収めて設定します。代役では何もしません。 */
		void setGain(double gain) {
			// Returns early when there is no master gain control, because getControl throws for an
			// unsupported control type.
			if (clip == null || !clip.isControlSupported(FloatControl.Type.MASTER_GAIN)) return;
			FloatControl control = (FloatControl) clip.getControl(FloatControl.Type.MASTER_GAIN);
			// Clamps to the control's own bounds, because FloatControl.setValue rejects values
			// outside them.
			control.setValue((float) Math.max(control.getMinimum(), Math.min(gain, control.getMaximum())));
		}

		void close() {
			if (clip != null) clip.close(); else standIn.stop();
		}
	}

	/**
	 * Maps each ID returned by newSound to its sound. Every function except newSound looks up its
	 * first argument here.
	 */
	private Map<Integer, Sound> sounds = new HashMap<Integer, Sound>();
	private int nextID = 0;

	public SoundProcessDriver(ProcessEngine engine) {
		super(engine);
		// Each add call gives the name, the return unit (null for none), the body, and then the
		// argument units in order.
		add("newSound", new IntegerUnit(), f -> f.returnUnit.setIntegerValue(load(f.argumentUnit[0].getStringValue())), new StringUnit());
		add("deleteSound", null, f -> {
			sound(f).close();
			// Removal uses the same int-narrowed ID that sound() looked up.
			sounds.remove((int) f.argumentUnit[0].getIntegerValue());
		}, new IntegerUnit());
		add("startSound", null, f -> sound(f).start(), new IntegerUnit());
		add("stopSound", null, f -> sound(f).stop(), new IntegerUnit());
		add("setSoundVolumeGain", null, f -> sound(f).setGain(f.argumentUnit[1].getDecimalValue()), new IntegerUnit(), new DecimalUnit());
		add("setSoundFrame", null, f -> sound(f).setFrame(f.argumentUnit[1].getIntegerValue()), new IntegerUnit(), new IntegerUnit());
		add("getSoundFrame", new IntegerUnit(), f -> f.returnUnit.setIntegerValue(sound(f).getFrame()), new IntegerUnit());
		add("getSoundFrameLength", new IntegerUnit(), f -> f.returnUnit.setIntegerValue(sound(f).frameLength), new IntegerUnit());
		add("getSoundTime", new IntegerUnit(), f -> {
			Sound sound = sound(f);
			f.returnUnit.setIntegerValue(sound.toMilliSec(sound.getFrame()));
		}, new IntegerUnit());
		add("getSoundTimeLength", new IntegerUnit(), f -> {
			Sound sound = sound(f);
			f.returnUnit.setIntegerValue(sound.toMilliSec(sound.frameLength));
		}, new IntegerUnit());
	}

	/**
	 * 外部関数を生成して追加します。
	 */
	private void add(String name, ProcessUnit returnUnit, FunctionBody body, ProcessUnit... argumentUnit) {
		addFunction("SYSTEM_PROCESS_DRIVER_SOUND_" + name, returnUnit, body, argumentUnit);
	}

	/**
	 * サウンドファイルを読み込み、その ID を返します。
	 * 読み込めない場合は、エラーとして実行を中断します。
	 */
	private int load(String path) {
		Sound sound = new Sound();
		// try-with-resources closes the stream after the clip is opened. Clip.open loads the audio
		// data during the call, so closing the stream afterwards leaves the clip playable.
		try (AudioInputStream stream = AudioSystem.getAudioInputStream(engine.getResourceFile(path))) {
			sound.frameLength = stream.getFrameLength();
			sound.frameRate = stream.getFormat().getFrameRate();
			try {
				Clip clip = AudioSystem.getClip();
				clip.open(stream);
				sound.clip = clip;
			} catch (IllegalArgumentException | LineUnavailableException e) {
				sound.standIn = new PlaybackLineStandIn(sound.frameLength, sound.frameRate);
			}
		} catch (UnsupportedAudioFileException | IOException e) {
			// An unreadable or unsupported file reports an error and aborts the run. Nothing is
			// stored and nextID does not advance.
			engine.error("サウンドファイル「 " + path + " 」を読み込めませんでした : " + e.getMessage());
			throw new ProcessRuntimeException();
		}
		sounds.put(nextID, sound);
		// Post-increment returns the ID just stored and then advances the counter, so IDs start at
		// 0 and count up.
		return nextID++;
	}

	/**
	 * 第1引数の ID のサウンドを返します。存在しない場合はエラーとして実行を中断します。
	 */
	private Sound sound(ExternalFunctionCallKernel function) {
		long id = function.argumentUnit[0].getIntegerValue();
		// The long argument is narrowed to int to match the map's keys.
		Sound sound = sounds.get((int) id);
		if (sound == null) {
			engine.error("サウンドID「 " + id + " 」のサウンドは存在しません。");
			throw new ProcessRuntimeException();
		}
		return sound;
	}

	/**
	 * 保持しているサウンドを、すべて停止して解放します。
	 */
	@Override
	public void dispose() {
		// Each sound is closed before the map is cleared, so every line is released while it is
		// still reachable.
		for (Sound sound : sounds.values()) sound.close();
		sounds.clear();
	}
}
