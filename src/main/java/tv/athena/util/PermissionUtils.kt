/*
 * Probes camera and microphone access by opening the hardware instead of querying permission
 * state. The camera check picks a device by facing, tries to open it up to three times and
 * releases it before returning. The audio check starts an AudioRecord and reads a little data.
 * Failures are logged and return false.
 */
package tv.athena.util

import android.hardware.Camera
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import tv.athena.klog.api.KLog as LogUtils

/**
 * 模拟打开一下摄像头，看是否有权限
 */
object PermissionUtils {

    private const val TAG = "PermissionUtils"

    /**
     * Returns the index of the first camera with the requested facing, or -1 when none matches or
     * the camera query throws.
     */
    private fun findCameraId(isFront: Boolean): Int {
        var cameraId = -1
        try {
            //Search for a camera facing the requested direction
            val numberOfCameras = Camera.getNumberOfCameras()
            val cameraInfo = Camera.CameraInfo()
            for (i in 0 until numberOfCameras) {
                Camera.getCameraInfo(i, cameraInfo)
                if (isFront && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameraId = i
                    break
                }

                if (!isFront && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i
                    break
                }
            }
        } catch (e: Exception) {
            LogUtils.d(TAG, "CameraInfo:$e")
            cameraId = -1
        }
        return cameraId
    }

    private fun releaseSafely(camera: Camera?) {
        if (camera != null) {
            try {
                camera.release()
            } catch (e: Exception) {
                LogUtils.e(TAG, "checkRecordAuth release IOException ", e)
            }
        }
    }

    @JvmStatic
    fun checkCameraAuth(isCameraFront: Boolean): Boolean {
        // With no camera of the wanted facing, index 0 is probed instead, so the check still tests
        // access to some camera.
        var cameraID = findCameraId(isCameraFront)
        if (cameraID == -1) {
            cameraID = 0
        }
        var camera: Camera? = null
        repeat(3) {
            try {
                camera = Camera.open(cameraID) ?: throw NullPointerException()
                // An exception from reading or writing back the parameters counts as a failed
                // attempt, just like a failed open.
                var parameters = camera!!.parameters
                camera!!.parameters = parameters
                LogUtils.d(TAG, "openCamera OK cameraID:$cameraID try time=$it")
                return true
            } catch (e: Exception) {
                LogUtils.e(TAG, "openCamera cameraID:$cameraID try time=$it ", e)
                releaseSafely(camera)
                camera = null
            } finally {
                releaseSafely(camera)
                camera = null
            }
        }
        return false
    }

    @JvmStatic
    fun checkAudioAuth(): Boolean {
        val sampleRate = 44100
        val bytesPerSampleElement = 2
        val channels = AudioFormat.CHANNEL_IN_STEREO
        val frequencyBufferSize = AudioRecord.getMinBufferSize(
            sampleRate,
            channels,
            bytesPerSampleElement
        )
        val audioRecorder: AudioRecord
        try {
            //检查权限
            audioRecorder = AudioRecord(
                MediaRecorder.AudioSource.MIC, sampleRate, channels, bytesPerSampleElement,
                frequencyBufferSize
            )
            audioRecorder.startRecording()
        } catch (e: Throwable) {
            LogUtils.e(TAG, {}, e)
            return false
        }
        // Any state other than recording or stopped means the start did not take effect, so access
        // is reported as denied.
        if (audioRecorder.recordingState != AudioRecord.RECORDSTATE_RECORDING
            && audioRecorder.recordingState != AudioRecord.RECORDSTATE_STOPPED
        ) {
            audioRecorder.release()
            return false
        }

        // A stopped recorder is accepted as granted without reading data.
        if (audioRecorder.recordingState == AudioRecord.RECORDSTATE_STOPPED) {
            audioRecorder.release()
            return true
        }

        //录一点数据试试
        val buffer = ByteArray(frequencyBufferSize)
        // At most 1024 bytes are read, and only a positive count is taken as proof that audio
        // actually arrives.
        val r = audioRecorder.read(buffer, 0, 1024)
        if (r != AudioRecord.ERROR_INVALID_OPERATION && r > 0) {
            audioRecorder.stop()
            audioRecorder.release()
            return true
        }
        audioRecorder.stop()
        audioRecorder.release()
        return false
    }
}
