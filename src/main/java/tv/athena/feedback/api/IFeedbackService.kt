package tv.athena.feedback.api

/**
 *
 * Description : 外部服务接口 (service Interface) ，支持 axis 定位
 * Description : 意见反馈服务
 *
 */
interface IFeedbackService {

    /**
     * 发送新的日志上传反馈
     *
     * @param feedbackData 反馈相关数据
     */
    fun sendNewLogUploadFeedback(feedbackData: FeedbackData)
}
