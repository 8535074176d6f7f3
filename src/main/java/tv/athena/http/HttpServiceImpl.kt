package tv.athena.http

import app.core.AnnotationConverter
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Proxy
import java.lang.reflect.Type
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.http.api.annotations.DELETE
import tv.athena.http.api.annotations.Get
import tv.athena.http.api.annotations.PUT
import tv.athena.http.api.annotations.Post
import tv.athena.util.TypeUtils

/**
 * The athena http service: an annotated interface becomes a proxy whose methods build requests
 * (AnnotationConverter, RequestBuilder) run by HttpManager over OkHttp.
 */
class HttpServiceImpl : IHttpService {

    private val config = HttpService(this)

    override fun config(): IHttpService.IHttpConfig = config

    override fun <T> buildRequest(resultType: Class<T>): IRequest<T> {
        val request = RequestImpl<T>()
        request.mResponseType = resultType
        return request
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> create(service: Class<T>): T {
        return Proxy.newProxyInstance(service.classLoader, arrayOf<Class<*>>(service)) { proxy, method, args ->
            if (method.declaringClass == Any::class.java) {
                method.invoke(this, *(args ?: emptyArray()))
            } else {
                invoke(method, args ?: emptyArray())
            }
        } as T
    }

    private fun invoke(method: Method, args: Array<Any?>): Any? {
        val builder = RequestBuilder<Any>()
        method.annotations.filter { it is Get || it is Post || it is PUT || it is DELETE }.forEach {
            AnnotationConverter.parseMethodAnnotation(builder, it, config.baseUrls, config.convertToHttps)
        }
        val parameterTypes = method.genericParameterTypes
        method.parameterAnnotations.forEachIndexed { index, annotations ->
            AnnotationConverter.parseParameAnnotation(builder, annotations, parameterTypes[index], args[index])
        }
        val request = builder.toRequest()
        val returnType = method.genericReturnType
        val rawType = TypeUtils.getRawType(returnType)
        if (rawType != null && IRequest::class.java.isAssignableFrom(rawType)) {
            request.mResponseType = responseType(returnType, rawType)
            return request
        }
        // Other return types go through the registered adapters.
        for (factory in config.adapterFactories) {
            val adapter = factory.get(returnType, method.annotations, this) ?: continue
            request.mResponseType = adapter.responseType()
            @Suppress("UNCHECKED_CAST")
            return (adapter as tv.athena.http.api.RequestAdapter<Any, Any?>).adapt(request)
        }
        throw IllegalArgumentException("${method.name}: return type $returnType is no IRequest")
    }

    private fun responseType(returnType: Type, rawType: Class<*>): Type {
        val requestType = TypeUtils.getSupertype(returnType, rawType, IRequest::class.java)
        return (requestType as? ParameterizedType)?.let { TypeUtils.getParameterType(0, it) } ?: String::class.java
    }
}
