package tv.athena.http.api

import tv.athena.http.api.callback.IProgressListener

/**
 * 上传请求
 */
interface IUpLoadRequest<T> : IRequest<T> {
    /**
     * 设置上传进度监听 [progressListener]
     */
    fun setProgressListener(progressListener: IProgressListener): IRequest<T>
}
