/*
 * Records microphone audio into a file with MediaRecorder, keeps a running elapsed-time count on a
 * Handler, and passes the file's bytes to a callback once a confirm dialog is accepted. start
 * configures and starts the recorder and posts the timer runnable, then shows the dialog. The
 * dialog's action calls stopRecording, which releases the recorder, adds this session's time into
 * timeSwapBuff and cancels the timer, and then reads the file. stop only shuts down the executor
 * created in start.
 */
package com.garvotia.cura.common.accessibility.speechToText

import android.content.Context
import android.media.AudioFormat
import android.media.MediaRecorder
import android.os.Handler
import android.os.SystemClock
import android.util.Log

import com.google.protobuf.ByteString
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.hopes.cura.utils.AppUtils

import java.io.File
import java.io.IOException
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

import org.apache.commons.io.FileUtils

class AudioEmitter2 {

    private var mRecorder: MediaRecorder? = null
    private var mAudioExecutor: ScheduledExecutorService? = null
    private var mBuffer: ByteArray? = null
    private var startTime: Long = 0L
    /**
     * Handler() without a Looper binds to the constructing thread's looper, so the instance must
     * be created on a thread that has one, such as the main thread.
     */
    private val customHandler = Handler()
    /**
     * Sum of milliseconds from earlier recordings on this instance, added to the current session's
     * timeInMilliseconds to give updatedTime.
     */
    var timeSwapBuff: Long = 0L
    var updatedTime: Long = 0
    var timeInMilliseconds: Long = 0

    private val updateTimerThread = object : Runnable {
        override fun run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime
            updatedTime = timeSwapBuff + timeInMilliseconds
            // For example, updatedTime 75_250 gives secs 75, mins 1, mSecs 15 and milliseconds
            // 250.
            val secs = (updatedTime / 1000).toInt()
            val mins = secs / 60
            val mSecs = secs % 60
            val milliseconds = updatedTime % 1000
            // Reposting with zero delay keeps this running on the looper until stopRecording
            // removes it.
            customHandler.postDelayed(this, 0)
        }
    }

    /**
     * Records from the microphone and, once the user confirms, stops recording and passes the
     * contents of outputFile to the subscriber.
     */
    @Throws(IOException::class)
    fun start(ctx: Context, outputFile: File, encoding: Int = AudioFormat.ENCODING_PCM_16BIT, channel: Int = AudioFormat.CHANNEL_IN_MONO, sampleRate: Int = 16_000, subscriber: (ByteString) -> Unit) {
        mAudioExecutor = Executors.newSingleThreadScheduledExecutor()

         // If no path is returned, start exits after creating the executor but before any recorder
         // exists.
         val bufferFile = AppUtils.createAudioFilePath() ?: return
         val mFileName: String?=outputFile.absolutePath

        // MediaRecorder needs this order: audio source, output format, encoder, then the output
        // file, then prepare before start; otherwise it throws IllegalStateException.
        mRecorder = MediaRecorder()
        // Initialize recorder
        mRecorder!!.setAudioSource(MediaRecorder.AudioSource.MIC)
        mRecorder!!.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
        mRecorder!!.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB)
        mRecorder!!.setAudioSamplingRate(16000)
        mRecorder!!.setAudioChannels(1)
        mRecorder!!.setOutputFile(mFileName)
        mRecorder!!.prepare()
        // Set just before the timer and recorder start, so timeInMilliseconds counts this session
        // from zero.
        startTime = SystemClock.uptimeMillis()
        customHandler.postDelayed(updateTimerThread, 0)
        mRecorder!!.start()

        KtCommonUtils.showConfirmDialog(ctx, "Finish?") { `object`, which ->
            stopRecording()
            // The file is read only after stopRecording, so the recorder has finished writing it;
            // the whole file is loaded into memory.
            val data: ByteString = ByteString.copyFrom(FileUtils.readFileToByteArray(outputFile));
            subscriber.invoke(data)
        }
    }

    fun stop(){
        mAudioExecutor?.shutdown()
        mAudioExecutor = null

    }

    private fun stopRecording() {
        try {
            // In every path the finally block cancels the timer, releases any recorder still held
            // and leaves mRecorder null.
            if (null != mRecorder) {
                mRecorder!!.stop()
                mRecorder!!.release()
                timeSwapBuff += timeInMilliseconds
                customHandler.removeCallbacks(updateTimerThread)
                mRecorder = null
            }
        } catch (e: java.lang.IllegalStateException) {
            // If stop throws IllegalStateException, the release above is skipped, but the elapsed
            // time is still counted and the finally block releases the recorder.
            timeSwapBuff += timeInMilliseconds
            customHandler.removeCallbacks(updateTimerThread)
        } catch (e: Exception) {
            Log.d("AudioEmitter2", e.message, e)
        } finally {
            customHandler.removeCallbacks(updateTimerThread)
            mRecorder?.release()
            mRecorder = null
        }
    }
}
