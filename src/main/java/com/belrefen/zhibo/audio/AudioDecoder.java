/*
 * Decodes compressed voice packets with a Speex decoder and hands the PCM samples to an optional
 * AudioOutput, dropping long runs of near-silent frames. Each onAudioData call reads at most 64
 * bytes, decodes them into a 256-sample buffer and classifies the frame. It then writes the
 * previous frame's samples, so output lags input by one packet. release and the decode body share
 * the object lock, and active is checked on both sides of that lock, so no decode runs after
 * release.
 */
package com.belrefen.zhibo.audio;

import com.belrefen.media.adapter.AudioOutput;
import com.belrefen.util.task.TaskCallback;
import com.gauss.speex.encode.Speex;
import com.quanoria.uv.client.video.AbstractVideo;
import com.quanoria.uv.stream.MediaData;

import java.io.InputStream;

/**
 * 音频解码器
 */
public final class AudioDecoder extends AbstractVideo {

    /** 待解码数据 */
    private byte[] inputBuffer;
    /** 解码后数据 */
    private short[] pcmBuffer;
    /** 上一个数据段 */
    private short[] lastPcm;
    /** 实际读取的数据 */
    private int bytesRead;
    /** 解码得到的pcm数据的长度 */
    private int decodedSamples;
    /** 是否在工作 */
    private boolean active;

    /** 音频输出设备 */
    private AudioOutput sink;
    /** 事件回调 */
    private TaskCallback host;
    /** 解码器 */
    private Speex speex;
    /** 有效语音标记;静音标记 */
    private int voiceActive, silenceState;

    /**
     * silenceState starts at -1, meaning no voice came before, so leading silent frames are not
     * played.
     */
    public AudioDecoder(TaskCallback host) {
        this.host = host;
        inputBuffer = new byte[64];
        pcmBuffer = new short[256];
        lastPcm = new short[pcmBuffer.length];
        voiceActive = 0;
        silenceState = -1;
        speex = new Speex();
        // 初始化编解码器
        speex.init();
        active = true;
    }

    /**
     * Once active is false, any later onAudioData returns before touching the nulled buffers or
     * decoder. Because host is cleared, clearPlayBuffer then does nothing.
     */
    public final synchronized void release(){
        active = false;
        if(sink != null) {
            sink.stop();
            sink = null;
        }
        if(speex != null)
            speex = null;
        inputBuffer = null;
        pcmBuffer = null;
        host = null;
    }

    public final void setSink(AudioOutput sink) {
        this.sink = sink;
    }

    @Override
    public final void clearPlayBuffer() {
        if (null != host) {
            host.onEvent((short) 0x53, (short) 51);
        }
    }

    @Override
    public final void onAudioData(MediaData data) {
        if (null == data || !active)
            return;
        decodedSamples = 0;
        bytesRead = 0;
        synchronized(this){
            if (!active)
                return;
            try {
                InputStream is = data.read();
                if(is.available() > 0)
                    bytesRead = is.read(inputBuffer);
            } catch (Exception e) {
            }
    
            if (bytesRead > 0) {
                // 解码
                decodedSamples = speex.decode(inputBuffer, pcmBuffer, bytesRead);
            }
    
            if (decodedSamples > 0) {
                boolean silence = true;
                voiceActive = 1;
                // 判断是否无效语音
                for (int i = 0; i < decodedSamples && (silence = pcmBuffer[i] >= -2 && pcmBuffer[i] <= 2); i++)
                    ;
                voiceActive = silence ? 0 : 1;
    
                // 播放
                if (silenceState >= 0 || voiceActive > 0){
                    if (null != sink)
                        sink.writeSamples(lastPcm, decodedSamples);
                }
                // 更新
                System.arraycopy(pcmBuffer, 0, lastPcm, 0, decodedSamples);
    
                // 确定下一次的静音状态,以便对这一次进行处理
                if (voiceActive > 0)
                    silenceState = 1;
                else if (silenceState <= 0)
                    silenceState = -1; // 前后都是静音
                else
                    silenceState = 0;
            }
        }
    }
}
