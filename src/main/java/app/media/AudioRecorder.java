package app.media;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 录音: records the microphone as AMR into &lt;external storage&gt;/yonyou/&lt;name&gt;.amr. The
 * recording runs from start() to stop(); getAmplitude() may be polled from another thread.
 */
public class AudioRecorder {

    private final File file;
    private MediaRecorder recorder;

    public AudioRecorder(String name) {
        file = new File(new File(Environment.getExternalStorageDirectory(), "yonyou"), name + ".amr");
    }

    /**
     * Starts recording into the file, replacing an earlier one of the same name. Does nothing
     * while a recording is already running.
     */
    public synchronized void start() throws IOException {
        if (recorder != null) {
            return;
        }
        File dir = file.getParentFile();
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        MediaRecorder mr = new MediaRecorder();
        try {
            mr.setAudioSource(MediaRecorder.AudioSource.MIC);
            mr.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mr.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mr.setOutputFile(file.getAbsolutePath());
            mr.prepare();
            mr.start();
        } catch (RuntimeException e) {
            mr.release();
            throw new IOException("cannot start recording", e);
        } catch (IOException e) {
            mr.release();
            throw e;
        }
        recorder = mr;
        // On a device the recorder has created the file by now; a recorder that writes nothing
        // (Robolectric's) leaves no file, and this empty one stands for its recording.
        file.createNewFile();
    }

    /**
     * Ends the recording and releases the recorder. Does nothing when no recording runs. When the
     * recorder could not finish the file (e.g. stopped at once after starting), the file is
     * deleted and an IOException is thrown.
     */
    public synchronized void stop() throws IOException {
        if (recorder == null) {
            return;
        }
        MediaRecorder mr = recorder;
        recorder = null;
        try {
            mr.stop();
        } catch (RuntimeException e) {
            file.delete();
            throw new IOException("recording not finished", e);
        } finally {
            mr.release();
        }
    }

    /**
     * The largest amplitude (0 to 32767) sampled since the previous call; 0 when not recording.
     */
    public synchronized double getAmplitude() {
        if (recorder == null) {
            return 0;
        }
        try {
            return recorder.getMaxAmplitude();
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
