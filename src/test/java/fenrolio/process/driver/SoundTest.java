/*
 * Writes a one-second silent WAV before each test and runs scripts that open it with newSound,
 * checking length in frames and milliseconds, conversion from time to frame, clamping of frame
 * positions, play and stop, and errors for a deleted ID or a missing file. The WAV path is kept in
 * a field because the script prefix built by run embeds it, so a test can point that prefix at
 * another file by reassigning the field first.
 */
package fenrolio.process.driver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Path;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import fenrolio.process.ScriptTestSupport;

/**
 * Sound ライブラリ（SoundProcessDriver）のテストです。1秒、44100 Hz の WAV ファイルを使います。
 */
@Timeout(20)
class SoundTest {

	@TempDir
	Path dir;

	/**
	 * Forward-slash path of the WAV file that run embeds in every script; it is reassigned before
	 * run to test a missing file.
	 */
	private String wav;

	@BeforeEach
	void writeWav() throws IOException {
		// 44100 Hz, 16-bit, mono, signed, little-endian, so each frame is 2 bytes.
		AudioFormat format = new AudioFormat(44100f, 16, 1, true, false);
		// 88200 zero bytes at 2 bytes per frame give 44100 frames, which is exactly one second of
		// silence.
		AudioInputStream stream = new AudioInputStream(new ByteArrayInputStream(new byte[88200]), format, 44100);
		Path file = dir.resolve("a.wav");
		AudioSystem.write(stream, AudioFileFormat.Type.WAVE, file.toFile());
		wav = file.toString().replace('\\', '/');
	}

	private ScriptTestSupport.Result run(String code) throws IOException {
		// Every script opens the sound first, so each test can use the variable id directly.
		return ScriptTestSupport.run(dir, "test.vcssl", "import Sound;\nint id = newSound( \"" + wav + "\" );\n" + code);
	}

	/** ファイルの長さをフレーム数とミリ秒で返す */
	@Test
	void readsLength() throws IOException {
		ScriptTestSupport.Result r = run("printf( getSoundFrameLength( id ) + \" \" + getSoundTimeLength( id ) );\n");
		assertEquals(0, r.status, r.err);
		assertEquals("44100 1000", r.out);
	}

	/** 時刻はフレームに換算され、フレームは長さの範囲に収められる */
	@Test
	void setsTimeAndFrame() throws IOException {
		ScriptTestSupport.Result r = run("setSoundTime( id, 250 );\n"
				+ "printf( getSoundFrame( id ) + \" \" + getSoundTime( id ) );\n"
				+ "setSoundFrame( id, 50000 );\nprintf( \" \" + getSoundFrame( id ) );\n");
		// 250 ms at 44.1 frames per ms is 11025 frames, which converts back to 250 ms. A frame of
		// 50000 is past the end and is clamped to the length, 44100.
		assertEquals("11025 250 44100", r.out, r.err);
	}

	/** 再生中は位置が進み、停止するとその位置に留まる */
	@Test
	void playsAndStops() throws IOException {
		// The script waits until playback has moved past frame 0, stops, then runs a counting loop
		// as a delay before checking that the position has not changed.
		ScriptTestSupport.Result r = run("setSoundGain( id, -6.0 );\nstartSound( id );\n"
				+ "while( getSoundFrame( id ) == 0 ){ }\nstopSound( id );\nint f = getSoundFrame( id );\n"
				+ "int n = 0;\nwhile( n < 1000 ){ n++; }\n"
				+ "if( getSoundFrame( id ) == f ){ printf( \"stopped\" ); }\n");
		assertEquals("stopped", r.out, r.err);
	}

	/** deleteSound で解放した ID は、存在しない ID としてエラーになる */
	@Test
	void reportsDeletedID() throws IOException {
		ScriptTestSupport.Result r = run("deleteSound( id );\ngetSoundFrame( id );\nprintf( \"after\" );\n");
		assertEquals("", r.out);
		assertTrue(r.err.contains("サウンドID「 0 」のサウンドは存在しません"), r.err);
		assertFalse(r.err.contains("Exception"), r.err);
	}

	/** 存在しないファイルは ERROR_FILE_NOT_FOUND を報告して、スクリプトを終える */
	@Test
	void reportsMissingFile() throws IOException {
		// Reassigned before run because run embeds the current value of wav into the script.
		wav = dir.resolve("none.wav").toString().replace('\\', '/');
		ScriptTestSupport.Result r = run("printf( \"after\" );\n");
		assertEquals("", r.out);
		assertTrue(r.err.contains("ファイルが見つかりません: " + wav), r.err);
	}
}
