/*
 * Callback that receives chunks of streamed voice audio as raw bytes.
 */
package com.garvotia.cura.common.demo.speechtotext

interface VoiceStreamListener {
    fun onVoiceStreaming(
        data: ByteArray,
        size: Int
    )
}
