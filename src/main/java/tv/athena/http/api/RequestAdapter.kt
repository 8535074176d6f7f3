package tv.athena.http.api

import java.lang.reflect.Type

/**
 * Turns an IRequest<R> into T, the value an interface method returns; T is covariant.
 */
interface RequestAdapter<R, out T> {
    fun responseType(): Type

    fun adapt(request: IRequest<R>) : T


    abstract class Factory {
        /**
         * Returns a call adapter for interface methods that return `returnType`, or null if it
         * cannot be handled by this factory.
         */
        abstract operator fun get(returnType: Type, annotations: Array<Annotation>, httpService: IHttpService): RequestAdapter<*,*>?
    }
}
