/*
 * Drives the audio half of a video export on its own thread and publishes the finished file.
 * Action 0 may set up an AAC encoder on the recorder's MuxerEncoder. It registers an
 * AudioSampleWriter as the shared decode executor's audio write subscriber, then steps an
 * AudioExporter clock across the project's root material. It paces those steps against the video
 * position that the render loop publishes on the same VideoRecorder. When the loop ends it
 * releases sources, sets audioFinished and calls finish(). Action 1 clears the pending flag on the
 * output URI, and any other action stops the coding listener.
 */
package export;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import biz.renvania.ffplayerlibx.materials.base.CompositeMaterial;
import biz.renvania.ffplayerlibx.medias.base.MediaObject;
import biz.renvania.ffplayerlibx.medias.base.MediaSource;
import biz.renvania.ffplayerlibx.player.AudioDecodeExecutor;

import java.util.concurrent.CopyOnWriteArrayList;

import app.altevo.PreviewSourceManager;
import source.LifecycleSource;

/**
 * One instance runs one action against one recorder, and the action number picks the branch in
 * run().
 */
public final class AudioExportTask implements Runnable {
    public final int action;
    public final VideoRecorder exporter;

    public AudioExportTask(VideoRecorder videoRecorder, int action) {
        this.action = action;
        this.exporter = videoRecorder;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            // Audio export; EncoderTask starts this on a new thread unless the recorder's sample
            // rate is -1.
            case 0:
                VideoRecorder recorder = this.exporter;
                // A fresh AudioExporter is published on the recorder before the loop and nulled
                // again at the end; the loop only takes a step while it is non-null.
                recorder.audioExporter = new AudioExporter(recorder.project);
                AudioDecodeExecutor audioDecodeExecutor = AudioDecodeExecutor.getAudioDecodeExecutor();
                AudioSampleWriter audioSampleWriter = new AudioSampleWriter(recorder);
                // Playback is enabled and the writer subscribed here, and again on each step if
                // the executor's subscriber was replaced in between, so samples keep reaching this
                // export's writer.
                audioDecodeExecutor.setPlayAudio(true);
                audioDecodeExecutor.setAudioWriteSubscriber(audioSampleWriter);
                // The duration is read once and serves both as the loop limit and as the final
                // progress value.
                long duration = recorder.project.getRootMaterial().getDuration();
                MuxerEncoder muxerEncoder = recorder.encoder;
                // The AAC encoder is set up only when the muxer encoder exists and audio is not
                // disabled; otherwise the loop still runs the audio clock.
                if (muxerEncoder != null && !muxerEncoder.noAudio) {
                    muxerEncoder.audioTrack = -1;
                    muxerEncoder.bufferInfo = new MediaCodec.BufferInfo();
                    MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
                    MediaCodecInfo[] codecInfos = mediaCodecList.getCodecInfos();
                    // first encoder that supports AAC
                    MediaCodecInfo audioCodecInfo = null;
                    // The labeled break ends both loops at the first match; if no encoder lists
                    // the AAC type, no audio encoder is created.
                    search:
                    for (MediaCodecInfo codecInfo : codecInfos) {
                        if (codecInfo.isEncoder()) {
                            String[] types = codecInfo.getSupportedTypes();
                            for (String type : types) {
                                if (type.equalsIgnoreCase("audio/mp4a-latm")) {
                                    audioCodecInfo = codecInfo;
                                    break search;
                                }
                            }
                        }
                    }
                    if (audioCodecInfo != null) {
                        // AAC-LC stereo at the muxer encoder's sample rate and 128000 bit/s, with
                        // the stereo channel mask matching the two channels.
                        MediaFormat audioFormat = MediaFormat.createAudioFormat("audio/mp4a-latm", muxerEncoder.sampleRate, 2);
                        audioFormat.setInteger("aac-profile", MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                        audioFormat.setInteger("channel-mask", AudioFormat.CHANNEL_OUT_STEREO);
                        audioFormat.setInteger("bitrate", 128000);
                        audioFormat.setInteger("channel-count", 2);
                        try {
                            muxerEncoder.audioEncoder = MediaCodec.createEncoderByType("audio/mp4a-latm");
                            // Failures are only printed.
                            muxerEncoder.audioEncoder.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                            muxerEncoder.audioEncoder.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                MuxerEncoder encoder;
                // Each pass either advances the audio clock one step or sleeps 10 ms. It exits
                // when the encoder is gone, when recording was stopped by either loop, or when the
                // audio position reaches the project duration.
                while (true) {
                    encoder = recorder.encoder;
                    if (encoder == null || !recorder.recording) {
                        break;
                    }
                    // After the first step, audioDurationUs holds the start of the last step
                    // taken, so it trails position by 23.
                    long audioPosition = recorder.audioDurationUs;
                    if (audioPosition >= duration) {
                        break;
                    }
                    // wait while audio is ahead of the video
                    if (!encoder.audioTrackAdded || audioPosition <= recorder.videoPositionUs) {
                        if (recorder.audioExporter != null) {
                            audioDecodeExecutor.setPlayAudio(true);
                            if (audioDecodeExecutor.getAudioWriteSubscribe() != audioSampleWriter) {
                                audioDecodeExecutor.setAudioWriteSubscriber(audioSampleWriter);
                            }
                            AudioExporter audioExporter = recorder.audioExporter;
                            // position starts at 0.0 and only grows by 23.0 here, so the
                            // truncation yields 0, 23, 46 and so on exactly.
                            long stepPosition = (long) audioExporter.position;
                            audioExporter.audioSync.setTimestamp(stepPosition);
                            // Past the project end, the material update is skipped but the clock
                            // still advances. Example with duration 100: steps at 0, 23, 46, 69
                            // and 92 update materials. The step at 115 skips the update, and the
                            // next pass exits because 115 is at least 100.
                            if (audioExporter.position <= audioExporter.project.getRootMaterial().getDuration()) {
                                // The exporter and then its material list are locked for the whole
                                // diff-and-swap, so code synchronizing on them never sees the list
                                // half replaced.
                                synchronized (audioExporter) {
                                    synchronized (audioExporter.materials) {
                                        CompositeMaterial rootMaterial = audioExporter.project.getRootMaterial();
                                        audioExporter.pipeline.setPlayTime(audioExporter.audioSync);
                                        // After this visit, pipeline.mediaPartList is taken as the
                                        // set of media objects active at the clock's time.
                                        rootMaterial.acceptAction(audioExporter.pipeline);
                                        CopyOnWriteArrayList activeParts = audioExporter.pipeline.mediaPartList;
                                        // Sources of objects that dropped out of the active set
                                        // are released; only LifecycleSource sources are touched.
                                        for (MediaObject oldMaterial : (CopyOnWriteArrayList<MediaObject>) audioExporter.materials) {
                                            if (!activeParts.contains(oldMaterial)) {
                                                MediaSource mediaSource = oldMaterial.getSource();
                                                if (mediaSource instanceof LifecycleSource) {
                                                    ((LifecycleSource) mediaSource).release();
                                                }
                                            }
                                        }
                                        // Newly active objects, or ones whose source reports
                                        // cleared, are prepared; still-active prepared ones are
                                        // left alone.
                                        for (MediaObject newMaterial : (CopyOnWriteArrayList<MediaObject>) activeParts) {
                                            if (!audioExporter.materials.contains(newMaterial) || newMaterial.getSource().isCleared()) {
                                                MediaSource mediaSource = newMaterial.getSource();
                                                if (mediaSource instanceof LifecycleSource) {
                                                    ((LifecycleSource) mediaSource).prepare();
                                                }
                                            }
                                        }
                                        // The shared audio caches are emptied on every step,
                                        // before the tracked list is swapped.
                                        PreviewSourceManager sourceManager = PreviewSourceManager.getInstance();
                                        sourceManager.clearCache(sourceManager.audioCache);
                                        sourceManager.clearCache(sourceManager.audioBufferCache);
                                        // Clear then addAll replaces the tracked list with this
                                        // step's active set, so the next step diffs against it.
                                        audioExporter.materials.clear();
                                        audioExporter.materials.addAll(activeParts);
                                        // Playing and export flags are set on the clock before it
                                        // is pushed to the root material.
                                        audioExporter.audioSync.setPlaying(true);
                                        audioExporter.audioSync.setExport(true);
                                        rootMaterial.updatePlayTime(audioExporter.audioSync);
                                    }
                                }
                            }
                            // With duration 1000 the clock takes the values 0, 23, and so on up to
                            // 1012, which is 45 steps before audioDurationUs reaches the limit.
                            audioExporter.position += 23.0d;
                            // The step's start, not the advanced position, is what the pacing
                            // check and the end test compare on the next pass.
                            recorder.audioDurationUs = stepPosition;
                        }
                        // If this pass did not move audioDurationUs, for example because
                        // audioExporter was null, recording is stopped instead of looping on the
                        // same position.
                        if (recorder.audioDurationUs == audioPosition) {
                            recorder.recording = false;
                        }
                        // Once video has finished, audio reports progress against the full
                        // duration; before that, the video loop reports it on every frame.
                        if (recorder.videoFinished) {
                            recorder.reportProgress(duration);
                        }
                    } else {
                        try {
                            Thread.sleep(10L);
                        } catch (InterruptedException e2) {
                            e2.printStackTrace();
                        }
                    }
                }
                // The final null-sample write runs however the loop ended, provided the encoder
                // reference was still set when the loop last read it.
                if (encoder != null) {
                    try {
                        encoder.writeAudio(null, recorder.audioPositionUs);
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                }
                // Cleanup releases every source still tracked and empties the caches, whether the
                // export completed or was stopped.
                AudioExporter audioExporter = recorder.audioExporter;
                if (audioExporter != null) {
                    CopyOnWriteArrayList oldMaterials = audioExporter.materials;
                    for (MediaObject oldMaterial : (CopyOnWriteArrayList<MediaObject>) oldMaterials) {
                        MediaSource mediaSource = oldMaterial.getSource();
                        if (mediaSource instanceof LifecycleSource) {
                            ((LifecycleSource) mediaSource).release();
                        }
                    }
                    oldMaterials.clear();
                    PreviewSourceManager sourceManager = PreviewSourceManager.getInstance();
                    sourceManager.clearCache(sourceManager.audioCache);
                    sourceManager.clearCache(sourceManager.audioBufferCache);
                }
                // audioFinished is set before finish(), and the video loop sets videoFinished
                // before its own finish() call, so by the later of the two calls both flags are
                // set.
                recorder.audioFinished = true;
                recorder.finish();
                // The exporter is cleared only after finish(), so it is still reachable on the
                // recorder during that call.
                recorder.audioExporter = null;
                return;
            // Clearing is_pending on the MediaStore item makes it visible to other apps, then
            // observers of the URI are notified; failures are only printed.
            case 1:
                VideoRecorder videoRecorder = this.exporter;
                ContentResolver resolver = com.bumptech.glide.AppGlobals.context.getContentResolver();
                ContentValues values = new ContentValues();
                values.clear();
                values.put("is_pending", (Integer) 0);
                try {
                    resolver.update(videoRecorder.outputUri, values, null, null);
                    resolver.notifyChange(videoRecorder.outputUri, null);
                    return;
                } catch (Exception e4) {
                    e4.printStackTrace();
                    return;
                }
            default:
                this.exporter.codingListener.stop();
                return;
        }
    }
}
