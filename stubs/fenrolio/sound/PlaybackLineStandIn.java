/*
 * While running, the position is frame plus elapsed nanoseconds times frameRate; stop, or reaching
 * frameLength, stores it back into frame.
 */
package fenrolio.sound;

/**
 * 音声の再生ライン（javax.sound.sampled.Clip）の代役です。オーディオ装置の無い環境で
 * AudioSystem.getClip() が使えない場合に、Clip の代わりに使われます。
 * 音は出さず、再生中はフレーム位置だけを時計に合わせて進め、末尾で止まります。
 */
public class PlaybackLineStandIn {

	private final long frameLength;
	private final float frameRate;

	/** 停止中の位置、または再生開始時の位置 */
	private long frame = 0;

	/** 再生開始時の時刻（ナノ秒） */
	private long startTime;

	private boolean running = false;

	/**
	 * @param frameLength 音声の長さ（フレーム数）
	 * @param frameRate 1秒あたりのフレーム数
	 */
	public PlaybackLineStandIn(long frameLength, float frameRate) {
		this.frameLength = frameLength;
		this.frameRate = frameRate;
	}

	/**
	 * 現在の位置から再生を開始します。
	 */
	public synchronized void start() {
		if (running) return;
		startTime = System.nanoTime();
		running = true;
	}

	/**
	 * 再生を停止し、その時点の位置に留まります。
	 */
	public synchronized void stop() {
		frame = getFramePosition();
		running = false;
	}

	/**
	 * 位置（フレーム）を設定します。再生中の場合は、その位置から再生を続けます。
	 */
	public synchronized void setFramePosition(int position) {
		getFramePosition();
		frame = Math.max(0, Math.min(position, frameLength));
		startTime = System.nanoTime();
	}

	/**
	 * 現在の位置（フレーム）を返します。再生中は経過時間の分だけ進み、末尾に達すると停止します。
	 */
	public synchronized int getFramePosition() {
		if (running) {
			long position = frame + (long) ((System.nanoTime() - startTime) * (double) frameRate / 1e9);
			if (position < frameLength) return (int) position;
			frame = frameLength;
			running = false;
		}
		return (int) frame;
	}
}
